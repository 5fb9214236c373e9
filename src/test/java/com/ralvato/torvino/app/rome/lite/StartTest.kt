/*
 * Tests RootActivity's routing: on a fresh install it starts LandingActivity and finishes, and
 * once the dbNotDownloaded preference is false it starts MainActivity.
 */
package com.ralvato.torvino.app.rome.lite

import android.preference.PreferenceManager
import com.ralvato.torvino.app.general.lite.Modules.Root.RootActivity
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Landing.View.LandingActivity
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = TestSupport.startHost()

    @Test
    fun freshInstallOpensLandingThenMainOnceContentIsDownloaded() {
        val root = TestSupport.launch(RootActivity::class.java)
        assertTrue(root.isFinishing)
        assertEquals(LandingActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)

        // commit writes synchronously, so the next RootActivity launch reads false.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app).edit().putBoolean(AppConfig.dbNotDownloaded, false).commit()
        TestSupport.launch(RootActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)
    }
}

/*
 * Robolectric tests of monument audio over imported content. The main test goes from the main list
 * to a monument's detail and slideshow, checking the played clip against its archive entry,
 * pictures changing with the position, seeking, pause, the detail's audio bar, and the proximity
 * sensor moving playback between earpiece and speaker while darkening the screen and blocking
 * touches. Other tests check that the import leaves no archive or clip copy open, that a phone
 * without a proximity sensor plays on the speaker, and that nothing plays without the archive.
 * setUp starts the host and imports content before each test.
 */
package com.ralvato.torvino.app.rome.lite

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage.MonumentAudioImageActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Providers.AudioManager
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class AudioGuideTest {

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    /** A finger on [seekBar] from its start to [fraction] of its length. */
    private fun seek(seekBar: SeekBar, fraction: Float) {
        // One downTime for all three events marks them as a single gesture.
        val start = SystemClock.uptimeMillis()
        val y = seekBar.height / 2f
        fun touch(action: Int, x: Float) = seekBar.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, seekBar.paddingLeft.toFloat())
        // Target x lies between the paddings: e.g. width 1000, paddings 20 and 20, fraction 0.8
        // gives 20 + 0.8 × 960 = 788.
        val x = seekBar.paddingLeft + fraction * (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight)
        touch(MotionEvent.ACTION_MOVE, x)
        touch(MotionEvent.ACTION_UP, x)
        TestSupport.idle(300)
    }

    private fun proximity(distance: Float) {
        val sensors = TestSupport.app.getSystemService(SensorManager::class.java)
        // Sends one proximity reading to the registered listeners, then idles so the app can swap
        // players.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(floatArrayOf(distance)).build())
        TestSupport.idle(500)
    }

    @Test
    fun playPlaysTheClipTheSlideshowFollowsAndSeeksItAndTheProximitySensorMovesItToTheEarpieceWithTheScreenOff() {
        val main = TestSupport.launch(MainActivity::class.java)
        TestSupport.grantAskedLocation(main, 41.899163, 12.473074) // Piazza Navona
        TestSupport.idle(300)
        // the Pantheon: pictures at 0, 3 and 6 s of its 9 s
        TestSupport.monumentCard(main.findViewById(R.id.monumentsRecyclerView), "Pantheon").performClick()
        val detail = TestSupport.followNext() as MonumentActivity
        TestSupport.waitFor { detail.walkingLayout.visibility == View.VISIBLE }
        val pantheon = StorageProvider.getInstance().getMonument(3)
        fun picture(i: Int) = pantheon.pictures!![i]!!.picture!!

        detail.playButton.performClick()
        val slideshow = TestSupport.followNext() as MonumentAudioImageActivity
        assertEquals(detail.walkingTextView.text.toString(), slideshow.findViewById<TextView>(R.id.walkingText).text.toString())
        TestSupport.idle(1000)
        val player = AudioManager.getInstance().player!!
        assertTrue(player.isPlaying)
        // Compares the player's source file with the 3.aac entry of the downloaded archive, byte
        // for byte.
        val zip = ZipFile(File(TestSupport.app.getExternalFilesDir(null), "en_3_aac.zip"))
        assertArrayEquals(zip.getInputStream(zip.getEntry("3.aac")).readBytes(), File(shadowOf(player).sourceUri.path!!).readBytes())
        val seekBar = slideshow.findViewById<SeekBar>(R.id.seekBar)
        val image = slideshow.findViewById<ImageView>(R.id.imageView)
        fun shows(i: Int) = (image.drawable as BitmapDrawable).bitmap.sameAs(picture(i))
        assertEquals(pantheon.audioDuration, seekBar.max)
        assertTrue(shows(0))
        TestSupport.idle(2500)
        // the position ticks into the seek bar and the time; from second 3 on the second picture shows, with a buzz
        assertTrue(seekBar.progress in 3000..player.currentPosition)
        assertEquals("00:03", slideshow.findViewById<TextView>(R.id.textTime).text.toString())
        assertTrue(shows(1))
        // The shadow vibrator records the last vibration's length: 500 ms at the picture change.
        assertEquals(500L, shadowOf(TestSupport.app.getSystemService(Vibrator::class.java)).milliseconds)

        seek(seekBar, 0.8f)
        // 0.8 of the 9000 ms bar is 7200; the window up to 7800 allows for playback going on, and
        // 7.2 s is past the third picture's 6 s.
        assertTrue(player.currentPosition in 7200..7800)
        assertTrue(shows(2))
        seek(seekBar, 0.1f)
        // 0.1 is 900 ms, before the 3 s picture, so the first picture is back.
        assertTrue(player.currentPosition in 900..1500)
        assertTrue(shows(0))
        // The fab toggles: the first tap pauses and the second resumes.
        slideshow.findViewById<View>(R.id.fab).performClick()
        assertFalse(player.isPlaying)
        slideshow.findViewById<View>(R.id.fab).performClick()
        assertTrue(player.isPlaying)

        slideshow.onBackPressed()
        TestSupport.idle(1000)
        assertTrue(slideshow.isFinishing)
        assertEquals(View.VISIBLE, detail.audioBar.visibility)
        // the back and slideshow buttons side by side
        val back = Rect().also { detail.backButton.getGlobalVisibleRect(it) }
        val again = Rect().also { detail.showAudio.getGlobalVisibleRect(it) }
        // getGlobalVisibleRect gives screen rectangles, so disjoint ones mean the two buttons do
        // not overlap.
        assertTrue(detail.backButton.isShown && detail.showAudio.isShown && !Rect.intersects(back, again))
        detail.showAudio.performClick()
        // The reopening intent is only recorded here; it is launched near the end for the last
        // back press.
        val reopened = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(MonumentAudioImageActivity::class.java.name, reopened.component!!.className)

        // near: playback goes on from where it was on the earpiece, with the screen off; far: back
        val position = player.currentPosition
        proximity(0f)
        // Read again because the switch replaces the player with a new instance.
        val earpiece = AudioManager.getInstance().player!!
        assertTrue(earpiece.isPlaying && earpiece.currentPosition >= position)
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, shadowOf(earpiece).audioAttributes.usage)
        assertEquals(0f, detail.window.attributes.screenBrightness)
        assertTrue(shadowOf(detail.window).getFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE))

        proximity(5f)
        val speaker = AudioManager.getInstance().player!!
        assertTrue(speaker.isPlaying && speaker.currentPosition >= position)
        assertEquals(AudioAttributes.USAGE_MEDIA, shadowOf(speaker).audioAttributes.usage)
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, detail.window.attributes.screenBrightness)
        assertFalse(shadowOf(detail.window).getFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE))
        // each move let go of the player it replaced
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), listOf(player, earpiece).map { shadowOf(it).state })

        // back from the reopened slideshow, a tap on the back button's place closes the detail
        TestSupport.launch(MonumentAudioImageActivity::class.java, reopened).onBackPressed()
        TestSupport.idle(1000)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The tap lands at the centre of the back button's rectangle recorded earlier, hitting
            // whatever is drawn there now.
            detail.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, back.exactCenterX(), back.exactCenterY(), 0))
        }
        TestSupport.idle()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theImportReadsEachClipsLengthWithoutLeavingTheArchiveOrACopyOpen() {
        // setUp's import read each clip's length from a copy taken out of the archive
        val open = File("/proc/self/fd").listFiles()!!.map { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrDefault("") }
        // Any open path naming an audio archive or a clip copy shows up in the list and fails the
        // assertion.
        assertEquals(listOf<String>(), open.filter { "_aac.zip" in it || "_AUDIO_" in it })
    }

    @Test
    fun onAPhoneWithoutAProximitySensorPlayPlaysOnTheLoudspeaker() {
        val sensors = TestSupport.app.getSystemService(SensorManager::class.java)
        // Removing the sensor before the AudioManager is built is what makes the phone sensor-less
        // to it.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY))
        // the AudioManager a new process makes on its first use, here on a phone without the sensor
        val audio = AudioManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        audio.playAudioForMonument(StorageProvider.getInstance().getMonument(3))
        TestSupport.idle(1000)
        assertTrue(audio.player!!.isPlaying)
        // USAGE_MEDIA means the loudspeaker rather than the earpiece used near the ear.
        assertEquals(AudioAttributes.USAGE_MEDIA, shadowOf(audio.player).audioAttributes.usage)
    }

    @Test
    fun withoutTheAudioArchivePlayPlaysNothing() {
        // Only the audio archive goes; the imported database stays.
        File(TestSupport.app.getExternalFilesDir(null), "en_3_aac.zip").delete()
        val detail = TestSupport.launch(MonumentActivity::class.java, Intent(TestSupport.app, MonumentActivity::class.java).putExtra("id", 1))
        detail.playButton.performClick()
        TestSupport.idle(1000)
        // No player is created at all.
        assertNull(AudioManager.getInstance().player)
    }
}

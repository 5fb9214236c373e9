/*
 * Robolectric tests of the landing screen's first download. The app's own DownloadService is bound
 * where the interactor asks for it, and each download test starts in a chosen language with two
 * taps, then checks the fetched files, the import into storage, progress text, the notification
 * and the switch to Main. Others cover skipping parts already on disk, a server error and a failed
 * write shown in a dialog, the download image stopping after recreation, DispatchQueue's enter and
 * leave counting, and the percentage sum. A security manager turns any process exit into a failing
 * Exit.
 */
package com.ralvato.torvino.app.rome.lite

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Common.DispatchQueue
import com.ralvato.torvino.app.rome.lite.Modules.Landing.Interactor.DownloadService
import com.ralvato.torvino.app.rome.lite.Modules.Landing.Interactor.LandingInteractor
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingPresenter
import com.ralvato.torvino.app.rome.lite.Modules.Landing.View.LandingActivity
import com.ralvato.torvino.app.rome.lite.Modules.MainView.MainActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * Thrown from checkExit, so a System.exit in the app surfaces as this exception instead of
     * ending the JVM.
     */
    private class Exit : SecurityException()

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(TestSupport.app)
    private val notifications get() = shadowOf(TestSupport.app.getSystemService(NotificationManager::class.java))
    private val files get() = TestSupport.app.getExternalFilesDir(null)!!

    private lateinit var service: DownloadService

    @Before
    fun setUp() {
        TestSupport.startHost()
        service = serveDownloadService()
        // The app must not end its process (Main would never show): here that fails the test with an Exit.
        System.setSecurityManager(object : SecurityManager() {
            // An empty checkPermission allows everything else; only exit is refused.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit()
        })
    }

    @After
    fun tearDown() = System.setSecurityManager(null)

    /** Binds the app's declared DownloadService where LandingInteractor asks for it, as the system would. */
    private fun serveDownloadService(): DownloadService {
        val intent = Intent(TestSupport.app, DownloadService::class.java)
        // Fails early if the manifest declares no service for this intent.
        assertNotNull(TestSupport.app.packageManager.resolveService(intent, 0))
        val service = Robolectric.buildService(DownloadService::class.java, intent).create().get()
        // Robolectric hands this binder to any bindService for the intent, so the interactor gets
        // this very instance, as assertSame checks later.
        shadowOf(TestSupport.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                ComponentName(TestSupport.app, DownloadService::class.java), service.onBind(intent))
        return service
    }

    /** Landing in [language] with the download asked for and started (the two taps). */
    private fun startDownload(language: String): LandingActivity {
        // commit writes at once, so the screen reads this language when it launches.
        prefs.edit().putString(AppConfig.localeKey, language).commit()
        val landing = TestSupport.launch(LandingActivity::class.java)
        val button = landing.findViewById<Button>(R.id.downloadButton)
        button.performClick()
        assertEquals(landing.getString(R.string.askDownload), landing.text(R.id.askToDownloadText))
        assertEquals(landing.getString(R.string.download), button.text.toString())
        // The first tap only asked for confirmation and relabelled the button; this second tap
        // starts the download.
        button.performClick()
        assertEquals(View.VISIBLE, landing.findViewById<View>(R.id.downloadLayout).visibility)
        return landing
    }

    /** Waits for the import to end and the app to open Main. */
    private fun untilMainOpens() {
        // dbNotDownloaded defaults to true, so waiting for false waits for the import to finish.
        TestSupport.waitFor { !prefs.getBoolean(AppConfig.dbNotDownloaded, true) }
        TestSupport.idle(100)
    }

    private fun LandingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reaches the LandingInteractor through the presenter, so tests can read and set its download
     * fields.
     */
    private val LandingActivity.interactor get() = (presenter as LandingPresenter).interactor as LandingInteractor

    @Test
    fun downloadFetchesBothArchivesImportsThemAndOpensMain() {
        val landing = startDownload("en")
        TestSupport.idle()
        assertSame(service, landing.interactor.service)
        assertEquals("Downloading", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT))

        untilMainOpens()
        assertEquals(100, landing.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertTrue(landing.text(R.id.downloadProgressText).startsWith("Downloading 100.0%"))
        // The byte arrays become lists because assertEquals on arrays compares references.
        assertEquals(File("stubs/content/en.db").readBytes().toList(), File(files, "en.db").readBytes().toList())
        assertEquals(File("stubs/content/en_3_aac.zip").length(), File(files, "en_3_aac.zip").length())
        assertEquals("Adding tours 3/3", landing.text(R.id.unzipText))

        val monuments = StorageProvider.instance.getAllMonuments().sortedBy { it.id }
        // The stub database holds eight monuments, ids 1 to 8, alternating free and paid, two per
        // category.
        assertEquals((1..8).toList(), monuments.map { it.id })
        assertEquals("Colosseum", monuments[0].name)
        assertEquals(listOf(true, false, true, false, true, false, true, false), monuments.map { it.free })
        assertEquals(listOf(0, 0, 1, 1, 2, 2, 3, 3), monuments.map { it.categoryType })
        assertTrue(monuments.all { it.audioDuration in 6000..12000 && it.pictures!!.size in 2..3 })
        assertEquals(listOf("Ancient Rome", "Baroque Rome", "Squares of Rome"), StorageProvider.instance.getPresettedTours().map { it.name })

        assertFalse(prefs.getBoolean(AppConfig.dbNotDownloaded, true))
        assertTrue(landing.isFinishing)
        assertTrue(TestSupport.followNext() is MainActivity)
    }

    @Test
    fun aLanguageDownloadedBeforeIsNotFetchedAgain() {
        // The audio of "en" is there from before: only the database is fetched.
        File("stubs/content/en_3_aac.zip").copyTo(File(files, "en_3_aac.zip")).setLastModified(0)
        prefs.edit().putString(AppConfig.audioDownloaded, "en").commit()
        val first = startDownload("en")
        untilMainOpens()
        assertTrue(first.text(R.id.downloadProgressText).contains("(Completed: Audio"))
        assertEquals(0, File(files, "en_3_aac.zip").lastModified())
        assertEquals("en", prefs.getString(AppConfig.dbDownloaded, null))

        // Both are there now (as after an import that did not end): nothing is fetched, Main opens.
        File(files, "en.db").setLastModified(0)
        // Setting dbNotDownloaded back to true makes the landing screen run the flow again with
        // both parts present.
        prefs.edit().putBoolean(AppConfig.dbNotDownloaded, true).commit()
        val second = startDownload("en")
        untilMainOpens()
        // Empty progress text shows that no download ran.
        assertEquals("", second.text(R.id.downloadProgressText))
        assertEquals(0, File(files, "en.db").lastModified())
        // Still eight: running the import again does not add the monuments twice.
        assertEquals(8, StorageProvider.instance.getAllMonuments().size)
        assertTrue(second.isFinishing)
        // nextStartedActivity holds the start intent, showing Main was requested.
        assertEquals(MainActivity::class.java.name, shadowOf(TestSupport.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aServerErrorShowsTheErrorDialogWhoseButtonClosesTheScreen() {
        val landing = startDownload("ru") // a language the app does not offer: the server has none of it
        // The interactor sets downloadError when a part fails; the extra idle lets the dialog
        // appear.
        TestSupport.waitFor { landing.interactor.downloadError != null }
        TestSupport.idle(2000)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The download failed: server contact failed", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
        assertTrue(landing.isFinishing)
        // A failed download leaves no database file and the not-downloaded flag still set.
        assertFalse(File(files, "ru.db").exists())
        assertTrue(prefs.getBoolean(AppConfig.dbNotDownloaded, true))
    }

    @Test
    fun aFailedWriteShowsTheErrorDialogAndATapOnDownloadTriesAgain() {
        File("stubs/content/en_3_aac.zip").copyTo(File(files, "en_3_aac.zip"))
        prefs.edit().putString(AppConfig.audioDownloaded, "en").commit()
        // A file inside a folder named en.db makes en.db a non-empty directory, so the database
        // cannot be written there.
        File(files, "en.db/in the way").apply { parentFile!!.mkdirs() }.writeText("") // the database can't be written
        val landing = startDownload("en")
        TestSupport.waitFor { landing.interactor.downloadError != null }
        TestSupport.idle(2000)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("The download failed: "))
        dialog.cancel() // back: the screen and its Download button stay
        // Removing the blocking folder lets the retry write the database.
        File(files, "en.db").deleteRecursively()
        landing.findViewById<Button>(R.id.downloadButton).performClick()
        untilMainOpens()
        assertFalse(landing.text(R.id.downloadProgressText).contains("Audio, Audio")) // no part listed twice
        assertEquals(File("stubs/content/en.db").length(), File(files, "en.db").length())
        assertTrue(TestSupport.followNext() is MainActivity)
    }

    @Test
    fun theDownloadImageStopsChangingWhenTheScreenIsRecreated() {
        val landing = startDownload("ru")
        val image = landing.findViewById<ImageView>(R.id.donwloadImage)
        val shown = image.drawable
        landing.recreate() // the phone turned: this screen is destroyed
        TestSupport.idle()
        Thread.sleep(3500) // its image would have changed after 3 s
        TestSupport.idle()
        // The view outlives the destroyed screen, so an unchanged drawable shows the image timer
        // stopped.
        assertSame(shown, image.drawable)
    }

    @Test
    fun theDispatchQueueCompletesOnceEveryEnteredTokenHasLeft() {
        var done = 0
        val queue = DispatchQueue()
        queue.myDispatchNotify = DispatchQueue.DispatchQueueNotify { done++ }
        queue.enter("audio")
        queue.enter("db")
        queue.enter("db")
        queue.leave("db")
        queue.leave("audio")
        // After two db enters and one db leave, one db is still inside, so nothing has completed.
        assertEquals(0, done)
        queue.leave("db")
        // The last db leaving empties the queue and fires the notify once.
        assertEquals(1, done)
        queue.enter("audio")
        // cancel fires the notify even with audio still entered.
        queue.cancel()
        assertEquals(2, done)
    }

    @Test
    fun thePercentageSumsThePartsOnScreenAndInTheNotification() {
        val landing = TestSupport.launch(LandingActivity::class.java)
        val interactor = landing.interactor
        // Binding by hand gives the interactor a service without starting a download.
        landing.bindService(Intent(landing, DownloadService::class.java), interactor.serviceConnection, Context.BIND_AUTO_CREATE)
        TestSupport.idle()

        // With no bytes known the total is 0.0%.
        interactor.totalPercentage()
        assertEquals("Downloading 0.0%\n", landing.text(R.id.downloadProgressText))
        interactor.finishedDownload.add("Database")
        interactor.totalBytesAudio = 400
        interactor.totalBytesDownloadedAudio = 300
        // No refresh call comes between: setting the fields already updated the text, 300 of 400
        // audio bytes making 75.0%.
        assertEquals("Downloading 75.0%\n(Completed: Database)", landing.text(R.id.downloadProgressText))
        interactor.totalBytesDb = 100
        interactor.totalBytesDownloadedDb = 100
        // With the database added, (300 + 100) / (400 + 100) = 80.0%.
        assertEquals("Downloading 80.0%\n(Completed: Database)", landing.text(R.id.downloadProgressText))
        assertEquals(80, landing.findViewById<ProgressBar>(R.id.progressBar).progress)
        // The notification's progress is the percentage times 100, here 8000.
        assertEquals(8000, notifications.getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS))
    }
}

/*
 * Plays a monument's narration, which is extracted from a per-language audio zip, and switches it
 * between loudspeaker media playback and earpiece voice playback as the proximity sensor reports
 * near or far. One shared instance holds the MediaPlayer and the current monument. Registered
 * outputs hear about play state, and a self-rescheduling handler task sends them the playback
 * position every 100 ms. A route change pauses the player, posts a screen on/off notification and,
 * 300 ms later, releases the player, builds a new one from a fresh temp file and resumes at the
 * saved position once asynchronous preparation finishes.
 */
package com.ralvato.torvino.app.rome.lite.Providers

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Common.NotificationType
import com.ralvato.torvino.app.rome.lite.Common.ObservableCenter
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Realm.Monument
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile
import org.apache.commons.io.IOUtils

/**
 * Implements SensorEventListener so proximity readings can drive the playback route, and the
 * private constructor makes callers go through the companion instance.
 */
class AudioManager private constructor() : SensorEventListener {

    var player: MediaPlayer? = null
    var currentMonument: Monument? = null
    /**
     * This is null until the first reading or the first playWithSpeakers call, so the first
     * reading of either kind is acted on, and later only changes are.
     */
    private var isNear: Boolean? = null

    private var mSensorManager: SensorManager
    /**
     * getDefaultSensor gives null when the device has no proximity sensor.
     */
    private val mProximity: Sensor?

    private val SENSOR_SENSITIVITY = 4

    /**
     * addOutput keeps this free of duplicates.
     */
    private var outputs = ArrayList<C4AAudioManagerOutput>()

    lateinit var mHandler: Handler
    /**
     * Sends the position (0 with no player) and then queues itself again 100 ms later, so it
     * repeats until removeCallbacks cancels it.
     */
    private val mUpdateTimeTask = object : Runnable {
        override fun run() {
            val position = player?.currentPosition ?: 0
            for (output in outputs) {
                output.playerCurrentTiming(position)
            }
            updateAudioPosition()
        }
    }

    init {

        println("This ($this) is a singleton")
        this.mSensorManager = BaseApplication.appContext!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        this.mProximity = this.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        // The no-argument Handler binds to the looper of the thread that creates the singleton.
        mHandler = Handler()
    }

    @SuppressLint("NewApi")
    fun playAudioForMonument(monument: Monument) {
        // A different monument discards the old player, so the branch below starts playback afresh
        // instead of toggling.
        if (currentMonument == null || currentMonument!!.id != monument.id) {
            // current monument is null or current monument is a different monument than the expected one
            player?.stop()
            player?.release()
            player = null
            currentMonument = monument
        }

        // For the same monument with a live player, a call toggles between pause and resume.
        if (currentMonument != null && currentMonument!!.id == monument.id && player != null) {

            if (player!!.isPlaying) {
                player?.pause()
                unregisterSensorListener()
                // Stops the position ticks while paused.
                mHandler.removeCallbacks(mUpdateTimeTask)
            } else {
                player?.start()
                registerSensorListener()
                updateAudioPosition()
            }

        } else {
            // First play goes through the speaker route, and the player is built only after the
            // 300 ms delay.
            playWithSpeakers()
            registerSensorListener()
            for (output in outputs) {
                output.shouldShowImageCarousel()
            }
        }

        // On a fresh start the player is still null here, so outputs get false until the prepared
        // listener reports again.
        checkIfPlayerIsPlaying()
    }

    @TargetApi(21)
    fun playAudioSpeaker() {

        if (currentMonument == null) {
            return
        }
        // Saves the position before release so the new player resumes there; with no player it is
        // 0, so first play starts at the beginning.
        val currentMillisecond: Int = player?.currentPosition ?: 0
        // Cancels the ticker so that the restart in the prepared listener leaves only one loop
        // running.
        mHandler.removeCallbacks(mUpdateTimeTask)

        player?.stop()
        player?.release()
        player = null
        player = MediaPlayer()
        player?.reset()
        val audioManager = BaseApplication.appContext!!.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        audioManager.mode = android.media.AudioManager.MODE_NORMAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            // Media usage sends the narration to the loudspeaker output.
            player?.setAudioAttributes(attributes)
        } else {
            player?.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
        }
        // If extraction fails, the new player is released and left null, so the next
        // playAudioForMonument call takes the fresh-start branch.
        val audioTempFileForMonument = getAudioTempFileForMonument(currentMonument!!.id) ?: run { player?.release(); player = null; return }
        player?.setDataSource(BaseApplication.appContext!!, Uri.fromFile(audioTempFileForMonument))
        player?.setOnPreparedListener {
            player?.start()
            // Once the player is prepared, playback resumes at the saved position, outputs get the
            // new play state and the 100 ms ticker starts again.
            player?.seekTo(currentMillisecond)
            checkIfPlayerIsPlaying()
            updateAudioPosition()

        }
        player?.prepareAsync()
    }

    @TargetApi(21)
    fun playEarphoneSpeaker() {

        if (currentMonument == null) {
            return
        }
        val currentMillisecond: Int = player?.currentPosition ?: 0
        mHandler.removeCallbacks(mUpdateTimeTask)
        player?.stop()
        player?.release()
        player = null
        player = MediaPlayer()
        player?.reset()
        val audioManager = BaseApplication.appContext!!.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        audioManager.mode = android.media.AudioManager.MODE_NORMAL
        // Turning the speakerphone off, together with voice-communication usage, routes the audio
        // to the earpiece.
        audioManager.isSpeakerphoneOn = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            player?.setAudioAttributes(attributes)
        } else {
            player?.setAudioStreamType(android.media.AudioManager.STREAM_VOICE_CALL)
        }
        val audioTempFileForMonument = getAudioTempFileForMonument(currentMonument!!.id) ?: run { player?.release(); player = null; return }
        player?.setDataSource(BaseApplication.appContext!!, Uri.fromFile(audioTempFileForMonument))
        player?.setOnPreparedListener {
            player?.seekTo(currentMillisecond)
            player?.start()
            checkIfPlayerIsPlaying()
            updateAudioPosition()
        }
        player?.prepareAsync()

    }

    fun registerSensorListener() {
        // Without this registration onSensorChanged gets no readings, so route switching only
        // happens while the listener is registered.
        mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Takes milliseconds and does nothing when there is no player.
     */
    fun setCurrentTime(time: Int) {
        this.player?.seekTo(time)
    }

    fun unregisterSensorListener() {
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        if (event.sensor?.type == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] >= -SENSOR_SENSITIVITY
                    && event.values[0] <= SENSOR_SENSITIVITY) {
                //near
                Log.i("Proximity", "Near")
                // Repeated near readings are ignored so the player is rebuilt only on a change
                // from far to near.
                if (isNear == true) {
                    return
                }
                isNear = true

                player?.pause()
                ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.turnOffScreen, null)
                val handler = Handler()
                // Waits 300 ms after pausing and asking for the screen to turn off, then rebuilds
                // the player on the earpiece route at the saved position.
                handler.postDelayed({ playEarphoneSpeaker() }, 300)


            } else {
                //far
                Log.i("Proximity", "Far")
                if (isNear == false) {
                    return
                }
                // playWithSpeakers sets isNear to false itself.
                playWithSpeakers()
            }
        }
    }

    /**
     * Used both for first playback and for far readings, and setting isNear to false makes further
     * far readings be ignored.
     */
    fun playWithSpeakers() {
        isNear = false

        player?.pause()
        ObservableCenter.postNotification(BaseApplication.appContext!!, NotificationType.turnOnScreen, null)
        val handler = Handler()
        handler.postDelayed({ playAudioSpeaker() }, 300)
    }


    /**
     * The player is only paused, not released; clearing currentMonument makes the next
     * playAudioForMonument call release it and start fresh.
     */
    fun removeAudio() {
        player?.pause()
        checkIfPlayerIsPlaying()
        unregisterSensorListener()
        currentMonument = null
    }

    fun addOutput(output: C4AAudioManagerOutput) {
        if (outputs.contains(output)) return
        outputs.add(output)
    }

    /**
     * Removing the last output stops the sensor and the ticker, but playback itself continues.
     */
    fun removeOutput(output: C4AAudioManagerOutput) {
        if (outputs.contains(output)) {
            outputs.remove(output)
        }

        if (outputs.size == 0) {
            unregisterSensorListener()
            mHandler.removeCallbacks(mUpdateTimeTask)
        }
    }

    /**
     * Every output gets false when there is no player.
     */
    fun checkIfPlayerIsPlaying() {
        if (player == null) {
            for (output in outputs) {
                output.playerIsPlaying(false)
            }
        } else {
            for (output in outputs) {
                output.playerIsPlaying(player!!.isPlaying)
            }
        }
    }

    /**
     * Reports the current position to every output and returns whether the player is playing.
     * Returns false and reports position 0 when there is no player.
     */
    fun isPlayerPlaying(): Boolean {

        val position = player?.currentPosition ?: 0
        for (output in outputs) {
            output.playerCurrentTiming(position)
        }
        return player?.isPlaying ?: false
    }

    /**
     * Each call queues one more tick, and every tick queues the next, so the loop runs until
     * removeCallbacks clears it.
     */
    fun updateAudioPosition() {
        mHandler.postDelayed(this.mUpdateTimeTask, 100)
    }

    companion object {

        /**
         * Created eagerly with the companion, so BaseApplication.appContext must already be set by
         * then.
         */
        val instance = AudioManager()
        /**
         * The JVM name avoids a clash with the getInstance getter that the instance property
         * already generates.
         */
        @JvmName("instanceValue") fun getInstance() = instance

        /**
         * Extracts the monument's entry to a temp file, reads its duration metadata in
         * milliseconds and then deletes the copy; it returns 0 when no file could be produced.
         */
        fun durationTimeForAudioFileForMonument(monument: Monument): Int {

            Log.i("ToCalculate" + monument.name, monument.id.toString())
            val audioTempFileForMonument = getAudioTempFileForMonument(monument.id)
            val metaRetriever = MediaMetadataRetriever()
            Log.i("ToCalculate" + monument.name, monument.id.toString())
            if (audioTempFileForMonument != null) {
                metaRetriever.setDataSource(BaseApplication.appContext, Uri.fromFile(audioTempFileForMonument))
                val durationStr: String = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                metaRetriever.release()
                audioTempFileForMonument.delete()
                val timeInMilliseconds = Integer.parseInt(durationStr)
                Log.i("Duration" + monument.name, "" + timeInMilliseconds)
                return timeInMilliseconds

            } else {
                Log.e("ERROR" + monument.name, monument.id.toString())
                metaRetriever.release()
                return 0
            }
        }

        fun isAudioZipInstalled(): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
            // The language comes from default preferences ("" when unset), and AppConfig.getAudio
            // maps it to the zip's name in the app's external files directory.
            val language = prefs.getString(AppConfig.localeKey, "")
            /*Zip to extract*/
            val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getAudio(language)!!
            val zipFile = File(path)
            return zipFile.exists()
        }

        fun getAudioTempFileForMonument(monumentID: Int): File? {

            // Returns null right away when the zip for the current language is missing.
            if (!isAudioZipInstalled()) {
                return null
            }
            try {
                val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
                val language = prefs.getString(AppConfig.localeKey, "")
                /*Zip to extract*/
                val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getAudio(language)!!
                val zipFile = File(path)
                // Closing the zip also closes the entry's stream.
                ZipFile(zipFile).use { zip ->
                    val entry = zip.getEntry(monumentID.toString() + AppConfig.audioFormat) ?: return null
                    val inputStream = zip.getInputStream(entry)
                    // Each call writes a new uniquely named copy, so every route switch extracts
                    // the entry again.
                    val tempFile = File.createTempFile("_AUDIO_", AppConfig.audioFormat)
                    tempFile.deleteOnExit()
                    FileOutputStream(tempFile).use { out -> IOUtils.copy(inputStream, out) }
                    return tempFile
                }


            } catch (e: IOException) {
                Log.e("unzipped", "Unable to extract from ZIP", e)
            }

            return null
        }
    }
}

/*
 * Works out how long a monument's audio plays. It extracts the monument's track from the current
 * language's audio zip into a temp file and reads the duration metadata from that copy. The
 * language comes from the localeKey preference. isAudioZipInstalled and
 * getAudioTempFileForMonument build the zip path the same way, so both must change together.
 * Extraction returns null when the zip or its entry is missing or an IOException occurs, and the
 * duration function then returns 0.
 */
package com.ralvato.torvino.app.rome.lite.Common

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log

import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Realm.Monument

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

import org.apache.commons.io.IOUtils

/**
 * Returns the value of METADATA_KEY_DURATION, which is in milliseconds, and deletes the temp copy
 * right after reading instead of leaving it until JVM exit.
 */
fun Monument.durationTimeForAudioFileForMonument():Int{

    // Uses the monument's own id, so for id 42 the zip entry looked up is "42.aac".
    val file = getAudioTempFileForMonument(this.id)
    val retriever = MediaMetadataRetriever()
    Log.i("ToCalculate"+this.name, this.id.toString())
    if(file != null){
        retriever.setDataSource(BaseApplication.appContext,Uri.fromFile(file))
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        file.delete()
        var duration = Integer.parseInt(durationStr)
        Log.i("Duration"+this.name,duration.toString())
        return duration

    }else{
        Log.e("ERROR"+this.name,this.id.toString())
        retriever.release()

    }

    return 0
}

// Extracts the monument's audio track from the language zip into a temporary file.
fun Monument.getAudioTempFileForMonument(monumentID:Int):File? {
    if(isAudioZipInstalled()){
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
            val currentLanguage = prefs.getString(AppConfig.localeKey, "")
            // For the locale "de" this resolves to the external files directory plus
            // "/de_3_aac.zip".
            val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getAudio(currentLanguage!!)
            val zipFile = File(path)
            // Closing the zip also closes the entry's stream.
            ZipFile(zipFile).use { z ->
                val entry = z.getEntry(String.format("%s%s", monumentID.toString(), AppConfig.audioFormat))
                // A missing entry skips temp-file creation and falls through to return null.
                if (entry != null) {
                    val inputStream = z.getInputStream(entry)
                    val tempFile = File.createTempFile("_AUDIO_", AppConfig.audioFormat)
                    // The copy is removed only when the JVM exits, so each call leaves a new file
                    // until then, unless the caller deletes it.
                    tempFile.deleteOnExit()
                    // The use block closes the output stream once the copy finishes.
                    FileOutputStream(tempFile).use { out -> IOUtils.copy(inputStream, out) }
                    return tempFile
                }
            }
        } catch (e: IOException) {
            Log.e("unzipped", "Unable to extract from ZIP", e)
        }
    }
    return null;
}

/**
 * Checks only that the archive for the current locale exists, not that it contains any given
 * monument's entry.
 */
fun isAudioZipInstalled():Boolean{
        val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        val currentLanguage = prefs.getString(AppConfig.localeKey,"")
        val path = BaseApplication.appContext!!.getExternalFilesDir(null).path + "/" + AppConfig.getAudio(currentLanguage!!)
        val zipFile = File(path)
        return zipFile.exists()
    }

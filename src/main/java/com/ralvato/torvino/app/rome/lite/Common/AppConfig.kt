/*
 * Gathers app-wide constants in a companion object: preference keys, the server base URL from
 * string resources, and builders for the per-language database and audio archive file names. The
 * language list is taken once from Language when the companion is initialised.
 */
package com.ralvato.torvino.app.rome.lite.Common

import android.content.Context
import android.util.Log

import com.ralvato.torvino.app.general.lite.Modules.Root.Language
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.R

class AppConfig{



    companion object {

        class Config{
            companion object {
                val appTitle = "TorviNo"
                val userAgent = "cosm.ralvato.torvino.rome"
            }

        }

        /**
         * Read from resources on each access; the !! throws if BaseApplication's private context
         * is still null.
         */
        val baseUrl: String
            get() = BaseApplication.getPrivateContext()!!.getString(R.string.baseUrl)

        /**
         * RootActivity reads this key as a boolean flag, with true meaning the content is not yet
         * downloaded.
         */
        val dbNotDownloaded = "HasDownloadedContent"

        val dbDownloaded = "dbDownloaded"
        val audioDownloaded = "audioDownloaded"

        val localeKey = "localekey"
        val audioFormat = ".aac"

        fun getDb(currentLanguage:String):String{
            // For the identifier "it" this gives "it.db".
            return "$currentLanguage.db"
        }

        fun getAudio(currentLanguage:String):String{
            // For "it" this gives "it_3_aac.zip", the archive that AudioCalculator looks for in
            // the external files directory.
            return "${currentLanguage}_3_aac.zip"
        }

        /**
         * Looks up an array resource id by name in the app package; getIdentifier returns 0 when
         * no such array exists.
         */
        private fun byIdName(context: Context, name:String): Int {
            val resources = context.resources
            Log.i("Resource", name)
            Log.i("Resource",context.packageName)
            Log.i("Resource", resources.getIdentifier(name,"array",context.packageName).toString())
            return resources.getIdentifier(name, "array", context.packageName)

        }

        fun createLanguage():List<Language>{
            return Language.getLanguages()
        }

        val languages:List<Language> = createLanguage()

    }



}

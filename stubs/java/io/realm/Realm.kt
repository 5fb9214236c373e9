// Stand-in for Realm's io.realm.Realm: Realm.init, the default configuration and getInstance. An instance stands
// for the store of its configuration's file; one store per file is kept for the process (Realm.init, the start
// of the app's use of Realm, drops them so they are read again from their files).
package io.realm

import android.content.Context
import java.io.File

class Realm private constructor(internal val store: RealmStore) {
    companion object {
        @Volatile private var filesDir: File? = null
        @Volatile private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        fun init(context: Context) {
            synchronized(stores) {
                filesDir = context.filesDir
                stores.clear()
            }
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration) = Realm(store(configuration))

        internal fun filesDir(): File = filesDir
                ?: throw IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration")

        internal fun defaultStore(): RealmStore = store(defaultConfiguration
                ?: throw IllegalStateException("Set the default configuration with Realm.setDefaultConfiguration()"))

        private fun store(configuration: RealmConfiguration): RealmStore = synchronized(stores) {
            stores.getOrPut(configuration.file.absolutePath) { RealmStore.open(configuration) }
        }
    }
}

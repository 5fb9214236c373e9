// Stand-in for Realm's io.realm.RealmConfiguration: where the store is kept (default.realm in the files directory
// given to Realm.init), its schema version and the migration for older files.
package io.realm

import java.io.File

class RealmConfiguration private constructor(internal val file: File, internal val schemaVersion: Long,
                                             internal val migration: RealmMigration?) {
    class Builder {
        private val directory = Realm.filesDir()
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun schemaVersion(schemaVersion: Long): Builder {
            this.schemaVersion = schemaVersion
            return this
        }

        fun migration(migration: RealmMigration): Builder {
            this.migration = migration
            return this
        }

        fun build() = RealmConfiguration(File(directory, "default.realm"), schemaVersion, migration)
    }
}

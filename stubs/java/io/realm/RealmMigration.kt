// Stand-in for Realm's io.realm.RealmMigration: the app's step that brings a stored file of an older schema
// version up to the configured one. Run when such a file is opened.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long)
}

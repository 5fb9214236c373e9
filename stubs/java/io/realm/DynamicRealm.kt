// Stand-in for Realm's io.realm.DynamicRealm: the view of a stored file given to a RealmMigration, through which
// the migration edits the stored class descriptions.
package io.realm

class DynamicRealm internal constructor(store: RealmStore) {
    val schema: RealmSchema = RealmSchema(store)
}

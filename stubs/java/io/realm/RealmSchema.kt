// Stand-in for Realm's io.realm.RealmSchema: the stored class descriptions of a file, looked up and created by
// class name during a migration.
package io.realm

class RealmSchema internal constructor(private val store: RealmStore) {
    operator fun get(className: String): RealmObjectSchema? =
            if (store.hasClass(className)) RealmObjectSchema(store, className) else null

    fun create(className: String): RealmObjectSchema {
        store.createClass(className)
        return RealmObjectSchema(store, className)
    }
}

// Stand-in for Realm's io.realm.RealmObjectSchema: the stored description of one class (its fields and primary
// key), changed by a migration.
package io.realm

class RealmObjectSchema internal constructor(private val store: RealmStore, private val className: String) {
    fun addField(fieldName: String, fieldType: Class<*>): RealmObjectSchema {
        store.addField(className, fieldName, fieldType)
        return this
    }

    fun addPrimaryKey(fieldName: String): RealmObjectSchema {
        store.addPrimaryKey(className, fieldName)
        return this
    }
}

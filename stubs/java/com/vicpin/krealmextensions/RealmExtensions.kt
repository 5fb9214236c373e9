// Stand-in for Kotlin-Realm-Extensions (com.vicpin.krealmextensions): query, queryFirst, queryAll, queryLast, save,
// saveManaged and count as extensions on a model object, working on the default Realm configuration's store.
// Query results are unmanaged copies; save() inserts, or updates the object with the same primary key.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

typealias Query<T> = RealmQuery<T>.() -> Unit

private fun <T : RealmObject> T.where(query: Query<T>?): RealmQuery<T> =
        RealmQuery(Realm.defaultStore(), javaClass).also { query?.invoke(it) }

fun <T : RealmObject> T.query(query: Query<T>): List<T> = Realm.defaultStore().find(where(query))

fun <T : RealmObject> T.queryAll(): List<T> = Realm.defaultStore().find(where(null))

fun <T : RealmObject> T.queryFirst(): T? = Realm.defaultStore().find(where(null)) { it.take(1) }.firstOrNull()

fun <T : RealmObject> T.queryFirst(query: Query<T>): T? = Realm.defaultStore().find(where(query)) { it.take(1) }.firstOrNull()

fun <T : RealmObject> T.queryLast(query: Query<T>): T? = Realm.defaultStore().find(where(query)) { it.takeLast(1) }.firstOrNull()

fun <T : RealmObject> T.save() {
    Realm.defaultStore().save(this)
}

fun <T : RealmObject> T.saveManaged(realm: Realm): T {
    realm.store.save(this)
    return this
}

fun <T : RealmObject> T.count(): Long = Realm.defaultStore().count(javaClass)

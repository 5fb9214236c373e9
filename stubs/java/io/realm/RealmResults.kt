// Stand-in for Realm's io.realm.RealmResults: a read-only list of stored objects, here the owners filled into a
// @LinkingObjects field.
package io.realm

class RealmResults<E> internal constructor(private val items: List<E>) : AbstractList<E>() {
    override val size: Int get() = items.size
    override fun get(index: Int): E = items[index]
}

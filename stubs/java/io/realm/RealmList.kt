// Stand-in for Realm's io.realm.RealmList: the list type of a model field that links to other stored objects.
// It is an ordinary list in memory; the store keeps it as references to the rows of its elements.
package io.realm

class RealmList<E> : ArrayList<E>()

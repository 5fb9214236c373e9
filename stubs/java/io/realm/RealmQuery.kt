// Stand-in for Realm's io.realm.RealmQuery: the conditions of a query on one model class (equalTo, contains with
// Case) checked against the stored values of the named fields, and the max aggregate.
package io.realm

class RealmQuery<E> internal constructor(private val store: RealmStore, internal val modelClass: Class<E>) {
    private val model = Model.of(modelClass)
    private val conditions = ArrayList<(Map<String, Any?>) -> Boolean>()

    fun equalTo(fieldName: String, value: Int): RealmQuery<E> = where(fieldName) { sameValue(it, value) }

    fun equalTo(fieldName: String, value: Boolean): RealmQuery<E> = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: String): RealmQuery<E> = where(fieldName) { it == value }

    fun contains(fieldName: String, value: String, casing: Case): RealmQuery<E> =
            where(fieldName) { (it as String?)?.contains(value, casing == Case.INSENSITIVE) == true }

    /** Largest stored value of the field among the objects matching so far; null when none match. */
    fun max(fieldName: String): Number? {
        model.field(fieldName)
        return store.max(this, fieldName)
    }

    internal fun matches(row: Map<String, Any?>) = conditions.all { it(row) }

    private fun where(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        model.field(fieldName)
        conditions.add { row -> test(row[fieldName]) }
        return this
    }
}

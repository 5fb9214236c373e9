// Stand-in for Realm's io.realm.annotations.PrimaryKey: marks the field that identifies an object, so that
// saving an object with a key already stored updates that object instead of adding another.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey

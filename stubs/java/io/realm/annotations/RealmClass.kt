// Stand-in for Realm's io.realm.annotations.RealmClass: marks a model class. The stand-in needs no
// annotation processing; any RealmObject subclass is stored.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RealmClass

// Stand-in for Realm's io.realm.annotations.LinkingObjects: on a RealmResults<Owner> field, names the RealmList
// field of Owner that links to this object. When an object is read, the field is filled with the owners whose
// list holds it.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class LinkingObjects(val value: String)

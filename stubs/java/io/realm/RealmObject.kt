// Stand-in for Realm's io.realm.RealmObject: base class of the stored model classes. In the stand-in every object
// the app holds is an unmanaged copy, so the base class keeps no state.
package io.realm

abstract class RealmObject

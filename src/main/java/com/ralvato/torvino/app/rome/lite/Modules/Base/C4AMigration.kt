/*
 * Updates the stored Realm schema step by step. Each step for which oldVersion is still below the
 * step's version runs, so a database at version 0 gets both changes in order.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Base

import io.realm.DynamicRealm
import io.realm.RealmMigration

class C4AMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {

        if (oldVersion < 1) {

            if (realm?.schema != null) {

                if (realm.schema["InAppStatus"] == null)
                    realm.schema.create("InAppStatus")

                // Creating the class alone adds no fields, so mid, its primary key and isFree are
                // added here.
                realm.schema["InAppStatus"]!!.addField("mid", Int::class.java)
                realm.schema["InAppStatus"]!!.addPrimaryKey("mid")
                realm.schema["InAppStatus"]!!.addField("isFree", Boolean::class.java)


            }
        }

        if (oldVersion < 3) {

            if (realm?.schema != null) {


                // Tour must already exist, or !! throws.
                realm.schema["Tour"]!!.addField("isCalculated", Boolean::class.java)

            }
        }
    }

}

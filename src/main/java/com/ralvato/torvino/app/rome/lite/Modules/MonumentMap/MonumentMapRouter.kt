/*
 * Opens screens for the monument map presenter through the activity it was built with, until
 * unregister clears that activity.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMap

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Modules.InApp.InAppActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentMain.MonumentActivity
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentMapRouter(activity: Activity?) : MonumentMapContracts.Router {

    override var activity : Activity? = activity

    override fun unregister() {
        this.activity = null
    }

    override fun showDetail(monument: Monument) {
        // When appIsFree is true and the monument is not free, InAppActivity opens with no extras;
        // otherwise MonumentActivity opens with the monument's id under the key "id".
        if(StorageProvider.getInstance().appIsFree() && !monument.free) {

            val intent = Intent(activity, InAppActivity::class.java)
            this.activity?.startActivity(intent)

        }else {

            val intent = Intent(activity, MonumentActivity::class.java)
            intent.putExtra("id", monument.id)
            this.activity?.startActivity(intent)

        }
    }

}

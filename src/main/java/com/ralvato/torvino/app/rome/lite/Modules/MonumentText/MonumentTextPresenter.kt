/*
 * Loads a Monument from StorageProvider by the bundle's "id" and passes its category color, name
 * and description to the view. onCreate must run before loadView, and onDestroy drops the view and
 * router.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentText

import android.app.Activity
import android.os.Bundle

import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentTextPresenter(var view: MonumentTextContracts.View?) : MonumentTextContracts.Presenter, MonumentTextContracts.InteractorOutput {
    var router: MonumentTextContracts.Router? = null

    override lateinit var monument: Monument

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (view?.activityContext as? Activity)?.let {
            router = MonumentTextRouter(it)
            if (bundle != null) {
                // Runs only when the view gives an Activity and the bundle is non-null. Otherwise
                // monument stays unassigned, and reading it in loadView throws.
                monument = StorageProvider.getInstance().getMonument(bundle.getInt("id"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    override fun loadView() {
        view?.show(monument.category.color, monument.name, monument.description)
    }
}

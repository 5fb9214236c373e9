/*
 * The presenter holds nullable view, router and interactor references. onCreate builds the router
 * from the view's context. onDestroy unregisters the router and interactor and nulls all three.
 */
package com.ralvato.torvino.app.rome.lite.Modules.InApp

import android.app.Activity
import android.os.Bundle

class InAppPresenter(var view: InAppContracts.View?) : InAppContracts.Presenter, InAppContracts.InteractorOutput {

    var router: InAppContracts.Router? = null
    var interactor: InAppContracts.Interactor? = InAppInteractor(this)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (view?.activityContext as? Activity)?.run {
            // The router is created only when activityContext is an Activity; otherwise it stays
            // null.
            router = InAppRouter(this)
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
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }
}

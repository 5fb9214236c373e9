/*
 * Overrides foundMonuments to hand monumentsList to the view's showMonuments.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TargetTour

import com.ralvato.torvino.app.rome.lite.Realm.Monument

class ExpressTargetTourPresenter(view:TargetTourContracts.View?):TargetTourPresenter(view) {

    override fun foundMonuments(monuments:List<Monument>) {
        view?.showMonuments(monumentsList)
    }

}

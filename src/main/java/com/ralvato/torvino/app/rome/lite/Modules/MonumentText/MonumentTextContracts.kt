/*
 * Declares the monument text screen's view and presenter roles: the presenter holds a Monument,
 * and its loadView pushes tint, name and description to View.show.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentText

import com.torvino.app.Base.BaseContracts
import com.ralvato.torvino.app.rome.lite.Realm.Monument

object MonumentTextContracts {
    interface View : BaseContracts.View {
        fun show(categoryTint: Int, title: String, description: String)
    }

    interface Presenter : BaseContracts.Presenter {
        fun loadView()
        var monument: Monument
    }

    interface Router : BaseContracts.Router

    interface Interactor : BaseContracts.Interactor
    interface InteractorOutput : BaseContracts.InteractorOutput
}

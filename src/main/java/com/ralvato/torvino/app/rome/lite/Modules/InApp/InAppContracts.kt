/*
 * Groups the module's five interfaces, each of which only extends its BaseContracts counterpart.
 */
package com.ralvato.torvino.app.rome.lite.Modules.InApp

import com.torvino.app.Base.BaseContracts

/**
 * Contracts (i.e. protocols) that follow VIPER architecture.
 */
object InAppContracts {

    interface View : BaseContracts.View

    interface Presenter : BaseContracts.Presenter

    interface InteractorOutput : BaseContracts.InteractorOutput

    interface Interactor : BaseContracts.Interactor

    interface Router : BaseContracts.Router

}

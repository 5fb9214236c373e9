/*
 * Keeps an interactor output and drops it when unregister is called.
 */
package com.ralvato.torvino.app.rome.lite.Modules.InApp

class InAppInteractor(var output: InAppContracts.InteractorOutput?) : InAppContracts.Interactor {
    override fun unregister() {
        output = null
    }
}

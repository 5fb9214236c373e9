/*
 * Defines the view, presenter and router roles for the language picker; the presenter exposes
 * languages by index, so every index must be below numberOfLanguages.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Language

import com.torvino.app.Base.BaseContracts

/**
 * Contracts for the language picker dialog.
 * For more details @see [com.torvino.app.Base.BaseContracts]
 */
object LanguageContracts {
    interface View : BaseContracts.View {
        /**
         * Called by the presenter after a new language has been chosen.
         */
        fun languageChanged()
    }

    interface Presenter : BaseContracts.Presenter {
        val numberOfLanguages: Int
        fun changeCurrentLanguage(languageIndex: Int)
        fun isCurrentLanguageSelected(languageIndex:Int): Boolean
        fun getCurrentLanguageText(languageIndex:Int): String
    }

    interface Router : BaseContracts.Router
}

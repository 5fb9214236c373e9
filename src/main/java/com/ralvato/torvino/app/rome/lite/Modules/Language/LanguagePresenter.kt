/*
 * Tracks which entry of AppConfig.languages is selected and changes it on request. onCreate picks
 * the starting entry from BaseApplication.locale. changeCurrentLanguage stores the chosen
 * identifier in the default shared preferences, relaunches the router's activity and informs the
 * view. onCreate must run first, since the selection getters read the lateinit language.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Language

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager

import com.ralvato.torvino.app.general.lite.Modules.Root.Language
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication

/**
 * Presenter for selecting language.
 */
class LanguagePresenter(var view: LanguageContracts.View?) : LanguageContracts.Presenter {

    var router: LanguageContracts.Router? = null
    /**
     * Left unset when the view's context is not an Activity; reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var language: Language
    var languages: List<Language> = AppConfig.languages

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val context = view?.getActivityContext()
        if (context is Activity) {
            router = LanguageRouter(context)
            var locale: String = BaseApplication.locale.toString()
            print(languages)
            // "iw" is the legacy locale code for Hebrew
            if (locale == "iw")
                locale = "he"
            // Exact string match: "he" finds an entry with identifier "he", but "en_US" matches
            // only an identifier equal to "en_US". With no match the first entry is used, which
            // throws on an empty list.
            val match = languages.firstOrNull { it.languageIdentifier == locale }
            if (match == null)
                language = languages.first()
            else
                language = match
        }
    }

    override fun onDestroy() {
        view = null
        router?.unregister()
        router = null
    }

    override val numberOfLanguages: Int
        get() = languages.size

    override fun changeCurrentLanguage(languageIndex: Int) {
        language = languages[languageIndex]
        val editor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
        editor.putString(AppConfig.localeKey, language.languageIdentifier)
        editor.apply()
        // Finishes the activity and restarts it from its own intent, with zero transitions so the
        // reload shows no animation.
        router?.activity?.finish()
        router?.activity?.overridePendingTransition(0,0)
        router?.activity?.startActivity(router?.activity?.intent)
        router?.activity?.overridePendingTransition(0,0)
        view?.languageChanged()
    }

    override fun isCurrentLanguageSelected(languageIndex: Int): Boolean {
        val l = languages[languageIndex]
        return language == l
    }

    override fun getCurrentLanguageText(languageIndex:Int): String {
        val l = languages[languageIndex]
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            "${l.languageEmoji} ${l.languageName}"
        else
            l.languageName
    }
}

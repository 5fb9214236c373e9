/*
 * Holds a fixed table of eight supported languages, each with a display name, a short identifier,
 * an emoji and an index, and builds a new list on every call to getLanguages.
 */
package com.ralvato.torvino.app.general.lite.Modules.Root

data class Language(val languageName:String,val languageIdentifier:String,val languageEmoji:String,val languageIndex:Int){
    companion object {
        fun getLanguages():List<Language>{
            // Each languageIndex matches the entry's position in this list, so the indexes must be
            // renumbered if entries are added or reordered.
            val languages = listOf(
            Language("English","en","\uD83C\uDDEC\uD83C\uDDE7",0),
            Language("Italiano","it","\uD83C\uDDEE\uD83C\uDDF9",1),
            Language("Español","es","\uD83C\uDDEA\uD83C\uDDF8", 2),
            Language("Deutsche","de","\uD83C\uDDE9\uD83C\uDDEA",3),
            Language("Français","fr","\uD83C\uDDEB\uD83C\uDDF7",4),
            Language("Português","pt","\uD83C\uDDF5\uD83C\uDDF9",5),
            Language("中文","zh","\uD83C\udde8\uD83c\uDDf3",6),
            Language("日本語","ja","\uD83C\uDDEF\uD83c\uDDF5",7)
            )

            return languages
        }

    }

}

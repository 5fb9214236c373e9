/*
 * Holds string constants for the version, language code and language keys.
 */
package com.ralvato.torvino.app.rome.lite.Providers

internal interface InfoKeys {
    companion object {
        val VERSION = "version"
        val LANGUAGE_CODE = "language_code"
        val LANGUAGE = "language"
    }
}

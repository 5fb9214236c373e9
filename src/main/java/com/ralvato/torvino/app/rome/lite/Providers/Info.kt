/*
 * Holds shared "key" and "value" string constants for key/value entries.
 */
package com.ralvato.torvino.app.rome.lite.Providers

internal interface Info {
    companion object {
        val KEY = "key"
        val VALUE = "value"
    }

}

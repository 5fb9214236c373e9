/*
 * String keys for picture fields, including the owning monument id.
 */
package com.ralvato.torvino.app.rome.lite.Providers

interface Pictures {
    companion object {
        val IMAGE = "image"
        val MONUMENT_ID = "monument_id"
        val SECONDS = "seconds"
    }
}

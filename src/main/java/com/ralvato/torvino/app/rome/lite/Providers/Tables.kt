/*
 * String names grouped under Tables: monuments, pictures, events and info.
 */
package com.ralvato.torvino.app.rome.lite.Providers

interface Tables {
    companion object {
        val MONUMENTS = "monuments"
        val PICTURES = "pictures"
        val EVENTS = "events"
        val INFO = "info"
    }
}

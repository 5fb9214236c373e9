/*
 * String keys for monument fields: id, audio, name, description, level and coordinates.
 */
package com.ralvato.torvino.app.rome.lite.Providers

interface Monuments {
    companion object {
        val ID = "id"
        val AUDIO = "audio"
        val NAME = "name"
        val DESCRIPTION = "description"
        val LEVEL = "level"
        val LATITUDE = "latitude"
        val LONGITUDE = "longitude"
    }
}

/*
 * One route entry: a destination monument id and its distance.
 */
package com.ralvato.torvino.app.rome.lite.Providers

data class MonumentSingleRoute(var id: Int, var distance: Double)

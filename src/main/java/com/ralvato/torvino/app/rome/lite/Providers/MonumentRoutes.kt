/*
 * Pairs a monument id with its routes to other monuments.
 */
package com.ralvato.torvino.app.rome.lite.Providers

data class MonumentRoutes(var id: Int, var route: Array<MonumentSingleRoute>)

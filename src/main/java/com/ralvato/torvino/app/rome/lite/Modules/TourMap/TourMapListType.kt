/*
 * Gives Gson the generic type for a list of number lists.
 */
package com.ralvato.torvino.app.rome.lite.Modules.TourMap

import com.google.gson.reflect.TypeToken

internal class TourMapListType : TypeToken<List<List<Double>>>()

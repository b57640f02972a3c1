// Stand-in for the maker's base library object GsonHelper: hands JSON on to Gson, null when it does not parse.
package com.dreamlin.data_core.helper

import com.google.gson.Gson
import com.google.gson.JsonParseException

object GsonHelper {
    private val gson = Gson()

    fun <T> toEntity(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        null
    }
}

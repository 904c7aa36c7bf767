/*
 * Parses either a Gson JsonObject or a JSON string into the reified type T, using a new Gson
 * instance for each call.
 */
package com.evtelin.extensions

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

inline fun <reified T> fromJson(json: JsonObject) =
    Gson().fromJson<T>(
        json,
        object : TypeToken<T>() {}.type
    )

inline fun <reified T> fromJson(json: String) =
    Gson().fromJson<T>(
        json,
        object : TypeToken<T>() {}.type
    )

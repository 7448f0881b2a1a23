/*
 * Every accessor goes straight to the default MMKV instance. A list is serialized by a new Gson
 * into one JSON string under its key, replacing any earlier value.
 */
package util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * The app's settings and archive lists, kept in MMKV; lists are stored as Gson JSON.
 */
object ArchiveStore {
    @JvmField
    val store: MMKV = MMKV.defaultMMKV()

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean) = store.decodeBool(key, defaultValue)

    @JvmStatic
    fun rockerMode() = store.decodeInt("rockerMode", 0)

    @JvmStatic
    fun put(key: String, value: Boolean) {
        store.encode(key, value)
    }

    @JvmStatic
    fun put(key: String, value: Int) {
        store.encode(key, value)
    }

    @JvmStatic
    fun put(key: String, value: List<*>) {
        store.encode(key, Gson().toJson(value))
    }
}

/*
 * Property delegate that stores one value under the key name in the default SharedPreferences,
 * reading it with the getter lambda and writing it with the setter lambda, each access under one
 * lock.
 */
package fr.obderia.kotlin.lib.kutils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DelegatePreference<T>(
    val name: String,
    ctx: Context,
    val commit: Boolean = false,
    val getter: SharedPreferences.(String) -> T,
    val setter: SharedPreferences.Editor.(String, T) -> Unit
) : ReadWriteProperty<Any?, T>
{
    /**
     * Created on the first get or set, so the Context is used only then.
     */
    val preference: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(ctx) }
    val lock = Any()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            synchronized(lock) {
                preference.getter(name)
            }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T): Unit =
        synchronized(lock) {
            preference.edit().apply {
                setter(name, value)
                when (commit) {
                    // commit writes before returning; apply queues the write in the background.
                    true -> commit()
                    else -> apply()
                }
            }
        }
}

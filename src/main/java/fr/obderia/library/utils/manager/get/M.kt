/*
 * Lazily builds and caches one manager per class, keyed by the class object. The whole lookup and
 * build runs under one lock on M, so two threads never build the same manager twice. init also
 * runs under that lock, but the lock is reentrant, so an init that calls get for another manager
 * on the same thread does not block.
 */
package fr.obderia.library.utils.manager.get

import android.content.Context
import fr.obderia.library.utils.manager.AbstractManager

/**
 * Holds one instance of each manager class for the application: the first get builds it through
 * its (Context) constructor with the application context and calls init() once.
 */
object M {
    private val managers = HashMap<Class<*>, AbstractManager>()

    @JvmStatic
    @Synchronized
    fun <T : AbstractManager> get(context: Context?, clazz: Class<T>): T {
        // A null context throws here, before any lookup.
        val application = context!!.applicationContext
        var manager = managers[clazz]
        // A manager built for another application (a new process) is built again.
        if (manager == null || manager.context !== application) {
            // Reflection needs a public constructor taking exactly one Context. Without it
            // getConstructor throws, and nothing is stored.
            manager = clazz.getConstructor(Context::class.java).newInstance(application)
            // Stored before init(), so a manager reaching another one from init() gets no second copy.
            managers[clazz] = manager
            manager.init()
        }
        return clazz.cast(manager)
    }

    /**
     * Kotlin callers can leave out the class: get<X>(context) passes X::class.java.
     */
    inline fun <reified T : AbstractManager> get(context: Context?): T = get(context, T::class.java)
}

/*
 * Lets callers supply an observable's hooks as optional lambdas instead of subclass overrides.
 * Each hook uses its lambda when one is given and otherwise falls back to the SafeObservable
 * behaviour, except the two observer hooks, which run both.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observable.behavior

import fr.obderia.kotlin.lib.kobservation.impl.observable.SafeObservable
import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

open class DelegateObservable<T>(
    initialValue: T,
    private val publisher: ((() -> Unit) -> Unit)? = null,
    private val beforeUpdate: ((Observable<out T>, T, T) -> Boolean)? = null,
    private val afterUpdate: ((Observable<out T>, T) -> Unit)? = null,
    private val newObserver: ((Observable<out T>, Observer<in T>) -> Unit)? = null,
    private val oldObserver: ((Observable<out T>, Observer<in T>) -> Unit)? = null
) : SafeObservable<T>(initialValue) {

    override fun beforeUpdate(oldValue: T, newValue: T): Boolean = beforeUpdate?.invoke(this, oldValue, newValue) ?: super.beforeUpdate(oldValue, newValue)

    /**
     * The lambda returns Unit, which is non-null, so the super call after ?: runs only when no
     * lambda was given, never in addition to it; publish works the same way.
     */
    override fun afterUpdate(newValue: T) = afterUpdate?.invoke(this, newValue) ?: super.afterUpdate(newValue)

    override fun publish(action: () -> Unit) = publisher?.invoke(action) ?: super.publish(action)

    override fun newObserver(observer: Observer<in T>) {
        newObserver?.invoke(this, observer)
        super.newObserver(observer)
    }

    /**
     * Here the lambda runs after the base removal, the reverse of newObserver, where it runs
     * before the base addition.
     */
    override fun oldObserver(observer: Observer<in T>) {
        super.oldObserver(observer)
        oldObserver?.invoke(this, observer)
    }


}

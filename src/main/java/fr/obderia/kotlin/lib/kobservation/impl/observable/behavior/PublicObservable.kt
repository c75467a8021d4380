/*
 * Offers a DelegateObservable whose three update overloads are declared public, so code holding
 * the instance can push or re-publish values directly, and value() reads the current value as a
 * function call.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observable.behavior

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

open class PublicObservable<T>(
    initialValue: T,
    publisher: ((() -> Unit) -> Unit)? = null,
    beforeUpdate: ((Observable<out T>, T, T) -> Boolean)? = null,
    afterUpdate: ((Observable<out T>, T) -> Unit)? = null,
    newObserver: ((Observable<out T>, Observer<in T>) -> Unit)? = null,
    oldObserver: ((Observable<out T>, Observer<in T>) -> Unit)? = null
) : DelegateObservable<T>(
    initialValue,
    publisher,
    beforeUpdate,
    afterUpdate,
    newObserver,
    oldObserver
) {

    /**
     * Each override only delegates to the base overload; visibility is the only thing that
     * changes.
     */
    public override fun update() = super.update()
    public override fun update(newValue: T) = super.update(newValue)
    public override fun update(oldValue: T, newValue: T) = super.update(oldValue, newValue)
    fun value(): T = value
}

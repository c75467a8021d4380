/*
 * Observer that ignores the source and both values, and hands only itself to the lambda on every
 * update.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observer

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

class ObserverAction<T>(
    private val observerConsumer: (Observer<in T>) -> Unit
) : Observer<T> {

    override fun onUpdate(observable: Observable<out T>, oldValue: T, newValue: T) = observerConsumer.invoke(this)
}

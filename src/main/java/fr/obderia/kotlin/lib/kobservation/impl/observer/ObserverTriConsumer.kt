/*
 * Observer that forwards everything it receives to its lambda on each update: itself, the source
 * observable, the old value and the new value.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observer

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

class ObserverTriConsumer<T>(
    val observerSourceConsumer: (Observer<in T>, Observable<out T>, T, T) -> Unit
) : Observer<T> {

    override fun onUpdate(observable: Observable<out T>, oldValue: T, newValue: T) = observerSourceConsumer.invoke(this, observable, oldValue, newValue)
}

/*
 * Observer that passes itself and the new value to its lambda on each update; the old value and
 * the source are dropped.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observer

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

class ObserverConsumer<T>(
    val observerConsumer: (Observer<in T>, T) -> Unit
) : Observer<T> {

    override fun onUpdate(observable: Observable<out T>, oldValue: T, newValue: T) = observerConsumer.invoke(this, newValue)
}

/*
 * Observer that passes itself, the old value and the new value to its lambda on each update,
 * dropping the source.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observer

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

class ObserverBiConsumer<T>(
    val observerConsumer: (Observer<in T>, T, T) -> Unit
) : Observer<T> {

    override fun onUpdate(observable: Observable<out T>, oldValue: T, newValue: T) = observerConsumer.invoke(this, oldValue, newValue)
}

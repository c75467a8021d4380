/*
 * Turns a DelegateObservable into a Kotlin property delegate, so a property declared with by reads
 * the current value and sends each assignment through update(newValue). Because thisRef and
 * property are ignored, every property delegated to one instance shares the same value.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observable.behavior

import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class MultiObservableProperty<T>(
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
), ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = update(value)
}

/*
 * Runs the same update flow as SafeObservable: the overloads, the beforeUpdate gate, a publish per
 * observer, the value assignment, then afterUpdate. It takes no lock, and notifications walk the
 * live observer list rather than a copy.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observable

import fr.obderia.kotlin.lib.kobservation.intf.KotlinObservable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

open class UnSafeObservable<T>(initialValue: T) : KotlinObservable<T> {
    protected var observers: MutableList<Observer<in T>> = mutableListOf()
    protected var value: T = initialValue
        private set
    protected open fun update() = update(newValue = value)
    protected open fun update(newValue: T) = update(oldValue = value, newValue = newValue)
    protected open fun update(oldValue: T, newValue: T) {
        // When beforeUpdate returns false, no observer is notified, value keeps its old contents
        // and afterUpdate is not called.
        if (beforeUpdate(oldValue, newValue)) {
            observers.forEach {
                publish {
                    it.onUpdate(this, oldValue, newValue)
                }
            }
            value = newValue
            afterUpdate(newValue)
        }
    }
    protected open fun beforeUpdate(oldValue: T, newValue: T) = true
    protected open fun afterUpdate(newValue: T) { }
    /**
     * Runs each notification inline on the caller's thread unless a subclass overrides it.
     */
    protected open fun publish(action: () -> Unit) { action() }
    override fun newObserver(observer: Observer<in T>) {
            observers.add(observer)
    }
    override fun oldObserver(observer: Observer<in T>) {
            observers.remove(observer)
    }
}

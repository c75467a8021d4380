/*
 * Holds a value and an observer list guarded by locking on the list itself. Every update overload
 * funnels into the two-argument one, which checks beforeUpdate, publishes one notification per
 * observer, assigns value, then calls afterUpdate.
 */
package fr.obderia.kotlin.lib.kobservation.impl.observable

import fr.obderia.kotlin.lib.kobservation.intf.KotlinObservable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

open class SafeObservable<T>(initialValue: T) : KotlinObservable<T> {
    protected var observers: MutableList<Observer<in T>> = mutableListOf()
    protected var value: T = initialValue
        private set
    /**
     * Re-notifies with the current value as both old and new; for example, value 5 gives
     * onUpdate(this, 5, 5).
     */
    protected open fun update() = update(newValue = value)
    protected open fun update(newValue: T) = update(oldValue = value, newValue = newValue)
    protected open fun update(oldValue: T, newValue: T) {
        if (beforeUpdate(oldValue, newValue)) {
            // Copy under the lock so observers are notified without holding it
            val targets: List<Observer<in T>> = synchronized(observers) {
                observers.toList()
            }
            // Iterates the snapshot, so observers added or removed during notification take effect
            // on the next update.
            targets.forEach {
                publish {
                    it.onUpdate(this, oldValue, newValue)
                }
            }
            // Assigned only after every notification is published, so value still holds the old
            // value during the onUpdate calls.
            value = newValue
            afterUpdate(newValue)
        }
    }
    protected open fun beforeUpdate(oldValue: T, newValue: T) = true
    protected open fun afterUpdate(newValue: T) { }
    protected open fun publish(action: () -> Unit) { action() }
    override fun newObserver(observer: Observer<in T>) {
        synchronized(observers) { observers.add(observer) }
    }
    override fun oldObserver(observer: Observer<in T>) {
        synchronized(observers) { observers.remove(observer) }
    }
}

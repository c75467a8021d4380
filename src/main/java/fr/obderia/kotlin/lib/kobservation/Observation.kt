/*
 * Top-level factory functions that wrap lambdas into observer objects and build observables from
 * an initial value plus optional hooks. Each function only forwards its arguments to a
 * constructor, so callers never name the implementing classes.
 */
package fr.obderia.kotlin.lib.kobservation

import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.PublicObservable
import fr.obderia.kotlin.lib.kobservation.impl.observer.ObserverAction
import fr.obderia.kotlin.lib.kobservation.impl.observer.ObserverBiConsumer
import fr.obderia.kotlin.lib.kobservation.impl.observer.ObserverConsumer
import fr.obderia.kotlin.lib.kobservation.impl.observer.ObserverTriConsumer
import fr.obderia.kotlin.lib.kobservation.intf.Observable
import fr.obderia.kotlin.lib.kobservation.intf.Observer

/**
 * Unlike the other three overloads, this one returns Observer<*>, so the result carries no element
 * type.
 */
fun <T> observer(observer: (Observer<in T>) -> Unit): Observer<*> = ObserverAction(observer)

/**
 * The four overloads differ only in the lambda's parameter list, from the observer alone up to the
 * observer, the observable and two values, and each wraps the lambda in a different class.
 */
fun <T> observer(observer: (Observer<in T>, T) -> Unit): Observer<T> = ObserverConsumer(observer)

fun <T> observer(observer: (Observer<in T>, T, T) -> Unit): Observer<T> = ObserverBiConsumer(observer)

fun <T> observer(observer: (Observer<in T>, Observable<out T>, T, T) -> Unit): Observer<T> = ObserverTriConsumer(observer)

/**
 * Every hook defaults to null, so observable(x) needs only the initial value, and all six
 * arguments are passed on in declaration order.
 */
fun <T> observable(initialValue: T,
                   publisher: ((action: () -> Unit) -> Unit)? = null,
                   beforeUpdate: ((observable: Observable<out T>, oldValue: T, newValue: T) -> Boolean)? = null,
                   afterUpdate: ((observable: Observable<out T>, newValue: T) -> Unit)? = null,
                   newObserver: ((observable: Observable<out T>, newObserver: Observer<in T>) -> Unit)? = null,
                   oldObserver: ((observable: Observable<out T>, oldObserver: Observer<in T>) -> Unit)? = null
): PublicObservable<T> = PublicObservable(initialValue, publisher, beforeUpdate, afterUpdate, newObserver, oldObserver)

/**
 * Takes the same six arguments and defaults as observable; only the class it builds and returns
 * differs.
 */
fun <T> observableProperty(initialValue: T,
                           publisher: ((action: () -> Unit) -> Unit)? = null,
                           beforeUpdate: ((observable: Observable<out T>, oldValue: T, newValue: T) -> Boolean)? = null,
                           afterUpdate: ((observable: Observable<out T>, newValue: T) -> Unit)? = null,
                           newObserver: ((observable: Observable<out T>, newObserver: Observer<in T>) -> Unit)? = null,
                           oldObserver: ((observable: Observable<out T>, oldObserver: Observer<in T>) -> Unit)? = null
): MultiObservableProperty<T> = MultiObservableProperty(initialValue, publisher, beforeUpdate, afterUpdate, newObserver, oldObserver)

/*
 * Lets `observable += observer` register either an Observer or a lambda.
 */
package fr.norralio.app

import java.util.Observable
import java.util.Observer

operator fun Observable.plusAssign(observer: Observer) {
    addObserver(observer)
}

operator fun Observable.plusAssign(observer: (Observable, Any) -> Unit) {
    addObserver(observer)
}

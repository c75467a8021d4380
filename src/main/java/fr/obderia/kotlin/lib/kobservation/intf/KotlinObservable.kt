package fr.obderia.kotlin.lib.kobservation.intf

/**
 * Lets observers be added with += and removed with -=, forwarding to newObserver and oldObserver.
 */
interface KotlinObservable<_Type> : Observable<_Type>
{
    /**
     * Add a new observer
     *
     * @param observer
     */
    operator fun plusAssign(observer: Observer<in _Type>) = newObserver(observer)

    /**
     * Remove a known observer
     *
     * @param observer
     */
    operator fun minusAssign(observer: Observer<in _Type>) = oldObserver(observer)
}

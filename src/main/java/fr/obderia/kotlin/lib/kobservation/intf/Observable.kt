package fr.obderia.kotlin.lib.kobservation.intf

/**
 * Any observer typed on a supertype of _Type can be registered, since it accepts every value sent
 * here.
 */
interface Observable<_Type>
{
    /**
     * Add a new observer
     *
     * @param observer
     */
    fun newObserver(observer: Observer<in _Type>)

    /**
     * Remove a known observer
     *
     * @param observer
     */
    fun oldObserver(observer: Observer<in _Type>)
}

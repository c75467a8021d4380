package fr.obderia.kotlin.lib.kobservation.intf

/**
 * onUpdate receives the source observable together with both the previous and the new value.
 */
interface Observer<_Type>
{
    /**
     * called when observables have updated
     *
     * @param observable
     * @param oldValue
     * @param newValue
     */
    fun onUpdate(observable: Observable<out _Type>, oldValue: _Type, newValue: _Type)
}

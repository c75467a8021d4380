/*
 * Immutable outcome record; every shown caller leaves code at -1.
 */
package fr.norralio.app.permissions

class LocationResult(
        val success: Boolean = false,
        val code: Int = -1,
        val type: LocationHelper.LType = LocationHelper.LType.LOCATION_RETRIEVED
) {
}

/*
 * Handles location permissions, Play Services availability and last-known-location lookup for one
 * Activity, and reports the outcomes through stateObservable. Permission requests go through
 * PermissionUtils, which calls back the four PermissionResultCallback methods below. The host
 * activity must forward its onRequestPermissionsResult here for those callbacks to fire. Each
 * callback, and each successful location lookup, replaces currentState with a new LocationResult
 * that observers of stateObservable receive. The lookup also stores the Location on the NorraLio
 * application.
 */
package fr.norralio.app.permissions

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

import fr.norralio.app.NorraLio
import fr.obderia.kotlin.lib.kobservation.observableProperty
import fr.obderia.kotlin.lib.kobservation.impl.observable.behavior.MultiObservableProperty

/**
 * The context is cast to Activity during construction, so a null or non-Activity context throws
 * before the helper exists.
 */
class LocationHelper(private val context: Context?) : PermissionUtils.PermissionResultCallback {
    /**
     * Passed to the Play Services error dialog, so its outcome reaches the activity's
     * onActivityResult with this code.
     */
    private val PLAY_SERVICES_REQUEST = 1000
    private val REQUEST_CHECK_SETTINGS = 2000

    private val currentActivity: Activity = context as Activity

    private val permissionUtils: PermissionUtils = PermissionUtils(currentActivity, this)
    private val permissions = ArrayList<String>()

    /**
     * Both permissions are requested together; arePermissionGranted accepts either one.
     */
    init {
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Starts with a default LocationResult whose success is false and whose type is
     * LOCATION_RETRIEVED, so observers should check success before trusting the type.
     */
    val stateObservable: MultiObservableProperty<LocationResult> = observableProperty(LocationResult())

    /**
     * Writes through this delegate update stateObservable and notify its observers.
     */
    private var currentState by stateObservable

    enum class LType {
        LOCATION_RETRIEVED,
        PERMISSION_GRANTED,
        PERMISSION_PARTIAL,
        PERMISSION_DENIED,
        PERMISSION_NEVER_ASK_AGAIN,

    }

    fun arePermissionGranted(activity: Activity): Boolean {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
    }

    fun checkPermission() {
        // Request code 1 is what the permission callbacks receive; the callbacks below ignore it.
        permissionUtils.checkPermission(permissions, "", "", 1)
    }

    /**
     * Returns false whenever Play Services is unavailable; only resolvable errors get a dialog,
     * and all others get a toast.
     */
    fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(currentActivity, result, PLAY_SERVICES_REQUEST).show()
            } else {
                showToast("This device is not supported.")
            }
            return false
        }
        return true
    }

    fun openGooglePlayServices(context: Context) {
        val id = "com.google.android.gms"
        try {
            // The market: URI opens the store app; the web URL is used when no activity handles
            // it.
            context.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$id")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    /**
     * Does nothing without permission; currentState changes only on success with a non-null
     * location, so a missing last location or a failure emits nothing.
     */
    fun getLocation(activity: Activity) {
        if (arePermissionGranted(activity)) {
            Log.i("location", "getting location")
            try {
                // Uses the constructor's activity, not the activity parameter, which serves only
                // for the permission check.
                val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(currentActivity)
                mFusedLocationClient.lastLocation
                        .addOnSuccessListener(object : OnSuccessListener<Location?> {
                            override fun onSuccess(location: Location?) {
                                if (location != null) {
                                    (currentActivity.application as NorraLio).lastLocation = location
                                    currentState = LocationResult(true, type = LType.LOCATION_RETRIEVED)
                                }
                            }
                        })
            } catch (e: SecurityException) {
                // Thrown if permission is revoked between the check above and this call; the state
                // is left unchanged.
                e.printStackTrace()
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
                                   grantResults: IntArray) {
        this.permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override
    fun permissionGranted(requestCode: Int) {
        Log.i("listener", "location permission granted")
        synchronized(currentState) {
            // success is true for every callback, denials included, so observers must read type to
            // tell the outcomes apart.
            currentState = LocationResult(true, type = LType.PERMISSION_GRANTED)
        }
    }

    override
    fun partialPermissionGranted(requestCode: Int, grantedPermissions: ArrayList<String>) {
        synchronized(currentState) {
            // Only some of the two location permissions were granted, which arePermissionGranted
            // still treats as usable.
            currentState = LocationResult(true, type = LType.PERMISSION_PARTIAL)
        }
    }

    override
    fun permissionDenied(requestCode: Int) {
        synchronized(currentState) {
            currentState = LocationResult(true, type = LType.PERMISSION_DENIED)
        }
    }

    override
    fun neverAskAgain(requestCode: Int) {
        synchronized(currentState) {
            // The system will no longer show the request dialog, so checkPermission cannot obtain
            // the permission again.
            currentState = LocationResult(true, type = LType.PERMISSION_NEVER_ASK_AGAIN)
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}

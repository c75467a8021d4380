/*
 * Tests the permission flow of LocationHelper on a bare Activity. Each test records, in order,
 * every LType that the helper's state observable emits into states, so the assertions compare the
 * whole sequence. The first test goes from the request through the grant to a last known GPS fix
 * stored on the NorraLio application. The second feeds onRequestPermissionsResult by hand with
 * mixed results and presses the buttons of the rationale dialog.
 */
package fr.norralio.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.norralio.app.permissions.LocationHelper;
import fr.norralio.app.permissions.LocationHelper.LType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Activity activity;
    private LocationHelper helper;
    /**
     * JUnit creates a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<LType> states = new ArrayList<>();

    @Before
    public void helper() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new LocationHelper(activity);
        // The observer keeps only the type of the new value. states therefore lists the
        // transitions in the order they were emitted.
        helper.getStateObservable().newObserver((observable, oldValue, newValue) -> states.add(newValue.getType()));
    }

    @Test
    public void grantedPermissionGivesTheLastLocation() {
        NorraLio app = (NorraLio) activity.getApplication();
        assertTrue(helper.checkPlayServices());
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(1000);
        // The GPS provider is enabled and given a last known fix, so getLocation has something to
        // return once the permission is held.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // checkPermission must ask for FINE and then COARSE, in that order.
        helper.checkPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(FINE, COARSE), Arrays.asList(request.requestedPermissions));
        // Before any grant, getLocation leaves the app's last location null, even after the main
        // looper has run all its pending work.
        helper.getLocation(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getLastLocation());

        // Both steps are needed. The grant on the shadow application makes later permission checks
        // pass, and the result callback is what adds PERMISSION_GRANTED to states.
        shadowOf(app).grantPermissions(FINE, COARSE);
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        helper.getLocation(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A tolerance of 1e-9 compares the stored latitude with the fix set above.
        assertEquals(48.8566, app.getLastLocation().getLatitude(), 1e-9);
        assertEquals(Arrays.asList(LType.PERMISSION_GRANTED, LType.LOCATION_RETRIEVED), states);
    }

    /**
     * Partial, never-ask-again, the explanation dialog whose cancel denies and whose OK asks again,
     * and a permission held before the request that counts as granted.
     */
    @Test
    public void permissionResultsReachTheObservable() {
        // The theme is set before any dialog is built, because the support AlertDialog used for
        // the rationale requires an AppCompat theme.
        activity.setTheme(R.style.AppTheme);
        helper.checkPermission();
        String[] asked = {FINE, COARSE};
        // Request code 1 is passed by hand. One denial out of two gives PERMISSION_PARTIAL. Two
        // denials with no rationale to show give PERMISSION_NEVER_ASK_AGAIN.
        helper.onRequestPermissionsResult(1, asked, new int[]{DENIED, GRANTED});
        helper.onRequestPermissionsResult(1, asked, new int[]{DENIED, DENIED});
        assertEquals(Arrays.asList(LType.PERMISSION_PARTIAL, LType.PERMISSION_NEVER_ASK_AGAIN), states);

        // With a rationale to show for FINE, a double denial opens the dialog instead of emitting
        // a state at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        helper.onRequestPermissionsResult(1, asked, new int[]{DENIED, DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button emits PERMISSION_DENIED as the third state.
        assertEquals(LType.PERMISSION_DENIED, states.get(2));

        // Another double denial opens a new dialog. FINE is granted before OK is pressed, so the
        // new request can skip it.
        helper.onRequestPermissionsResult(1, asked, new int[]{DENIED, DENIED});
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK emits nothing by itself, so there are still three states. The new request names only
        // COARSE, the one permission still missing.
        assertEquals(3, states.size());
        assertEquals(Arrays.asList(COARSE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // FINE, held since and not asked again, counts as granted when COARSE is refused for good
        helper.onRequestPermissionsResult(1, new String[]{COARSE}, new int[]{DENIED});
        // The result covers only COARSE, yet the state is partial rather than never-ask-again.
        assertEquals(LType.PERMISSION_PARTIAL, states.get(3));
    }
}

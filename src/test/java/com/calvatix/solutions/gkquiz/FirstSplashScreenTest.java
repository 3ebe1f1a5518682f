/*
 * Drives FirstSplashScreen under Robolectric through its storage-permission request. Each test
 * sets up the splash in the field initializers. answer() then checks that both permissions were
 * requested and feeds a permission result back the way the system's permission activity would.
 * Granting both starts MainActivity and finishes the splash. A refusal with a rationale shows a
 * dialog whose OK asks again, while a refusal without one offers the app's settings, and a grant
 * made there counts once the splash resumes.
 */
package com.calvatix.solutions.gkquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstSplashScreenTest {

    /**
     * Kept apart because the rationale flag is set for one permission at a time.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String[] BOTH = {READ, "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * setup() runs the activity up to resume, so the permission request has already been made when
     * each test body starts.
     */
    private final ActivityController<FirstSplashScreen> controller =
            Robolectric.buildActivity(FirstSplashScreen.class).setup();
    private final FirstSplashScreen splash = controller.get();

    /** Answers the permission request that the splash started, as the permission controller does. */
    private void answer(int... results) {
        assertArrayEquals(BOTH, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The request shows up as a started activity with the platform's
        // ACTION_REQUEST_PERMISSIONS intent, so its result goes back through receiveResult.
        Intent request = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The results line up with BOTH: 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", BOTH)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private void clickPositive() {
        Button positive = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        // Checks that the dialog really has a positive button before clicking it.
        assertEquals(View.VISIBLE, positive.getVisibility());
        positive.performClick();
        // Runs the work the click posted, so the next request or started activity is recorded
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionsOpenTheMainMenu() {
        answer(0, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheRationaleThatAsksAgain() {
        // Only READ is flagged, and that is enough for the refusal below to take the rationale
        // branch.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(-1, -1);
        assertEquals("Service Permissions are required for this app",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
        // The second request is answered like the first; granting both now opens the menu.
        answer(0, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsWithoutRationaleOfferTheAppSettings() {
        // READ is refused and WRITE granted. One refusal is enough, and with no rationale flag the
        // settings offer follows.
        answer(-1, 0);
        clickPositive();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.calvatix.solutions.gkquiz", settings.getDataString());

        // Grants both as a user would in settings, then walks the same activity through restart
        // back to resume, where the grant is seen.
        shadowOf(splash.getApplication()).grantPermissions(BOTH);
        controller.pause().stop().restart().start().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

/*
 * Drives JniBridge.requestPermission and hasPermission through Robolectric shadows. Type 1 maps to
 * GET_ACCOUNTS and type 2 to WRITE_EXTERNAL_STORAGE; type 3 leads to no request and no dialog.
 * When a rationale is due, a dialog comes first, and its OK sends the request. A grant reaches the
 * native side on GLThread. A denial without a rationale opens a dialog that offers the app's
 * settings screen, and each cancel shows its own toast text.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * The code the request is expected to carry; results are handed back with the same code.
     */
    private static final int REQUEST_CODE = 2156342;
    private BattleCoreActivity activity;

    @Before
    public void setUp() {
        ShadowJniBridge.calls.clear();
        activity = Robolectric.buildActivity(BattleCoreActivity.class).setup().get();
    }

    /**
     * The assertions show where the texts go: header and description form the rationale dialog,
     * canceled is its cancel toast, settings description is the settings dialog's message, and
     * settings canceled is that dialog's cancel toast.
     */
    private static void request(int permissionType) {
        JniBridge.requestPermission(permissionType, "header", "description", "ok", "cancel", "canceled",
                "settings description", "settings ok", "settings canceled");
    }

    /**
     * Idling the main looper lets whatever the click posted run before the assertions.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hasPermissionAnswersByType() {
        // Only GET_ACCOUNTS is granted, so type 1 answers true while type 2 is denied and type 3
        // matches no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertTrue(JniBridge.hasPermission(1));
        assertFalse(JniBridge.hasPermission(2));
        assertFalse(JniBridge.hasPermission(3));
    }

    @Test
    public void grantReachesTheGameOnTheGLThread() throws Exception {
        request(1);
        ShadowActivity.PermissionsRequest sent = shadowOf(activity).getLastRequestedPermission();
        assertEquals(REQUEST_CODE, sent.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.GET_ACCOUNTS }, sent.requestedPermissions);

        // Robolectric records the request but never answers it, so the result is handed to the
        // activity here.
        activity.onRequestPermissionsResult(REQUEST_CODE, sent.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals("permissionGranted 1 on GLThread", ShadowJniBridge.nextCall());
        // A grant needs no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rationaleComesFirstAndItsOkRequests() {
        // With this flag set, the request shows the rationale dialog instead of asking the system.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        request(2);
        // Null, because nothing has been asked of the system yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("header", dialog.getTitle());
        assertEquals("description", dialog.getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The rationale flag is still set, so the dialog appears again, and this time it is
        // cancelled.
        request(2);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denialWithoutRationaleOffersTheSettings() {
        // No rationale flag is set here, so this goes straight to the system.
        request(2);
        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        int[] denied = { PackageManager.PERMISSION_DENIED };
        // A denial without a rationale leads to the settings dialog.
        activity.onRequestPermissionsResult(REQUEST_CODE, permissions, denied);
        assertEquals("settings description", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is this app's details page, reached through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A second denial shows the settings dialog again, and this time it is cancelled.
        activity.onRequestPermissionsResult(REQUEST_CODE, permissions, denied);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("settings canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTypeRequestsNothing() {
        request(3);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

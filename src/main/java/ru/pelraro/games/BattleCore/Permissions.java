/*
 * Runs the Android 6+ runtime-permission flow for two types: 1 is GET_ACCOUNTS and 2 is
 * WRITE_EXTERNAL_STORAGE. requestPermission stores the dialog texts in the static localizations
 * field, then posts checkPermissions to the UI thread. checkPermissions either shows an explaining
 * dialog first or asks the system directly, and records which path it took in
 * rationaleShowedFromCheck. onRequestPermissionsResult handles the system's answer. A grant is
 * reported to native code on the GL thread. A denial with "don't ask again" opens the settings
 * dialog variant. That result handler reads localizations, so it relies on a prior
 * requestPermission call.
 */
package ru.pelraro.games.BattleCore;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public class Permissions {

    private static String TAG = Permissions.class.getName();
    /**
     * Results that carry any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSION = 2156342;
    /**
     * True when the explanation dialog was shown before the system prompt. It stops a following
     * denial from also opening the settings dialog.
     */
    private static boolean rationaleShowedFromCheck = false;

    /**
     * Below Android 6 every permission counts as granted, so this returns true without looking at
     * the type. On Android 6 and above, an unknown type returns false.
     */
    static boolean hasPermission(int permissionType) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = permissionNameByType(permissionType);
            if (permission == null) {
                result = false;
                Log.e(TAG, "BattleCoreActivity.hasPermission unknown permissionType " + permissionType);
            } else {
                // Stays denied if the check throws.
                int check = PackageManager.PERMISSION_DENIED;
                try {
                    check = BattleCoreActivity.getActivity().checkSelfPermission(permission);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = check == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request can deliver empty arrays. The permissions.length check comes
        // first in each condition, so grantResults[0] is not read in that case.
        if (requestCode == REQUEST_CODE_ASK_PERMISSION) {
            // denied with "don't ask again": offer the app settings instead
            if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(BattleCoreActivity.getActivity(), permissions[0]) &&
                    !rationaleShowedFromCheck)
                showRationaleWindow(null, localizations);

            if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The name is mapped back to its type; a name other than the two known permissions
                // gives -1 and is not reported.
                final int permissionType = permissionTypeByName(permissions[0]);
                if (permissionType != -1)
                    BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniBridge.permissionGranted(permissionType);
                        }
                    });
            }
        }
    }

    /**
     * Inverse of permissionTypeByName; the numbers 1 and 2 must stay in step between the two
     * methods.
     */
    private static String permissionNameByType(int permissionType) {
        if (permissionType == 1)
            return Manifest.permission.GET_ACCOUNTS;
        if (permissionType == 2)
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return null;
    }

    private static int permissionTypeByName(String permissionName) {
        if (permissionName.equals(Manifest.permission.GET_ACCOUNTS))
            return 1;
        if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return 2;
        return -1;
    }

    static void requestPermission(int permissionType, String rationaleHeader,
                                  String rationaleDescription, String rationaleOkButton,
                                  String rationaleCancelButton, String rationaleCanceledToast,
                                  String rationaleSettingsDescription, String rationaleSettingsOkButton,
                                  String rationaleSettingsCanceledToast)
    {
        // Returns without any callback, so on older systems callers should rely on hasPermission,
        // which returns true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "requestPermission not supported on android version < 6");
            return;
        }

        try {
            final String permissionString = permissionNameByType(permissionType);
            if (permissionString == null) {
                Log.e(TAG, "Permissions.requestPermission unknown permissionType " + permissionType);
                return;
            }
            // Overwritten on every call. The latest request's texts are also the ones a later
            // settings dialog will show.
            localizations = new Localizations(rationaleHeader, rationaleDescription,
                    rationaleOkButton, rationaleCancelButton, rationaleCanceledToast,
                    rationaleSettingsDescription, rationaleSettingsOkButton, rationaleSettingsCanceledToast);

            Log.d(TAG, "Request permissions: " + permissionString);
            // Dialogs and the system permission prompt are started from the UI thread, so the
            // check is posted there rather than run on the calling thread.
            BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkPermissions(permissionString, localizations);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.requestPermission error: " + e.toString());
        }
    }

    /**
     * Shared between requestPermission, which sets it, and onRequestPermissionsResult, which reads
     * it; it stays null until the first request.
     */
    private static Localizations localizations;

    /**
     * Plain holder for the eight texts so they can be passed together to the dialog code.
     */
    private static class Localizations {
        String rationaleHeader;
        String rationaleDescription;
        String rationaleOkButton;
        String rationaleCancelButton;
        String rationaleCanceledToast;
        String rationaleSettingsDescription;
        String rationaleSettingsOkButton;
        String rationaleSettingsCanceledToast;

        Localizations(String rationaleHeader,
                      String rationaleDescription, String rationaleOkButton, String rationaleCancelButton,
                      String rationaleCanceledToast, String rationaleSettingsDescription,
                      String rationaleSettingsOkButton, String rationaleSettingsCanceledToast)
        {
            this.rationaleHeader = rationaleHeader;
            this.rationaleDescription = rationaleDescription;
            this.rationaleOkButton = rationaleOkButton;
            this.rationaleCancelButton = rationaleCancelButton;
            this.rationaleCanceledToast = rationaleCanceledToast;
            this.rationaleSettingsDescription = rationaleSettingsDescription;
            this.rationaleSettingsOkButton = rationaleSettingsOkButton;
            this.rationaleSettingsCanceledToast = rationaleSettingsCanceledToast;
        }
    }

    private static void checkPermissions(final String permissionString, final Localizations localizations) {
        try {
            // True when the user denied this permission before without choosing "don't ask again".
            // In that case the explanation is shown first, and its OK button makes the system
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(BattleCoreActivity.getActivity(), permissionString)) {
                rationaleShowedFromCheck = true;
                showRationaleWindow(permissionString, localizations);
            }
            else {
                // Cleared on the direct path, so a denial with "don't ask again" can then lead to
                // the settings dialog.
                rationaleShowedFromCheck = false;
                try {
                    ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(),
                            new String[] { permissionString }, REQUEST_CODE_ASK_PERMISSION);
                } catch (Exception e) {
                    Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.checkPermissions error: " + e.toString());
        }
    }

    // a null permissionString shows the variant that leads to the app settings
    private static void showRationaleWindow(final String permissionString, final Localizations localizations) {
        // The builder is given the activity wrapped in the Material light alert theme.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                BattleCoreActivity.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert));

        // The negative button and a cancel both show the same toast, which is picked by the same
        // null test as the message.
        alertDialog
                .setCancelable(true)
                .setTitle(localizations.rationaleHeader)
                .setMessage(permissionString == null ? localizations.rationaleSettingsDescription : localizations.rationaleDescription)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(localizations.rationaleCancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        Toast.makeText(BattleCoreActivity.getActivity(),
                                permissionString == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(BattleCoreActivity.getActivity(),
                                permissionString == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // Null means the system will no longer prompt, so OK can only send the user to the app's
        // details screen in system settings.
        if (permissionString == null) {
            alertDialog.setPositiveButton(localizations.rationaleSettingsOkButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI built from the package name selects this app's details
                    // page.
                    i.setData(Uri.fromParts("package", BattleCoreActivity.getActivity().getPackageName(), null));
                    BattleCoreActivity.getActivity().startActivityForResult(i, 124452);
                }
            });
        } else {
            alertDialog.setPositiveButton(localizations.rationaleOkButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    try {
                        // Same request code as the direct path, so the answer comes back through
                        // onRequestPermissionsResult the same way.
                        ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(),
                                new String[] { permissionString }, REQUEST_CODE_ASK_PERMISSION);
                    } catch (Exception e) {
                        Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                    }
                }
            });
        }

        AlertDialog dialog = alertDialog.create();
        // Touching outside cannot dismiss the dialog, but setCancelable(true) still lets the back
        // key cancel it and trigger the cancel toast.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

/*
 * Hosts the game: onCreate stores the activity in a static field that other classes read through
 * getActivity, starts a looper thread named GLThread and creates the two ad helpers. Work for the
 * native side is posted to that thread through runOnGLThread and runs there in posting order.
 * onStop uses it to report the stop, onDestroy quits it, and permission results are passed
 * straight to Permissions.
 */
package ru.pelraro.games.BattleCore;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class BattleCoreActivity extends Activity {

    /**
     * Set by each onCreate, so it is null before the first one and a later activity replaces it.
     */
    private static BattleCoreActivity activity;

    // No engine here owns a GL thread, so this one stands in for it: native callbacks run on it.
    private HandlerThread glThread;
    private Handler glHandler;
    private FyberHelper fyberHelper;
    private SuperSonicHelper superSonicHelper;

    public static BattleCoreActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Tests check that callbacks run on a thread with exactly this name.
        glThread = new HandlerThread("GLThread");
        glThread.start();
        // Comes after start(), because getLooper needs the thread running to hand out its looper.
        glHandler = new Handler(glThread.getLooper());
        fyberHelper = new FyberHelper();
        superSonicHelper = new SuperSonicHelper();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted rather than called, so the report runs on GLThread after onStop has returned.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniBridge.onApplicationStopped();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Safely, so that what is already posted, such as the stop report, still runs.
        glThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void runOnGLThread(Runnable runnable) {
        // Once onDestroy has quit the looper, post returns false and the runnable never runs.
        glHandler.post(runnable);
    }

    public FyberHelper getFyberHelper() {
        return fyberHelper;
    }

    public SuperSonicHelper getSuperSonicHelper() {
        return superSonicHelper;
    }

    public void sendPictureToGallery(String path) {
        // With no MIME types the scanner infers the type from the file extension, and no callback
        // is asked for.
        MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
    }

    public Class<?> getNotificationsReceiverClass() {
        return NotificationsReceiver.class;
    }
}

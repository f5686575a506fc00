/*
 * Starts BattleCoreActivity under Robolectric and checks, through JniBridge's static entry points,
 * that calls reach the ad helpers, the media scanner and the GLThread. Native callbacks are read
 * from ShadowJniBridge's queue as text that names the thread they ran on. The messages helper,
 * which the other test classes also use, returns what one log tag recorded.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BattleCoreActivityTest {

    private ActivityController<BattleCoreActivity> controller;

    @Before
    public void setUp() {
        // The queue is static, so without clearing it, calls from an earlier test would be read
        // here.
        ShadowJniBridge.calls.clear();
        // setup() runs create, start and resume, so getActivity and the GL handler exist before
        // each test.
        controller = Robolectric.buildActivity(BattleCoreActivity.class).setup();
    }

    @Test
    public void startsWithItsApplicationAndGLThread() throws Exception {
        assertSame(controller.get(), BattleCoreActivity.getActivity());
        assertSame(RuntimeEnvironment.getApplication(), CustomApplication.getAppContext());
        final BlockingQueue<String> ranOn = new LinkedBlockingQueue<>();
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ranOn.add(Thread.currentThread().getName());
            }
        });
        // poll waits up to five seconds and gives null on timeout, so a runnable that never runs
        // fails the test instead of hanging it.
        assertEquals("GLThread", ranOn.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void adCallsReachTheHelpers() {
        JniBridge.showFyberOffers();
        JniBridge.showFyberVideo();
        JniBridge.showSupersonicVideo();
        JniBridge.showSupersonicOffers();
        assertFalse(JniBridge.isAvailableSupersonicVideo());
        // Each helper logs under its own tag, so these lists show which helper got which call and
        // in what order; isVideoAvailable is logged by the availability check just above.
        assertEquals(Arrays.asList("showOfferWall", "showRewardedVideo"), messages("FyberHelper"));
        assertEquals(Arrays.asList("showRewardedVideo", "showOfferWall", "isVideoAvailable"), messages("SuperSonicHelper"));
    }

    @Test
    public void sendPictureToGalleryScansThePath() {
        JniBridge.sendPictureToGallery("/sdcard/BattleCore/shot.png");
        // The shadow keeps the set of paths passed to scanFile.
        assertEquals(Collections.singleton("/sdcard/BattleCore/shot.png"), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void stoppingReportsOnApplicationStopped() throws Exception {
        // The stop report is posted before destroy quits the thread safely, so it still runs;
        // nextCall waits for it.
        controller.pause().stop().destroy();
        assertEquals("onApplicationStopped on GLThread", ShadowJniBridge.nextCall());
    }

    /**
     * Returns the messages logged under the tag, in logging order.
     */
    static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}

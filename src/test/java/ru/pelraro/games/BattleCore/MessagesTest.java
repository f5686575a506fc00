/*
 * Checks that native requests travel through SharedMessageDispatcher to the receivers
 * CustomApplication registers. Nothing arrives until the main looper runs the posted delivery.
 * After that SocialNetHelper logs each request and sends an error back on GLThread, and
 * StatisticsManager logs the tutorial event.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        ShadowJniBridge.calls.clear();
        Robolectric.buildActivity(BattleCoreActivity.class).setup();
    }

    @Test
    public void socialRequestsReachTheSocialNetworkAndAreRefused() throws Exception {
        JniBridge.login(7);
        JniBridge.sendPictureToSocialNet(8, "/sdcard/shot.png", "my score");
        // Delivery is only posted to the main looper, which has not run yet.
        assertTrue(BattleCoreActivityTest.messages("SocialNetHelper").isEmpty());

        // Runs both posted deliveries, in the order they were dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(
                "SocialHelperMessage.LOGIN_REQUEST_FROM_USER 7 data=null path=null text=null",
                "SocialHelperMessage.SEND_PICTURE 8 data=null path=/sdcard/shot.png text=my score"),
                BattleCoreActivityTest.messages("SocialNetHelper"));
        // The errors come in request order, 7 then 8, because GLThread runs what is posted to it
        // in order.
        assertEquals("setSocialError no social network here: SocialHelperMessage.LOGIN_REQUEST_FROM_USER request 7 on GLThread",
                ShadowJniBridge.nextCall());
        assertEquals("setSocialError no social network here: SocialHelperMessage.SEND_PICTURE request 8 on GLThread",
                ShadowJniBridge.nextCall());
    }

    @Test
    public void tutorialCompletedReachesStatistics() {
        JniBridge.tutorialCompleted();
        assertTrue(BattleCoreActivityTest.messages("StatisticsManager").isEmpty());
        // Until this idle the event is still waiting in the main looper's queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("tutorial complete event"), BattleCoreActivityTest.messages("StatisticsManager"));
    }
}

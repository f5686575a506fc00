package ru.pelraro.games.BattleCore;

import android.util.Log;

/**
 * Stand-in for the Supersonic ad service, which can't be had here: it logs each call, and no
 * video is ever available.
 */
public class SuperSonicHelper {

    private static final String TAG = "SuperSonicHelper";

    public void showOfferWall() {
        Log.d(TAG, "showOfferWall");
    }

    public void showRewardedVideo() {
        Log.d(TAG, "showRewardedVideo");
    }

    public boolean isVideoAvailable() {
        Log.d(TAG, "isVideoAvailable");
        return false;
    }
}

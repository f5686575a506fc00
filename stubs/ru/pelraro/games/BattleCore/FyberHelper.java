package ru.pelraro.games.BattleCore;

import android.util.Log;

/**
 * Stand-in for the Fyber ad service, which can't be had here: it logs each call.
 */
public class FyberHelper {

    private static final String TAG = "FyberHelper";

    public void showOfferWall() {
        Log.d(TAG, "showOfferWall");
    }

    public void showRewardedVideo() {
        Log.d(TAG, "showRewardedVideo");
    }
}

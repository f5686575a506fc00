package ru.pelraro.games.BattleCore;

import android.util.Log;

import ru.pelraro.games.BattleCore.messages.CustomMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;

/**
 * Stand-in for the statistics service, which can't be had here: it logs each metric and event.
 */
public class StatisticsManager implements SharedMessageDispatcher.Receiver {

    private static final String TAG = "StatisticsManager";

    public static void sendGameErrorMetric(int code) {
        Log.d(TAG, "game error metric " + code);
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        if (message instanceof TutorialCompleteMessage)
            Log.d(TAG, "tutorial complete event");
    }
}

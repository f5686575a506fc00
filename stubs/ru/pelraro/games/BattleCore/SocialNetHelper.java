/*
 * Ignores other message types; logs each social request, then answers it with an error passed to
 * JniBridge through runOnGLThread.
 */
package ru.pelraro.games.BattleCore;

import android.util.Log;

import ru.pelraro.games.BattleCore.messages.CustomMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

/**
 * Stand-in for the social network, a sign-in service that can't be had here: it refuses every
 * request with a social error.
 */
public class SocialNetHelper implements SharedMessageDispatcher.Receiver {

    private static final String TAG = "SocialNetHelper";

    @Override
    public void onCustomMessage(CustomMessage message) {
        if (!(message instanceof SocialHelperMessage))
            return;
        SocialHelperMessage request = (SocialHelperMessage) message;
        Log.d(TAG, request.type + " " + request.requestId + " data=" + request.data
                + " path=" + request.path + " text=" + request.text);
        final String error = "no social network here: " + request.type + " request " + request.requestId;
        BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniBridge.setSocialError(error);
            }
        });
    }
}

/*
 * One process-wide instance keeps the receiver list. dispatchCustomMessage may be called from any
 * thread: it posts delivery to the main looper, so each receiver sees the message later, on the UI
 * thread, in registration order.
 */
package ru.pelraro.games.BattleCore.messages;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands messages from the native game to the receivers registered here, on the UI thread.
 */
public class SharedMessageDispatcher {

    public interface Receiver {
        void onCustomMessage(CustomMessage message);
    }

    private static final SharedMessageDispatcher instance = new SharedMessageDispatcher();
    /**
     * Copy-on-write, so a receiver added while a delivery loop runs causes no error; that loop
     * goes on over the list as it was.
     */
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();

    public static SharedMessageDispatcher getInstance() {
        return instance;
    }

    public void addReceiver(Receiver receiver) {
        // Duplicates are kept, so a receiver added twice gets each message twice.
        receivers.add(receiver);
    }

    public void dispatchCustomMessage(final CustomMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : receivers)
                    receiver.onCustomMessage(message);
            }
        });
    }
}

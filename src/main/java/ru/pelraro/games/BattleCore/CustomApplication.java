package ru.pelraro.games.BattleCore;

import android.app.Application;
import android.content.Context;

import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;

public class CustomApplication extends Application {

    private static Context context;

    static {
        // The dispatcher lives as long as the process, so its receivers are registered once.
        SharedMessageDispatcher.getInstance().addReceiver(new SocialNetHelper());
        SharedMessageDispatcher.getInstance().addReceiver(new StatisticsManager());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}

package zendator.org;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * No analytics service is part of the app: screens and events are written to the log.
     */
    public void trackScreenView(String screenName) {
        Log.i("Screen", screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("Event", category + " / " + action + " / " + label);
    }
}

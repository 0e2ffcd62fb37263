package zendator.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task in three steps: onPreExecute on the caller's thread, doInBackground on a worker thread,
 * then onPostExecute on the main thread. Tasks run one after another, as Android's AsyncTask does.
 */
public abstract class AsyncTasks {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            doInBackground();
            main.post(this::onPostExecute);
        });
    }
}

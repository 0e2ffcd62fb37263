package zendator.utils;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks; call from the main thread.
 */
public class MyAsync {
    public static void callAsync(AsyncTask<Void, Void, Void> task) {
        task.execute();
    }

    /**
     * On the thread pool, so a long transfer does not hold up the tasks queued by callAsync.
     */
    public static void callAsync2(AsyncTask<String, String, String> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

/*
 * A WorkManager worker that starts the Notification_Foreground service through startMyForeground.
 * Notification_Foreground.start enqueues this worker on API 31 and above instead of starting the
 * service directly.
 */
package zendator.alarm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyOneTimeWorkerNotification extends Worker {

    public MyOneTimeWorkerNotification(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Notification_Foreground.startMyForeground(getApplicationContext());
        return Result.success();
    }
}

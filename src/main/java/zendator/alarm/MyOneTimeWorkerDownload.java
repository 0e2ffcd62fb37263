/*
 * A WorkManager worker that, when run, calls Download.startMyForeground with the application
 * context and always reports success, without waiting for what that call starts.
 */
package zendator.alarm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import zendator.org.Download;

public class MyOneTimeWorkerDownload extends Worker {

    public MyOneTimeWorkerDownload(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Download.startMyForeground(getApplicationContext());
        return Result.success();
    }
}

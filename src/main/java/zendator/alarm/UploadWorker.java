/*
 * Periodic job enqueued by SetSchedule.setWorker; each run stamps LastWorkerTime so setWorker does
 * not re-enqueue within 20 minutes, then runs checkNotification and always reports success.
 */
package zendator.alarm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UploadWorker extends Worker {


    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SetSchedule.setLastWorkerTime(getApplicationContext(),""+System.currentTimeMillis());
        SetSchedule.checkNotification(getApplicationContext());
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}

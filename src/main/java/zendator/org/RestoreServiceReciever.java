/*
 * Restarts the Download service when a broadcast arrives, but only if the running-service list
 * does not already contain that class.
 */
package zendator.org;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestoreServiceReciever extends BroadcastReceiver {

    // starts the download service if it is not already running
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!isMyServiceRunning(context) ) {
            Download.start(context);
        }
    }

    private boolean isMyServiceRunning(Context context)
    {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The match is by fully qualified class name; Integer.MAX_VALUE asks for every running
        // service the system will report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (Download.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }
}

package zendator.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that SetSchedule.setAlarm arms ("zendator.org.action.ALARM") and runs the
 * schedule again, which arms the next alarm.
 */
public class AlarmManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SetSchedule.set(context);
    }
}

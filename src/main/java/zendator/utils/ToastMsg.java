/*
 * Shows a short or long toast, with the length chosen from a plain integer.
 */
package zendator.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMsg {
    /**
     * duration 0 is Toast.LENGTH_SHORT, any other value Toast.LENGTH_LONG.
     */
    public static void mToastMsg(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}

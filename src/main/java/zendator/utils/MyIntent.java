/*
 * Opens the target activity from the given one with an explicit Intent.
 */
package zendator.utils;

import android.app.Activity;
import android.content.Intent;

public class MyIntent {
    public static void Goto(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }
}

/*
 * Colors the current activity's status bar, resolving the color value through
 * GetResources.getColor.
 */
package zendator.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SetStatusBar {
    public static void set(Activity activity,int color){
        Window window = activity.getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect with the flag above set, and it needs API 21 or
        // later.
        window.setStatusBarColor(GetResources.getColor(activity.getApplicationContext(),color));
    }
}

package zendator.alarm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Some makers stop apps from starting in the background unless the user allows it on their own
 * auto-start settings screen; this finds that screen for the device's maker and opens it.
 */
public class AutoStartHelper {
    private static final String[][] SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
    };
    private static final AutoStartHelper instance = new AutoStartHelper();

    public static AutoStartHelper getInstance() {
        return instance;
    }

    /** The maker's auto-start screen when this device has it, else null. */
    private Intent screen(Context context) {
        for (String[] row : SCREENS) {
            if (Build.MANUFACTURER.toLowerCase().contains(row[0])) {
                Intent intent = new Intent().setComponent(new ComponentName(row[1], row[2]));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    public boolean isAutoStartPermissionRequired(Context context) {
        return screen(context) != null;
    }

    public void getAutoStartPermission(Activity activity) {
        Intent intent = screen(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}

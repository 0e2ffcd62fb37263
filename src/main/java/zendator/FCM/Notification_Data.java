package zendator.FCM;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import zendator.utils.GetJsonData;

/**
 * The notifications the app has received, kept as a JSON list of rows in the preferences
 * "Notification"; a row's "IsRead" is "0" until its list is seen.
 */
public class Notification_Data {
    static final String PREFERENCES = "Notification", Key_Array = "NotiArray", Key_IsRead = "IsRead";

    static ArrayList<HashMap<String, String>> getNotiArray(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(Key_Array, "");
        return GetJsonData.getData("{\"list\":" + (json.equals("") ? "[]" : json) + "}", "list");
    }

    public static int unReadNotiArray(Context context) {
        int count = 0;
        for (HashMap<String, String> row : getNotiArray(context)) {
            if ("0".equals(row.get(Key_IsRead))) {
                count++;
            }
        }
        return count;
    }
}

package zendator.FCM;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import zendator.image.Image_List;
import zendator.inspiration.Inspiration_activity;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.GetJsonData;
import zendator.utils.MySession;

/**
 * The notifications the app received: the stored list (newest first, in the session under
 * "NotificationList") and the system notifications posted for them.
 */
public class Notification_Data {
    static final String Share_NotificationList = "NotificationList";
    static final String NOTIFICATION_CHANNEL_ID = "ZendaTor_Notification";

    public static ArrayList<HashMap<String, String>> getNotiArray(Context context) {
        return GetJsonData.getData(MySession.get(context, Share_NotificationList), "list");
    }

    static void setNotiArray(Context context, ArrayList<HashMap<String, String>> list) {
        JSONArray array = new JSONArray();
        for (HashMap<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        MySession.set(context, "{\"list\":" + array + "}", Share_NotificationList);
    }

    /** Puts the new notifications before the stored ones. */
    public static void addNotiArray(Context context, ArrayList<HashMap<String, String>> list) {
        ArrayList<HashMap<String, String>> all = getNotiArray(context);
        all.addAll(0, list);
        setNotiArray(context, all);
    }

    /** How many stored notifications are not read ("IsRead" "0"). */
    public static int unReadNotiArray(Context context) {
        int count = 0;
        for (HashMap<String, String> map : getNotiArray(context)) {
            if ("0".equals(map.get("IsRead"))) {
                count++;
            }
        }
        return count;
    }

    /** Marks every stored notification read. */
    static void readNotiArray(Context context) {
        ArrayList<HashMap<String, String>> all = getNotiArray(context);
        for (HashMap<String, String> map : all) {
            map.put("IsRead", "1");
        }
        setNotiArray(context, all);
    }

    /**
     * Posts a system notification, unless push notifications are off in Settings. A tap opens the
     * notification list, which opens what the type names.
     */
    public static void sendNotificationNoti(Context context, String title, String msg, Bitmap bmp, String imageURL, String type) {
        if (!MySession.getisPushNoti(context)) {
            return;
        }
        Intent intent = new Intent(context, Notification_List.class);
        intent.putExtra("NotificationImage", imageURL);
        intent.putExtra("NotificationType", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int code = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "ZendaTor Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (bmp != null) {
            builder.setLargeIcon(bmp).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
        }
        manager.notify(code, builder.build());
    }

    /**
     * Opens what the type names: "1" the inspiration board, any other with an image the image
     * list at that image (newly added images). False when it names nothing to open.
     */
    static boolean open(Activity activity, String type, String imageURL) {
        Intent intent = new Intent();
        if ("1".equals(type)) {
            intent.setClass(activity, Inspiration_activity.class);
        } else if (imageURL != null && !imageURL.equals("")) {
            TempData.moduleType = 0;
            TempData.CategoryMap = new HashMap<>();
            TempData.CategoryMap.put(Image_List.Key_PageType, Image_List.PageTypeNewlyAdded);
            intent.setClass(activity, Image_List.class);
        } else {
            return false;
        }
        intent.putExtra("NotificationImage", imageURL);
        activity.startActivity(intent);
        return true;
    }
}

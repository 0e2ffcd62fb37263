/*
 * Runs a short-lived foreground service that fetches pending notification messages from a web
 * service and hands each one to SetSchedule.fireNotification. start either launches the service
 * directly or, on API 31 and above, defers the launch to a WorkManager worker. On each start,
 * onStartCommand first promotes the service to the foreground with a "Checking Updates..." notice,
 * then runs CheckAsync. CheckAsync downloads and parses the messages off the main thread, then
 * fires them on the main thread. It also stores the raw JSON in the session, after which it
 * removes the notice and stops the service.
 */
package zendator.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import zendator.org.MainActivity;
import zendator.org.R;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MySession;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Notification_Foreground extends Service {
    /**
     * Created in onCreate, so callCheck, onDestroy and cancelService never see null; it is
     * replaced by a new instance on every callCheck.
     */
    CheckAsync checkAsync;
    ConnectionDetector cn;
    /**
     * The same id is used by startForeground and cancelNotification, so cancelling it removes the
     * foreground notice.
     */
    int notification_Code = 33;
    Context mContext;
    /**
     * Must match between createNotificationChannel and the builder in Notify, or the notice is
     * posted to a channel that does not exist.
     */
    String NOTIFICATION_CHANNEL_ID = "ZendaTor_Foreground";

    /**
     * API 31 restricts starting foreground services from the background, so on those versions the
     * start goes through MyOneTimeWorkerNotification, which calls startMyForeground.
     */
    public static void start(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            androidx.work.OneTimeWorkRequest myOneTimeWorkRequest = new androidx.work.OneTimeWorkRequest.Builder(MyOneTimeWorkerNotification.class)
                    .addTag("MyOneTimeWorkerNotification")
                    .build();

            androidx.work.WorkManager.getInstance(context).enqueue(myOneTimeWorkRequest);//enqueue

        } else {
            startMyForeground(context);
        }
    }
    /**
     * Called before every notice is built; creating a channel that already exists does not change
     * its importance. The channel is high importance but silent, with no lights and no vibration.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "ZendaTor Foreground", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("ZendaTor Foreground");
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * A missing extra yields null, and concatenation turns it into "null", which the check clears
     * to "". Any value containing "null" in any case, such as "Nullable", also comes back as "".
     */
    public String getDataFromIntent(Intent intent, String key) {
        String data = "";
        try {
            data = intent.getStringExtra(key) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data.toLowerCase().contains("null")) {
            data = "";
        }
        return data;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        checkAsync = new CheckAsync();
        cn = new ConnectionDetector(getApplicationContext());
    }

    /**
     * An AsyncTask can be executed only once, so a fresh instance is made each time. Cancelling
     * the never-run instance from onCreate just marks it cancelled.
     */
    public void callCheck() {
        if (!checkAsync.isCancelled()) checkAsync.cancel(true);
        checkAsync = new CheckAsync();
        checkAsync.execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notify("ZendaTor", "Checking Updates...");
        callCheck();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!checkAsync.isCancelled())
            checkAsync.cancel(true);
    }

    /**
     * Stops any running check and removes the foreground notice by its id.
     */
    public void cancelService() {
        if (!checkAsync.isCancelled())
            checkAsync.cancel(true);
        cancelNotification(getApplicationContext());
    }

    /**
     * Returns whole hours until the alarm, truncated, or -1 if the alarm is already past. For
     * example, an alarm 90 minutes ahead gives 5,400,000 ms, then 5400 s, then 90 min, then 1
     * hour.
     */
    public long getHoursDif(Date alarm) {
        long hoursDif = -1;
        long today = System.currentTimeMillis();
        if (today > alarm.getTime()) {
        } else {
            long millisecondsDif = alarm.getTime() - today;
            long secondDif = millisecondsDif / 1000;
            long minutesDif = secondDif / 60;
            hoursDif = minutesDif / 60;
        }
        return hoursDif;
    }

    /**
     * Parses in the default time zone and returns null instead of throwing on text that does not
     * match the pattern.
     */
    public Date getDate(String string) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = myFormat.parse(string);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    public void cancelNotification(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notification_Code);
    }

    /**
     * The list is filled in doInBackground and read in onPostExecute. It stays empty when offline
     * or when the response lacks "success", and in that case onPostExecute only stops the service.
     */
    private class CheckAsync extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> arraySendedNoti = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, so this policy applies to that
            // thread, not to the background worker.
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll()
                        .build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Bitmap getBitmapFromURL(String strURL) {
            String startingUrl = "https://www.lessons.example";
            if (strURL.toLowerCase().contains("http") || strURL.toLowerCase().contains("www.")) {
                startingUrl = strURL;
            } else {
                startingUrl += strURL;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(startingUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean isInternet = cn.isConnectingToInternet();
            if (isInternet) {
                String json = GetDataFromUrl.GetData("https://app.lessons.example/webservices5.php?notificationmsg=0");
                // The response is accepted if it contains "success" in any case, anywhere in the
                // text.
                if (json.toLowerCase().contains("success")) {
                    arraySendedNoti = GetJsonData.getData(json, "notification_msg");

                    if (arraySendedNoti.size() > 0) {
                        try {
                            // The "" + prefix turns a null into "null", so the next check covers
                            // both a missing and an empty value. The old value is read before the
                            // new JSON overwrites it, so only the first stored response takes the
                            // branch below.
                            String previousNotifications = "" + MySession.get(getApplicationContext(), "LastSendedNotification");
                            MySession.set(getApplicationContext(), json, "LastSendedNotification");
                            if (previousNotifications.equals("") || previousNotifications.toLowerCase().equals("null")) {
                                String last_not = SetSchedule.getLastNoti(getApplicationContext());
                                String curr_not = "" + arraySendedNoti.get(0).get("date");
                                // Appends the first message's date to the stored last-notification
                                // string, separated by two spaces.
                                SetSchedule.setLastNoti(getApplicationContext(), last_not + "  " + curr_not);
                            }
                        } catch (Exception e) {
                            // A failure here is only logged; the parsed messages are still fired
                            // in onPostExecute.
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // date and img go through "" +, so a missing key becomes "null", while title, details
            // and type may pass as null. A failing entry is logged and the loop moves on to the
            // next one.
            for (int in = 0; in < arraySendedNoti.size(); in++) {
                HashMap<String, String> hashmap = arraySendedNoti.get(in);
                try {
                    String date = "" + hashmap.get("date");
                    String title = hashmap.get("title");
                    String msg = hashmap.get("details");
                    String img = "" + hashmap.get("img");
                    String code = hashmap.get("type");
                    SetSchedule.fireNotification(getApplicationContext(), title, msg, date, img, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not anything was fetched, so the foreground notice is always removed
            // once the check ends.
            cancelService();
            stopSelf();
        }
    }

    private void Notify(String notificationTitle, String notificationMessage) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            // The request code comes from the current time cast to int. API 31 requires an
            // explicit mutability flag, hence FLAG_IMMUTABLE there.
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.logo)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .setContentIntent(pendingIntent)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above the foreground start declares the data-sync type.
            startForeground(notification_Code, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(notification_Code, notification);
        }

    }

    /**
     * On API 26 and above, startForegroundService obliges the service to call startForeground,
     * which onStartCommand does through Notify.
     */
    public static void startMyForeground(Context context) {
        Intent foregroundIntent = new Intent(context, Notification_Foreground.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(foregroundIntent);
        } else {
            context.startService(foregroundIntent);
        }

    }

}

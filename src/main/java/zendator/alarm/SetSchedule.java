/*
 * Posts at most one notification per check from a cached JSON list of dated entries, and keeps
 * that check running through an alarm, a periodic worker and a foreground notification. set() arms
 * a one-shot alarm five minutes ahead for AlarmManagerReceiver, runs checkNotification once, then
 * enqueues a 15-minute periodic UploadWorker unless one was enqueued in the last 20 minutes.
 * checkNotification sorts the list by "insp_cdate" and fires the earliest entry dated today whose
 * time has passed and whose date string is not yet in the stored shown-dates string. All
 * bookkeeping lives in one SharedPreferences file as strings, with timestamps in epoch
 * milliseconds.
 */
package zendator.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import zendator.FCM.Notification_Data;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetJsonData;
import zendator.utils.StoreImageFromBitmap1;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SetSchedule {
    /**
     * Request code of the alarm PendingIntent; reusing it with FLAG_UPDATE_CURRENT makes each
     * setAlarm call replace the earlier alarm instead of adding another.
     */
    public static int notificationCode=675;
    /**
     * SharedPreferences file name used by every getter and setter below.
     */
    public static String SharePrefrence = "LastNotifications";
    /**
     * Reassigned by set() and checkNotification(); only checkNotification reads it.
     */
    public static ConnectionDetector cn;
    public static void set(Context context){
        cn = new ConnectionDetector(context);
        setAlarm(context);
        checkNotification(context);
        setWorker(context,false);
    }
    /**
     * isSpecial skips the throttle; otherwise LastWorkerTime decides, e.g. stored 10 minutes ago
     * gives isSet "0" and nothing is enqueued, while 25 minutes ago re-enqueues.
     */
    public static void setWorker(Context context,boolean isSpecial){
        String isSet= "1";
        if(!isSpecial){
            String lastWorkerTime =getLastWorkerTime(context);
            isSet = "1";
            // An empty or "null" stored value counts as never enqueued, so work is scheduled.
            if(!lastWorkerTime.equals("") && !lastWorkerTime.toLowerCase().contains("null")){
                long time;
                try {
                    time = Long.parseLong(lastWorkerTime);
                } catch(NumberFormatException ex){
                    // An unparsable stored value is treated as now, which suppresses enqueueing on
                    // this call.
                    time=System.currentTimeMillis();
                }
                if((System.currentTimeMillis()-time)<=(20*60*1000)){
                    isSet = "0";
                }
            }
        }

        if(isSpecial || isSet.equals("1")){
            // Stamped before enqueueing, so repeated calls within 20 minutes are skipped even if
            // enqueueing fails.
            setLastWorkerTime(context,""+System.currentTimeMillis());

            WorkManager workManager = WorkManager.getInstance(context);
            Constraints myConstraints =
                    new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                            .build();
            // 15 minutes is the WorkManager minimum periodic interval; a failed run is retried
            // with linear backoff starting at 10 seconds.
            PeriodicWorkRequest uploadWorkRequest =
                    new PeriodicWorkRequest.Builder(UploadWorker.class, 15, TimeUnit.MINUTES).addTag("Alarm_Manager")
                            .setConstraints(myConstraints)
                            .setBackoffCriteria(BackoffPolicy.LINEAR,
                                    10000,
                                    TimeUnit.MILLISECONDS)
                            .build();
            // REPLACE cancels any work under this unique name and starts the new request, so the
            // 15-minute period restarts from this call.
            workManager.enqueueUniquePeriodicWork("SYNC_Alarm_Manager", ExistingPeriodicWorkPolicy.REPLACE, uploadWorkRequest);
        }

    }
    /**
     * Throttles Notification_Foreground.start to once per hour via LastForegroundTime; an
     * unparsable stored value counts as now and blocks the start.
     */
    public static void callForeground(Context context){
        String lastForegroundTime = getLastForegroundTime(context);
        if(!lastForegroundTime.equals("") && !lastForegroundTime.toLowerCase().contains("null")){
            long time;
            try {
                time = Long.parseLong(lastForegroundTime);
            } catch(NumberFormatException ex){
                time=System.currentTimeMillis();
            }
            if((System.currentTimeMillis()-time)<=(60*60*1000)){
                return;
            }
        }
        // Stamped before starting, so an exception thrown by start still blocks another attempt
        // for an hour.
        setLastForegroundTime(context,""+System.currentTimeMillis());
        Notification_Foreground.start(context);
    }
    /**
     * Any exception is printed and swallowed, so set() goes on to the check and the worker.
     */
    public static void setAlarm(Context context){
        try {
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;
            alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmManagerReceiver.class);
            intent.setAction("zendator.org.action.ALARM");
            // From API 31 a PendingIntent must declare mutability; this one is created mutable.
            if(Build.VERSION.SDK_INT>=31)
                alarmIntent = PendingIntent.getBroadcast(context, notificationCode, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                alarmIntent = PendingIntent.getBroadcast(context, notificationCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long val=5*60*1000;
            long time = System.currentTimeMillis()+val;
            // setAlarmClock fires at the exact time even in Doze; the same PendingIntent is passed
            // as the alarm clock's show intent.
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(time,alarmIntent),alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkNotification(Context context){
        try {
            String jsonData = getNotiPendingResult(context);
            // Entries are maps read from the "Insplist" array; unparsable or empty JSON lands in
            // the catch below.
            ArrayList<HashMap<String, String>> maplist  = GetJsonData.getData(jsonData,"Insplist");
            // Ascending by date, so the loop below meets the earliest due entry first.
            maplist = setOrderByDate(maplist,"insp_cdate");

            // Check first install to put all previous notification to shown;
            boolean isFirst = getIsFirstInstall(context);
            // On first run, past entries are appended to the shown-dates string so they are not
            // fired. Because getLastNoti clears a string lacking today's date, only entries dated
            // today survive this marking.
            if(isFirst){
                Date currentDate = new Date();
                for(int i=0;i<maplist.size();i++){
                    String cDate = maplist.get(i).get("insp_cdate");
                    String lastNotiDateTime = getLastNoti(context);
                    Date date = getDate(cDate);
                    if(date != null && date.before(currentDate)) {
                        setLastNoti(context, lastNotiDateTime + "  " + cDate);
                    }
                }
                setIsFirstInstall(context,"1");
            }
             //Check if showing time is passed
            Date currentDate = new Date();
            // Read once for filtering; fireNotification re-reads and re-checks it before posting.
            String lastNotiDateTime = getLastNoti(context);

            for(int i=0;i<maplist.size();i++){
                String cDate = maplist.get(i).get("insp_cdate");
                // Only entries whose date string contains today's yyyy-MM-dd are candidates.
                if(!cDate.contains(getCurrentDateYMD2())){
                    continue;
                }
                // Substring test against the space-separated list of dates already shown.
                if(lastNotiDateTime.contains(cDate)){
                    continue;
                }
                Date date = getDate(cDate);
                if(date != null && date.before(currentDate)){
                    String imageURL = maplist.get(i).get("insp_link");
                    String title = maplist.get(i).get("insp_title");
                    String description = "";
                    description = checkNull(description);
                    // Type "1" makes fireNotification post without adding the entry to the stored
                    // notification list.
                    String type = "1";
                    fireNotification(context,title,description,maplist.get(i).get("insp_cdate"),imageURL,type);
                    // Stops after the first due entry, so each check posts at most one
                    // notification.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the JSON handling above threw, so the foreground start does not depend on
        // the list.
        cn = new ConnectionDetector(context);
        if(cn.isConnectingToInternet()){
            callForeground(context);
        }
    }
    /**
     * Maps null and "null" in any letter case to "".
     */
    public static String checkNull(String dd){
        if(dd==null)
            dd="";
        if(dd.toLowerCase().equals("null"))
            dd="";
        return dd;
    }
    /**
     * Returns true only when a notification is posted; it repeats the today and already-shown
     * checks, so it can be called directly with any date string.
     */
    public static boolean fireNotification(Context context,String title,String msg,String cdate,String imageURL,String type){
        title = checkNull(title);
        msg = checkNull(msg);
        cdate = checkNull(cdate);
        imageURL = checkNull(imageURL);
        type = checkNull(type);
        boolean shown=false;
        if(!cdate.contains(getCurrentDateYMD2())){
            return shown;
        }
        String lastNotiDateTime = getLastNoti(context);
        if(!lastNotiDateTime.contains(cdate)){
            Bitmap bmp=null;
            // A locally stored image is preferred; if none decodes, the image is downloaded on the
            // calling thread.
            if(!imageURL.equals("")){
                try {
                    if(StoreImageFromBitmap1.isImageAvail(context,imageURL)){
                        bmp= BitmapFactory.decodeFile(StoreImageFromBitmap1.getLocalPath(context,imageURL));
                    }
                }catch (Exception ex){

                }
                if(bmp==null) {
                    bmp = getBitmapFromURL(imageURL);
                }
            }
            // The date is recorded before posting, so a failure while posting does not repeat the
            // notification.
            setLastNoti(context,lastNotiDateTime + "  " +cdate);
            // Only types empty or "0" are also added to the stored notification list, marked
            // unread with the current time.
            if(type.equals("") || type.equals("null") || type.equals("0")){
                String sentTime=""+System.currentTimeMillis();
                ArrayList<HashMap<String,String>> Arraylist = new ArrayList<HashMap<String,String>>();
                HashMap<String,String> datamap=new HashMap<String,String>();
                datamap.put("NotificationTitle", title);
                datamap.put("Notification", msg);
                datamap.put("Time", sentTime);
                datamap.put("NotificationImage", imageURL);
                datamap.put("IsRead", "0");
                datamap.put("NotificationType", type);
                Arraylist.add(datamap);

                Notification_Data.addNotiArray(context,Arraylist);
            }
            Notification_Data.sendNotificationNoti(context,title,msg,bmp,imageURL,type);
            shown=true;
        }
        return shown;
    }
    /**
     * Blocking network call that must not run on the main thread; returns null on IOException or
     * when the stream is not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        String imageURL = src;
        if(!imageURL.toLowerCase().contains("http") && !imageURL.toLowerCase().contains("www.")){
            imageURL = "https://www.app-host.example"+imageURL;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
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
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns null when the text does
     * not match.
     */
    public static Date getDate(String CertainDate) {
        String dateStr = CertainDate;
        SimpleDateFormat currentTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = currentTimeFormat.parse(dateStr);
        } catch (ParseException e) {
            date1=null;
        }
        return date1;
    }
    /**
     * Today's date in the default time zone, used as the substring key that marks stored strings
     * as current.
     */
    public static String getCurrentDateYMD2(){
        String dd="";
        SimpleDateFormat currentTimeFormat=new SimpleDateFormat("yyyy-MM-dd");
        dd=currentTimeFormat.format(new Date());
        return dd;
    }
    /**
     * Sorts the given list in place and returns it; a pair where either date fails to parse
     * compares as equal.
     */
    public static ArrayList<HashMap<String,String>> setOrderByDate(ArrayList<HashMap<String,String>> alist, final String Key){
        Collections.sort(alist, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> m1, HashMap<String, String> m2) {
                try {
                    String ss1=m1.get(Key);
                    String ss2=m2.get(Key);
                    Date d1=getDate(ss1);
                    Date d2=getDate(ss2);
                    if(d1!=null && d2!=null){
                        return d1.compareTo(d2);
                    }else {
                        return 0;
                    }
                } catch (android.net.ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
        return alist;
    }
    /**
     * Stores the raw JSON that checkNotification parses.
     */
    public static void setNotiPendingResult(Context context,String val){
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("NotiPendingResult",val);
        edit.apply();
    }
    /**
     * Stored JSON that lacks today's date is treated as stale: "" is returned and the shown-dates
     * string is reset, while the JSON itself stays stored.
     */
    public static String getNotiPendingResult(Context context){
        String dd="";
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        if (pref.contains("NotiPendingResult")){
            dd=pref.getString("NotiPendingResult","");
            if(!dd.equals("") && !dd.contains(getCurrentDateYMD2())){
                setLastNoti(context,"");
                dd="";
            }
        }
        return dd;
    }
    public static void setLastNoti(Context context,String val){
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("LastNotiDateTime",val);
        edit.apply();
    }
    /**
     * Self-resetting on read: a stored value such as "  " plus yesterday's date lacks today's
     * date, so it is cleared and "" is returned.
     */
    public static String getLastNoti(Context context){
        String dd="";
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        if (pref.contains("LastNotiDateTime")){
            dd=pref.getString("LastNotiDateTime","");
            if(!dd.equals("") && !dd.contains(getCurrentDateYMD2())){
                setLastNoti(context,"");
                dd="";
            }
        }
        return dd;
    }
    public static void setLastWorkerTime(Context context,String val){
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("LastWorkerTime",val);
        edit.apply();
    }
    /**
     * Raw millisecond string, or "" when the key is absent; callers parse it.
     */
    public static String getLastWorkerTime(Context context){
        String dd="";
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        if (pref.contains("LastWorkerTime")){
            dd=pref.getString("LastWorkerTime","");
        }
        return dd;
    }
    public static void setLastForegroundTime(Context context,String val){
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("LastForegroundTime",val);
        edit.apply();
    }
    /**
     * Raw millisecond string, or "" when absent; only callForeground reads it.
     */
    public static String getLastForegroundTime(Context context){
        String dd="";
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        if (pref.contains("LastForegroundTime")){
            dd=pref.getString("LastForegroundTime","");
        }
        return dd;
    }
    public static void setIsFirstInstall(Context context,String val){
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString("IsFirstInstall",val);
        edit.apply();
    }
    /**
     * Reports true until setIsFirstInstall stores "1"; any other stored value also counts as a
     * first install.
     */
    public static boolean getIsFirstInstall(Context context){
        String dd="";
        SharedPreferences pref =context.getSharedPreferences(SharePrefrence, 0);
        if (pref.contains("IsFirstInstall")){
            dd=pref.getString("IsFirstInstall","");

        }
        if(dd.equals("1")){
            return false;
        }else {
            return true;
        }
    }

}

/*
 * Runs a foreground service that works through a persisted download queue one entry at a time.
 * onCreate posts the foreground notification and calls startDownload. startDownload takes the
 * queue head from DownloadData, derives the local target path and the URL, and launches a fresh
 * DownloadAsync. The task checks availability with a HEAD request, then resumes or restarts the
 * transfer into the local file and broadcasts rising percentages under BROADCAST_ACTION.
 * onPostExecute copies a finished file to the chosen storage location, removes its queue entry and
 * calls startDownload again, so the loop runs until the queue is empty or the device is offline.
 */
package zendator.org;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import zendator.alarm.MyOneTimeWorkerDownload;
import zendator.utils.ConnectionDetector;
import zendator.utils.MyAsync;
import zendator.utils.StoregePath2;
import zendator.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Download extends Service {

    URL url;
    Context mContext;
    DownloadAsync downloadAsync;
    /**
     * Raw queue URL of the entry being processed, before scheme or space changes, so it still
     * equals the stored value that removeDownload matches; it is also sent as the "PT" extra.
     */
    public static String currentDownloadPath = "";
    /**
     * Both are overwritten by each startDownload call and then read by the running task and by
     * onPostExecute's copy step.
     */
    String FileInternalPath = "", FileWebPath = "";
    /**
     * Progress broadcasts carry the percentage in "DP" and the queue URL in "PT".
     */
    public static final String BROADCAST_ACTION = "com.download.completed";
    ConnectionDetector cn;
    Context context;
    /**
     * A single Intent is reused for every broadcast, with its extras overwritten each time.
     */
    Intent intent;
    /**
     * Must match in createNotificationChannel and in the builder in Notify, or the notification
     * has no channel on API 26 and above.
     */
    String NOTIFICATION_CHANNEL_ID = "ZendaTor_03";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work starts in onCreate, which runs once per service instance, so start requests to an
        // already running service trigger nothing new; START_NOT_STICKY keeps the system from
        // recreating a killed service.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        mContext = Download.this;
        cn = new ConnectionDetector(getApplicationContext());
        downloadAsync = new DownloadAsync();
        intent = new Intent(BROADCAST_ACTION);

        // A service started with startForegroundService must call startForeground promptly, which
        // Notify does before any download work begins.
        Notify("ZendaTor", "Downloading...");

        startDownload();
    }

    /**
     * Processes the first queued entry, or stops the service when the queue is empty or the
     * device is offline. onPostExecute calls this again after every attempt, which forms the
     * queue loop.
     */
    public void startDownload(){

        // Entries with an empty or "null" URL are purged first, so the head read below has a
        // usable URL string.
        DownloadData.removeNullURL(getApplicationContext());
        ArrayList<HashMap<String, String>> arrayList = DownloadData.getArray(getApplicationContext());

        if(arrayList.size()!=0 && cn.isConnectingToInternet()) {

            String path = "";
                // Appending to "" turns a missing key into the text "null" instead of throwing.
                path += arrayList.get(0).get(Book_List.Key_url);
            if (path.equals("")) {
                path = "";
            }

            currentDownloadPath = arrayList.get(0).get(Book_List.Key_url);

            FileWebPath = URLString.getReplaceURL(path);
            FileInternalPath = URLString.getPDFPath(getApplicationContext()) + FileWebPath;

            Log.e("FileInternalPath", "="+FileInternalPath);

            try {
                // The parent directory is everything before the last '/', created so
                // RandomAccessFile can open the file later; a path without '/' throws here and is
                // only logged.
                String createPath = FileInternalPath.substring(0, FileInternalPath.lastIndexOf("/"));
                File file = new File(createPath);

                if (!file.exists()) {
                    file.mkdirs();
                }

            } catch (Exception e) {
                Log.e("error", "" + e.toString());
            }

            try {
                // Add a scheme when the stored URL has none
                try {
                    if(!path.contains("http://") && !path.contains("https://")){
                        if(!path.equals("") && !path.equals("null")) {
                            path = "http://" + path;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                path = path.replaceAll(" ", "%20");
                url = new URL(path);
                Log.e("url", "=="+url);
            } catch (MalformedURLException e) {
                Log.e("error", "" + e.toString());
            } catch (Exception e) {
                Log.e("error", "" + e.toString());
            }

            // An AsyncTask instance can execute only once, so the old one is cancelled (it has
            // already finished when called from onPostExecute) and a new one is built for each
            // entry.
            if (!downloadAsync.isCancelled()) {
                downloadAsync.cancel(true);
            }

            downloadAsync = new DownloadAsync();
            MyAsync.callAsync2(downloadAsync);
        }else{
            // Empty queue or offline: the foreground service ends. Queued entries stay for the next
            // start (Download_List's restart, a new download).
            stopSelf();
        }
    }

    /**
     * One task per queue entry: downloadPercentage holds the highest progress reported so far and
     * isExist the HEAD result, both starting fresh with each new instance.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {

        int downloadPercentage = 0;
        boolean isExist = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try{
                // onPreExecute runs on the main thread, so this lifts StrictMode checks for the
                // main thread from here on.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Check with a HEAD request that the file is available
            if(cn.isConnectingToInternet()) {
                try {
                    // setFollowRedirects is static and affects every HttpURLConnection in the
                    // process; a redirect response is then not 200, so the file counts as
                    // unavailable.
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con =
                            (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("HEAD");

                    System.out.println(con.getResponseCode());
                    // Any status other than 200 marks the file missing; an IOException or being
                    // offline leaves isExist at its initial false.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        isExist = true;
                    } else {
                        isExist = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isExist){

                try {

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    File file = new File(FileInternalPath);
                    long downloadedSize = 0;
                    // A partial file on disk makes this a resume request: with 1000 bytes already
                    // stored the header is "Range: bytes=1000-".
                    if (file.exists()) {
                        urlConnection.setAllowUserInteraction(true);
                        downloadedSize = file.length();
                        urlConnection.setRequestProperty("Range", "bytes=" + (downloadedSize) + "-");
                    }

                    urlConnection.setConnectTimeout(14000);
                    urlConnection.setReadTimeout(20000);

                    urlConnection.connect();

                    String str_result = urlConnection.getHeaderField("content-range");

                    if (str_result != null) {
                        String[] connectionRanges = str_result.substring("bytes=".length()).split("-");
                        Log.e("connectionRanges[0]", "=" + connectionRanges[0]);
                        try {
                            connectionRanges[0] = connectionRanges[0].replace("*/", "");
                            downloadedSize = Long.valueOf(connectionRanges[0]);
                        } catch (NumberFormatException numberError) {
                            // Fallback keeps only the digits of the first piece.
                            downloadedSize = Long.valueOf(connectionRanges[0].replaceAll("[^0-9]", ""));
                            Log.e("ErrorNum ", numberError.toString());
                        }
                    } else {
                        downloadedSize = 0;
                    }

                    // Without Content-Range the server sends the whole file from byte 0, so a
                    // partial file is deleted and writing starts at offset 0.
                    if (str_result == null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    InputStream inputStream;
                    // Responses of 400 and above carry an error page rather than the file, so
                    // nothing is written for them.
                    if (urlConnection.getResponseCode() >= 400) {
                        // The range cannot be served when the whole file is already on disk: the
                        // Content-Range of the refusal then gives the file's length.
                        if (urlConnection.getResponseCode() == 416 && str_result != null && file.length() == downloadedSize) {
                            publishProgress("100");
                        }
                        urlConnection.disconnect();
                        return null;
                    } else {
                        inputStream = urlConnection.getInputStream();
                    }
                    // Content-Length covers only the remaining part. For example, 1000 bytes on
                    // disk plus 3000 sent gives a total of 4000. It is -1 when not sent.
                    long contentLength = urlConnection.getContentLength();
                    long fileOriginalLength = contentLength + downloadedSize;

                    BufferedInputStream inStream = new BufferedInputStream(inputStream);
                    // "rw" creates the file if missing; seeking to downloadedSize appends after
                    // the bytes already on disk.
                    RandomAccessFile outStream = new RandomAccessFile(file, "rw");

                    try {
                        outStream.seek(downloadedSize);
                        byte[] buff = new byte[1024 * 1024];

                        int len;
                        int progresStatus = 0;
                        // The loop ends at end of stream, once the computed progress reaches 100,
                        // or when the task is cancelled.
                        while ((len = inStream.read(buff, 0, 1024)) != -1 && progresStatus != 100 && !isCancelled()) {
                            downloadedSize += len;
                            outStream.write(buff, 0, len);

                            if (contentLength >= 0) {
                                // Computed in long to avoid int overflow on large files: 2000 of
                                // 4000 bytes gives 2000*100/4000 = 50.
                                progresStatus = (int) (downloadedSize * 100 / fileOriginalLength);

                                publishProgress("" + progresStatus);
                            }
                        }

                        // Without a length, reaching the end of the stream marks the file complete.
                        if (contentLength < 0 && len == -1) {
                            publishProgress("100");
                        }
                    } finally {
                        // Runs whether the loop ends or throws; the exception is then logged
                        // below, progress stays under 100 and the entry remains queued for another
                        // try.
                        outStream.close();
                        inStream.close();
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("Error Dow", e.toString());
                }
            }

            return null;
        }

        //updating UI from Background Thread
        @Override
        protected void onProgressUpdate(String... values) {

            int value_int = 0;

            try{
                // A non-numeric value leaves 0, which is never above downloadPercentage, so
                // nothing is broadcast.
                value_int = Integer.parseInt(values[0]);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            // Only rising values are broadcast: updates of 30, 30, 45 send 30 and 45.
            if(value_int > downloadPercentage) {
                downloadPercentage = value_int;
                Log.e("EdownloadPercentage", "" + downloadPercentage);
                try {
                    intent.putExtra("DP", downloadPercentage);
                    intent.putExtra("PT", currentDownloadPath);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        //Once Thread Execution is Completed
        @Override
        protected void onPostExecute(String string1) {

            if (cn.isConnectingToInternet()) {
                // The file was confirmed unavailable while online, so the entry is dropped and the
                // loop does not retry it. When offline the entry is kept, and startDownload stops
                // the service.
                if(!isExist){
                    try {
                        DownloadData.removeDownload(getApplicationContext(), currentDownloadPath);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            Log.e("downloadPercentage", "" + downloadPercentage);

            // A file counts as complete only at 100%. Below that the entry stays queued and the
            // next startDownload picks it up again.
            if(downloadPercentage>=100){

                try {
                    // On API 28 and below the copy happens only when the SD card is selected,
                    // through a Storage Access Framework folder or a plain file path; above 28 it
                    // always copies to the default path.
                    if(android.os.Build.VERSION.SDK_INT<=28) {
                        if(StoregePath2.isSDCardSelected(getApplicationContext())) {

                            // Destination under a fixed top folder followed by the mapped web
                            // path; its folder part is taken below by cutting at the last '/'.
                            String SDCardFilePath = "/Free Gurukul/" + FileWebPath;

                            if (StoregePath2.isSDCardURI(getApplicationContext())) {

                                String createPath = SDCardFilePath.substring(0, SDCardFilePath.lastIndexOf("/"));
                                DocumentFile pictureFile = StoregePath2.createFolder(getApplicationContext(), createPath);
                                StoregePath2.CopyFile(getApplicationContext(), FileInternalPath, pictureFile);
                            } else {

                                String CopyPath = StoregePath2.getDefaultPath(getApplicationContext()) + "/" + SDCardFilePath;

                                File file = new File(FileInternalPath);
                                StoregePath2.copyFormFile(getApplicationContext(), file, CopyPath);

                                Log.e("InternalPath", "=" + FileInternalPath);
                                Log.e("CopyPath", "=" + CopyPath);
                            }
                        }
                    }else{
                        String SDCardFilePath = "/Free Gurukul/" + FileWebPath;
                        String CopyPath = StoregePath2.getDefaultPath(getApplicationContext()) + "/" + SDCardFilePath;

                        File file = new File(FileInternalPath);
                        StoregePath2.copyFormFile(getApplicationContext(), file, CopyPath);

                        Log.e("InternalPath", "=" + FileInternalPath);
                        Log.e("CopyPath", "=" + CopyPath);
                    }

                    try {
                        // Sent directly rather than through onProgressUpdate, so listeners get a
                        // final 100 even when it was already reported.
                        intent.putExtra("DP", 100);
                        intent.putExtra("PT", currentDownloadPath);
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Sits outside the copy's try block, so the entry leaves the queue even if the
                    // copy threw.
                    DownloadData.removeDownload(getApplicationContext(), currentDownloadPath);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Asks the media scanner to index the local file after every attempt; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{FileInternalPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            // Continues with the next queue head, or stops the service when none remain or the
            // device is offline.
            startDownload();
        }
    }

    @Override
    public void onDestroy() {

        // cancel(true) interrupts the worker thread, and the read loop also stops on isCancelled.
        if(!downloadAsync.isCancelled()){
            downloadAsync.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Cancels the task, removes notification 99 and stops; onDestroy then finds the task already
     * cancelled and skips its own cancel.
     */
    public void cancelService(){

        if(!downloadAsync.isCancelled()){
            downloadAsync.cancel(true);
        }

        cancelNotification(getApplicationContext());
        stopSelf();
    }

    /**
     * 99 is the id Notify passes to startForeground.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(99);
    }

    private void Notify(String notificationTitle, String notificationMessage) {

        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent(this, Download_List.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31 and above require an explicit mutability flag; the time-based request code
            // gives each call its own PendingIntent.
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        createNotificationChannel();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above the service is started with the data-sync foreground type.
            startForeground(99, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(99, notificationBuilder.build());
        }
    }

    private void createNotificationChannel() {
        // Channels exist from API 26; creating one with an existing id later keeps the sound,
        // light and vibration settings from its first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "ZendaTor Notification.",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("ZendaTor Notification.");
            channel.setSound(null,null);
            channel.enableLights(false);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Matches running services by this class's name; from API 26 getRunningServices lists only the
     * caller's own services.
     */
    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Download.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void start(Context context) {
        // Android 12 restricts starting foreground services from the background, so a tagged
        // one-time WorkManager job is enqueued instead of starting the service here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            OneTimeWorkRequest work =
                    new OneTimeWorkRequest.Builder(MyOneTimeWorkerDownload.class)
                            .addTag("MyOneTimeWorkerDownload")
                            .build();

            WorkManager.getInstance(context).enqueue(work);
            
        }else{
            startMyForeground(context);
        }
    }

    public static void startMyForeground(Context context){
        Intent intentService = new Intent(context, Download.class);
        // startForegroundService exists from API 26 and obliges the service to call
        // startForeground, which onCreate does through Notify.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}

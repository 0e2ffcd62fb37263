/*
 * Shows the queue of pending downloads as a list with a progress bar and a cancel button per row.
 * On creation a background task loads the rows from DownloadData into Download_List_Array, which
 * the adapter shares and displays. While the screen is in front, a broadcast receiver writes the
 * reported percentage into the row whose url matches the broadcast. Cancelling a row removes it
 * from the stored queue and from the list, restarts the Download service if that row was the
 * current download, and deletes its local file if one is found.
 */
package zendator.org;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.MyAsync;
import zendator.utils.PDFAvailable;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Download_List extends AppCompatActivity {

    /**
     * Key under which the receiver stores each row's latest percentage as a string; the adapter
     * reads it back under the same key.
     */
    public static final String Key_Percentage = "Percentage";

    /**
     * Download_List_Array is the list object the adapter displays and that click and the receiver
     * change by index. Path_Array is the list of storage locations used to find a download's local
     * file.
     */
    ArrayList<HashMap<String, String>> Download_List_Array, Path_Array;

    DownloadListAsync downloadListAsync;

    ImageView imgLeft;
    TextView txtTitle;
    ListView listView;

    Download_List_Adapter download_list_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);

        SetStatusBar.set(Download_List.this,R.color.colorPrimaryDark);

        // Loaded before any row can be clicked, since click needs it to find the local file.
        Path_Array=StoregePath2.getPath(getApplicationContext());

        txtTitle= findViewById(R.id.txtTitle);
        listView= findViewById(R.id.listView);

        imgLeft= findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        txtTitle.setText("Download List");

        // Kept in a field so onDestroy can cancel the same task.
        downloadListAsync=new DownloadListAsync();
        MyAsync.callAsync(downloadListAsync);
    }

    /**
     * Loads the download queue off the UI thread. onPreExecute creates a fresh list, and
     * onPostExecute fills it with the rows the background step loaded.
     */
    private class DownloadListAsync extends AsyncTask<Void, Void, Void> {

        ArrayList<HashMap<String, String>> tmp_Download_List_Array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Download_List_Array=new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on a worker thread; the result goes to onPostExecute through this field rather
            // than through the return value.
            tmp_Download_List_Array=DownloadData.getArray(getApplicationContext());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Copies into the list made in onPreExecute; the adapter is built on that same list
            // object, so later removals and percentage updates show after notifyDataSetChanged.
            for(int i=0;i<tmp_Download_List_Array.size();i++){
                Download_List_Array.add(tmp_Download_List_Array.get(i));
            }

            download_list_adapter=new Download_List_Adapter(Download_List.this, Download_List_Array);

            download_list_adapter.notifyDataSetChanged();

            listView.setAdapter(download_list_adapter);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the worker if it is still loading; on a task that has already
        // finished, cancel has no effect.
        if(!downloadListAsync.isCancelled()){
            downloadListAsync.cancel(true);
        }

    }

    public void back(){
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * pos is the adapter row position. The url is read before the row is removed, because removal
     * shifts later rows down: with rows 0, 1 and 2, cancelling pos 1 leaves the former row 2 at
     * index 1.
     */
    public void click(int pos){

        String url=""+Download_List_Array.get(pos).get(Book_List.Key_url);

        //remove url

        DownloadData.removeDownload(getApplicationContext(),url);

        Download_List_Array.remove(pos);

        download_list_adapter.notifyDataSetChanged();

        // Only the entry that Download reports as current needs the service restarted; any other
        // entry is simply dropped from the stored queue.
        if(url.equals(Download.currentDownloadPath)){
            refreshDownload();
        }

        // An empty result means no local file was found, and nothing is deleted.
        String tmp_path=PDFAvailable.GetPath(Path_Array,url);

        if(!tmp_path.equals("")){
            File file=new File(tmp_path);
            if(file.exists()){
                file.delete();
            }
        }

    }

    /**
     * Cancels, stops, then starts the Download service again, each step in its own try so one
     * failure does not skip the steps after it.
     */
    public void refreshDownload(){

        try {
            new Download().cancelService();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            Intent stop_download = new Intent(Download_List.this, Download.class);
            stopService(stop_download);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            //start download again
            Download.start(Download_List.this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Downloading List View");

        // From API 33 the receiver is registered with RECEIVER_EXPORTED, from API 26 to 32 with
        // RECEIVER_NOT_EXPORTED, and below API 26 with no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"),Context.RECEIVER_EXPORTED);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"),Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("com.download.completed"));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so progress updates arrive only while the
        // screen is in front.
        unregisterReceiver(this.broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            // "DP" carries the percentage and defaults to 0 when absent; "PT" is compared with
            // each row's url. For DP 45 and a PT equal to row 1's url, row 1 gets Percentage "45".
            // Only the first matching row is updated, and a null PT matches no row.
            int Percentage=intent.getIntExtra("DP", 0);
            String PageTitle=intent.getStringExtra("PT");

            for(int i=0;i<Download_List_Array.size();i++){
                HashMap<String, String> tmp=Download_List_Array.get(i);

                String url=""+tmp.get(Book_List.Key_url);
                if((""+url).equals(PageTitle)){
                    tmp.put(Key_Percentage,""+Percentage);
                    Download_List_Array.set(i,tmp);
                    if(download_list_adapter!=null){
                        download_list_adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }

        }
    };

}

/*
 * Shows the stored notifications in a list and opens what a tapped row names through
 * Notification_Data.open, using the same type and image keys that sendNotificationNoti puts in a
 * system notification's intent. The stored copy is marked read as soon as the screen is built. The
 * row colours come from the list loaded just before that. When the activity is started from a
 * system notification, the extras are handed to the same open call.
 */
package zendator.FCM;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import zendator.org.MyApplication;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

/**
 * The notification list that the bell opens: the stored notifications, newest first, the unread
 * ones marked, all read once shown. A tap opens what the notification names; a tapped system
 * notification opens this screen with its type and image, and that at once.
 */
public class Notification_List extends AppCompatActivity {
    /**
     * Filled once in onCreate; the adapter and the click listener both index into this same list,
     * so row positions match.
     */
    ListView listView;
    TextView txtNoFound;
    ArrayList<HashMap<String, String>> Noti_Array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registered here and removed in onDestroy so TempData.Activity_Array only holds screens
        // that are still alive.
        TempData.Activity_Array.add(this);
        listView = findViewById(R.id.listView);
        txtNoFound = findViewById(R.id.txtNoFound);

        Noti_Array = Notification_Data.getNotiArray(this);
        // An empty store shows the "not found" text in place of an empty list.
        txtNoFound.setVisibility(Noti_Array.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new NotiAdapter());
        // Marks every stored notification read after the list has been loaded and given to the
        // adapter, so the next opening shows none of them as unread.
        Notification_Data.readNotiArray(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> row = Noti_Array.get(position);
                Notification_Data.open(Notification_List.this, row.get("NotificationType"), row.get("NotificationImage"));
            }
        });
        // A null bundle means a fresh start, so a screen re-created after rotation does not open
        // the target a second time.
        if (savedInstanceState == null && getIntent().hasExtra("NotificationType")) {
            Notification_Data.open(this, getIntent().getStringExtra("NotificationType"),
                    getIntent().getStringExtra("NotificationImage"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Notification List");
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the array never keeps a destroyed activity.
        TempData.Activity_Array.remove(this);
        super.onDestroy();
    }

    class NotiAdapter extends ArrayAdapter<HashMap<String, String>> {
        NotiAdapter() {
            super(Notification_List.this, 0, Noti_Array);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row comes back with the previous row's text, colour and image visibility,
            // so each of them is set again below.
            View vi = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.notification_list_adapter, parent, false);
            HashMap<String, String> hm = Noti_Array.get(position);
            ((TextView) vi.findViewById(R.id.txtTitle)).setText(URLString.isNull(hm.get("NotificationTitle")));
            ((TextView) vi.findViewById(R.id.txtMsg)).setText(URLString.isNull(hm.get("Notification")));
            String time = "";
            try {
                // A missing or non-numeric Time makes Long.parseLong throw NumberFormatException,
                // which leaves the time blank; for example "0" formats as the epoch in the
                // device's zone.
                time = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(Long.parseLong(hm.get("Time"))));
            } catch (NumberFormatException e) {
            }
            ((TextView) vi.findViewById(R.id.txtTime)).setText(time);
            // Rows still flagged "0" from the load above get the unread colour.
            vi.setBackgroundResource("0".equals(hm.get("IsRead")) ? R.color.clr_unread : R.color.dialog_bg);
            ImageView img = vi.findViewById(R.id.img);
            String image = URLString.isNull(hm.get("NotificationImage"));
            // An empty image hides the view rather than leaving a recycled row's picture visible.
            img.setVisibility(image.equals("") ? View.GONE : View.VISIBLE);
            if (!image.equals("")) {
                Picasso.get().load(image).into(img);
            }
            return vi;
        }
    }
}

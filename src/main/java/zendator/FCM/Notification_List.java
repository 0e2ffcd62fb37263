package zendator.FCM;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bell's screen: the received notifications, newest last; opening it marks them all read.
 */
public class Notification_List extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        ArrayList<HashMap<String, String>> rows = Notification_Data.getNotiArray(this);
        ArrayList<String> items = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            items.add(row.get("NotificationTitle") + "\n" + row.get("Notification"));
            row.put(Notification_Data.Key_IsRead, "1");
        }
        getSharedPreferences(Notification_Data.PREFERENCES, MODE_PRIVATE).edit()
                .putString(Notification_Data.Key_Array, new JSONArray(rows).toString()).apply();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}

/*
 * Reads the stored class result and lists each entry under "volunteerclass" as its title and its
 * formatted class time.
 */
package zendator.onlineclass;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetJsonData;
import zendator.utils.URLString;

/** The classes the user volunteers for (the class list's "volunteerclass"): each title with its time. */
public class VolunteerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_activity);
        ArrayList<String> rows = new ArrayList<>();
        // Reads the saved class result rather than the network, so the screen works offline and
        // shows only what was last stored.
        for (HashMap<String, String> map : GetJsonData.getData(OfflineData.getClassResult(getApplicationContext()), "volunteerclass")) {
            // The title and time are joined with a line break so simple_list_item_1 shows them on
            // two lines.
            rows.add(URLString.isNull(map.get("class_title")) + "\n" + ConvertDate.HHTOhh(URLString.timeConversion(map.get("class_time"))));
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}

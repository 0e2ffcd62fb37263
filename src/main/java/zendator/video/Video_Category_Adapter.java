/*
 * Fills the category grid with one cell per map in the caller's list, showing the Telugu name and
 * the video count with a fixed Telugu suffix; cells are reused through a tagged holder, and the
 * list is read at bind time, so changes show after notifyDataSetChanged.
 */
package zendator.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zendator.org.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Video_Category_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater belongs to this adapter instance.
     */
    private LayoutInflater inflater = null;

    public Video_Category_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        TextView txt, txtTotal;

        MyHolderView(View convertView) {
            txt = (TextView) convertView.findViewById(R.id.txt);
            txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holder = null;
        // New cells get a holder stored in their tag; reused cells read it back, sparing two
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_category_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (MyHolderView) convertView.getTag();
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap = data.get(position);

        // A missing key is shown as the text null, since concatenation renders null that way; a
        // map without total_video shows null before the suffix.
        String vacat_name_tel = ""+dataMap.get("vacat_name_tel");
        String total_video = ""+dataMap.get("total_video");

        holder.txt.setText(vacat_name_tel);

        holder.txtTotal.setText(total_video+" వీడియోలు");

        return convertView;
    }
}

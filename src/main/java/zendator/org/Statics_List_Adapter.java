/*
 * Fills one list row per map in the given list with a category name and its download and share
 * totals. getView inflates the row layout only when no recycled view is offered. It keeps the
 * three text views in a holder stored as the view's tag, and on reuse only rewrites their texts
 * from the map at that position. The list is held by reference, so the caller owns it and must
 * call notifyDataSetChanged after changing it.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Statics_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter keeps its own inflater, taken from the activity passed to it.
     */
    private LayoutInflater inflater = null;

    public Statics_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, boxed, rather than the row's map; code that needs the row must
     * index the list directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyHolderView holderView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statics_list_adapter, null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);

        // Concatenating with "" turns a missing key or a null value into the text "null", which
        // the checks below then blank out; a stored string such as "NULL" is blanked too.
        String category_name_tel = "" + map.get("category_name_tel");
        String total_download = "" + map.get("total_download");
        String total_shared = "" + map.get("total_shared");

        if (category_name_tel.toLowerCase().equals("null")) {
            category_name_tel = "";
        }
        if (total_download.toLowerCase().equals("null")) {
            total_download = "";
        }
        if (total_shared.toLowerCase().equals("null")) {
            total_shared = "";
        }

        holderView.txtCatName.setText(category_name_tel);
        // Example: a map with no total_download entry shows "Downloads: " with nothing after the
        // label.
        holderView.txtDownloads.setText("Downloads: " + total_download);
        holderView.txtShared.setText("Shared: " + total_shared);
        return convertView;
    }

    class MyHolderView {
        TextView txtCatName, txtDownloads, txtShared;

        MyHolderView(View v1) {
            txtCatName = v1.findViewById(R.id.txtCatName);
            txtDownloads = v1.findViewById(R.id.txtDownloads);
            txtShared = v1.findViewById(R.id.txtShared);
        }
    }
}

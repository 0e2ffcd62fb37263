/*
 * Binds each category row map to a grid cell, showing the Key_name_tel value as the title plus an
 * icon and a count label chosen by Key_Type. Cells are reused through a MyHolderView kept in the
 * view's tag. The list passed in is held by reference, so rows appended by All_Category show after
 * notifyDataSetChanged.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class All_Category_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;

    public All_Category_Adapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row map. A caller that needs the row reads it from its own
        // list, as All_Category does on a tap.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolderView holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_category_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);
        String name_tel = "", total = "", Type = "";
        // Appending to an empty string turns a missing key into the text "null" instead of a null
        // reference.
        name_tel = name_tel + map.get(All_Category.Key_name_tel);
        total = total + map.get(All_Category.Key_total);
        Type = Type + map.get(All_Category.Key_Type);

        // A total of "" or "null" in any letter case is shown blank. For example, "NULL" becomes
        // "", so the cell shows only a space and the label.
        if (total.equals("") || total.toLowerCase().equals("null")) {
            total = "";
        }

        holder.txt.setText(name_tel);

        if (Type.equals("V")) {
            holder.img.setImageResource(R.drawable.video_play);
            holder.txtTotal.setText(total + " " + "\u0c35\u0c40\u0c21\u0c3f\u0c2f\u0c4b\u0c32\u0c41");
        } else if (Type.equals("P")) {
            holder.img.setImageResource(R.drawable.pdficon);
            holder.txtTotal.setText(total + " " + "\u0c2a\u0c41\u0c38\u0c4d\u0c24\u0c15\u0c3e\u0c32\u0c41");
        } else if (Type.equals("I")) {
            holder.img.setImageResource(R.drawable.image_icon);
            holder.txtTotal.setText(total + " " + "\u0c1a\u0c3f\u0c24\u0c4d\u0c30\u0c3e\u0c32\u0c41");
        }

        return convertView;
    }


    /**
     * Holds a cell's three child views so that reuse skips findViewById. It is built only when a
     * cell is first inflated, so the moduleType 3 text size is applied once per cell.
     */
    class MyHolderView {
        ImageView img;
        TextView txt, txtTotal;

        MyHolderView(View view) {
            img = (ImageView) view.findViewById(R.id.img);
            txt = (TextView) view.findViewById(R.id.txt);
            txtTotal = (TextView) view.findViewById(R.id.txtTotal);

            if (TempData.moduleType == 3) {
                txt.setTextSize(16);
            }
        }
    }
}

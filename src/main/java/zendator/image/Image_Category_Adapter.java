/*
 * Binds each category map from the list to a grid cell showing its Telugu name and image count.
 * getCount reads the list size live, so rows the owner adds to the list appear after
 * notifyDataSetChanged. Recycled cells keep their MyHolderView in the view tag, so the child
 * lookups run once per inflated cell.
 */
package zendator.image;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zendator.org.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Image_Category_Adapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public Image_Category_Adapter(Activity p_activity,ArrayList<HashMap<String, String>> d) {
        activity = p_activity;
        // Keeps the caller's list reference; the owning activity adds rows to it later.
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position index, not the map; callers index the list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        View vi = convertView;
        final MyHolderView holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.image_category_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map=null;
        map=data.get(position);

        String mcat_name_tel= map.get(Image_Category.Key_mcat_name_tel);
        String total_images= map.get(Image_Category.Key_total_images);
        // The empty-string concatenation turns a missing key into the text "null" rather than
        // throwing.
        holder.txt.setText(""+mcat_name_tel);
        holder.txtTotal.setText(""+total_images + " చిత్రాలు");

        return vi;
    }

    class MyHolderView {
        TextView txt,txtTotal;

        MyHolderView(View vi) {
            txt=vi.findViewById(R.id.txt);
            txtTotal=vi.findViewById(R.id.txtTotal);
        }
    }
}

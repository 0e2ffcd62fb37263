/*
 * Fills each grid cell with a category image and its book count, reading rows by Category_Activity
 * keys. It prefers a local image file, written by Category_Activity's background download, and
 * falls back to loading the URL with Picasso when that file is absent.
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

import com.squareup.picasso.Picasso;

import zendator.utils.URLString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Category_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Category_Adapter(Activity a,
                          ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row map, so callers index the data list directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        ImageView img;
        TextView txtTotal;
        MyHolderView(View v) {
            img = (ImageView) v.findViewById(R.id.img);
            txtTotal = (TextView) v.findViewById(R.id.txtTotal);

        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolderView myHolderView = null;
        View vi = convertView;
        // Inflates only when nothing is recycled; otherwise reuses the holder stored in the view's
        // tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.category_list_adapter, null);
            myHolderView = new MyHolderView(vi);
            vi.setTag(myHolderView);
        } else {
            myHolderView = (MyHolderView) vi.getTag();

        }
        HashMap<String, String> category_list_adapter = new HashMap<String, String>();
        category_list_adapter = data.get(position);

        // A missing key becomes the text "null" through the concatenation, and this adapter does
        // not filter it.
        String sImg = "" + category_list_adapter.get(Category_Activity.Key_cat_img);
        String totalBooks = "" + category_list_adapter.get(Category_Activity.Key_total_book);

        // Builds the local file name from the URL with getReplaceURL, inside the hidden image
        // folder, and checks it on every bind, so a file saved later is used on the next redraw.
        String imgName = URLString.getReplaceURL(sImg);
        String path = URLString.getImageHidePath(activity) + "/" + imgName;
        File file = new File(path);
        // Picasso loads the local file when it exists; otherwise it fetches from the network URL.
        if (file.exists()) {
            Picasso.get().load(file).into(myHolderView.img);
        } else {
            Picasso.get().load(sImg).into(myHolderView.img);
        }
        // The count is shown as given, followed by a fixed label.
        myHolderView.txtTotal.setText(totalBooks+" పుస్తకాలు");
        return vi;
    }
}

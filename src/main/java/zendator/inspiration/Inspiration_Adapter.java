/*
 * Feeds an adapter view with one image per map in List_Array. The link for each entry comes from
 * its Inspiration_activity.key_insp_link value. Inspiration_activity.getImagePath turns that link
 * into a local file path. If that file exists, it is decoded and shown; otherwise Picasso loads
 * the link from the web. removeData drops entries but never empties the list.
 */
package zendator.inspiration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import zendator.org.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Inspiration_Adapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so removeData changes the caller's list
     * too.
     */
    ArrayList<HashMap<String ,String >> List_Array =new ArrayList<>();
    Activity mActivity;
    private LayoutInflater inflater;

    public Inspiration_Adapter( Activity activity,ArrayList<HashMap<String, String>> data ) {
        this.mActivity = activity;
        this.List_Array = data;
        inflater= LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return List_Array.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entry's map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            // Rows are inflated only when no recycled view is passed in; otherwise the old row is
            // reused.
            convertView=inflater.inflate(R.layout.inspiration_adapter, null);
        }
        ImageView imageView;
        imageView=(ImageView) convertView.findViewById(R.id.img);

        int postions=position%List_Array.size();
        // String concatenation turns a missing link into the text "null" rather than a null
        // reference.
        String link=""+List_Array.get(position%List_Array.size()).get(Inspiration_activity.key_insp_link);

        String path = Inspiration_activity.getImagePath(mActivity,link);

        // Prefer the locally cached copy, otherwise load from the web
        File file = new File(path);
        if(file.exists()){
            // Cancels any web load still pending for this recycled view, so it cannot overwrite
            // the local bitmap later.
            Picasso.get().cancelRequest(imageView);
            Bitmap bmp = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bmp);
        }else {
            Picasso.get().load(link).into(imageView);
        }

        return convertView;
    }







    public void removeData(int position) {
        // Removes only while more than one entry is left, so at least one image always remains.
        if(List_Array.size()>1) {
            List_Array.remove(position);
        }
    }


}

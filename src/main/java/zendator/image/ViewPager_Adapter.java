/*
 * Supplies pager pages built from a list of maps, one page per entry. Each page is inflated from
 * viewpager_adapter and added to the container. The same view is returned as the page key, which
 * isViewFromObject compares by identity. While building a page, the entry's "mid_link_thumb" and
 * "mid_link" values have their spaces encoded, and a file name and path are derived from the full
 * link.
 */
package zendator.image;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import zendator.org.R;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

class ViewPager_Adapter extends PagerAdapter {

    Activity mActivity;
    LayoutInflater mLayoutInflater;
    ArrayList<HashMap<String, String>> data_Array ;

    public ViewPager_Adapter(Activity activity , ArrayList<HashMap<String, String>> data) {
        this.mActivity = activity;
        this.mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list itself, so the page count follows any later change to that list.
        this.data_Array = data;
    }

    @Override
    public int getCount() {
        return data_Array.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view, so the layout's root must be a RelativeLayout or this cast
        // throws.
        return view == ((RelativeLayout) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_adapter, container, false);

        TouchImageView img = (TouchImageView) itemView.findViewById(R.id.img);

        // Both keys must be present in every entry; a missing one gives null, and the replaceAll
        // below then throws.
        String link_thumb=data_Array.get(position).get("mid_link_thumb");
        String link=data_Array.get(position).get("mid_link");

        // Only spaces are encoded; for example, "a b.jpg" becomes "a%20b.jpg".
        link_thumb=link_thumb.replaceAll(" ","%20");
        link=link.replaceAll(" ","%20");

        Log.e("link_thumb","-"+link_thumb);

        String strFileName=URLString.getReplaceURL(link);
        String strFilePath=URLString.getImageHidePath(mActivity)+"/"+strFileName;

        container.addView(itemView);

        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added and returned for this page.
        container.removeView((RelativeLayout) object);
    }
}

/*
 * Feeds a list with one ImageView per entry of the pages list, reusing recycled views and giving
 * each a tap that calls back into the owning ShowBook activity. The constructor keeps the
 * activity's own list, so entries filled in later show on the next getView. A null entry becomes a
 * blank white placeholder sized from the parent's width.
 */
package zendator.org;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One row a page of the book: its rendered bitmap, or an empty page of the screen's width while it
 * is not rendered. Tapping a page opens it zoomed.
 */
public class Show_Book_Adapter extends BaseAdapter {
    private final ShowBook activity;
    private final ArrayList<Bitmap> pages;

    public Show_Book_Adapter(ShowBook activity, ArrayList<Bitmap> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView page = (ImageView) convertView;
        // Only new views are set up here; a recycled convertView already carries the white
        // background and the zoom listener.
        if (page == null) {
            page = new ImageView(activity);
            page.setAdjustViewBounds(true);
            page.setBackgroundColor(0xffffffff);
            page.setOnClickListener(v -> activity.clickZoom());
        }
        Bitmap bitmap = pages.get(position);
        page.setImageBitmap(bitmap);
        int width = parent.getWidth();
        page.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bitmap != null ? ViewGroup.LayoutParams.WRAP_CONTENT : width * 1414 / 1000));
        return page;
    }
}

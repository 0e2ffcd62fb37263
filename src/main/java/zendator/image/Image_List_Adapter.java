/*
 * Binds image rows, maps with mid_* keys, to list cells showing title, view and share counts,
 * favourite state and a thumbnail loaded through Picasso. Each action icon forwards the row
 * position to the hosting activity, which the listeners cast to Image_List: clickShare with code
 * FB, TW, ML, WTA or SR, clickFav, or clickDownload. Cells are recycled through the MyHolderView
 * kept in the view tag, and listeners are set again on every bind.
 */
package zendator.image;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zendator.org.R;
import zendator.utils.TopCropImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Image_List_Adapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public Image_List_Adapter(Activity p_activity,ArrayList<HashMap<String, String>> d) {
        activity = p_activity;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final MyHolderView holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.image_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map=null;
        map=data.get(position);

        // Concatenating with "" turns a missing key or null value into the string "null"; the
        // checks below map that back to empty, ignoring case, so a missing mid_views ends up shown
        // as "Views : ".
        String mid_code= "" + map.get("mid_code");
        String mid_teltitle= "" + map.get("mid_teltitle");
        String mid_link_thumb= "" + map.get("mid_link_thumb");
        String mid_views= "" + map.get("mid_views");
        String mid_shares= "" + map.get("mid_shares");
        String mid_download= "" + map.get("mid_download");
        String IsFavorites= "" + map.get("IsFavorites");

        if(IsFavorites.toLowerCase().equals("null"))
            IsFavorites="";
        if(mid_teltitle.toLowerCase().equals("null"))
            mid_teltitle="";
        if(mid_code.toLowerCase().equals("null"))
            mid_code="";
        if(mid_views.toLowerCase().equals("null"))
            mid_views="";
        if(mid_download.toLowerCase().equals("null"))
            mid_download="";
        if(mid_shares.toLowerCase().equals("null"))
            mid_shares="";
        if(mid_link_thumb.toLowerCase().equals("null"))
            mid_link_thumb="";

        holder.txtTitle.setText(mid_teltitle);
        holder.txtViews.setText("Views : "+mid_views);
        holder.txtShares.setText("Shares : "+mid_shares);
        holder.txtCode.setText("Code : "+mid_shares);

        // Only the exact string "1" marks a favourite; anything else, including empty, shows
        // un_favorites.
        if(IsFavorites.equals("1"))
            holder.imgFavorites.setImageResource(R.drawable.favorites);
        else
            holder.imgFavorites.setImageResource(R.drawable.un_favorites);

        // Each listener captures this bind's position, and setting it again on every bind makes a
        // reused cell report the row it now shows.
        holder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickShare(position,"FB");
            }
        });

        holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickShare(position,"TW");
            }
        });

        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickShare(position,"ML");
            }
        });

        holder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickShare(position,"WTA");
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickShare(position,"SR");
            }
        });

        holder.imgFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickFav(position);
            }
        });

        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Image_List)activity).clickDownload(position);
            }
        });

        try {
            // Spaces in the thumbnail URL are percent-encoded before loading, so "a b.jpg" becomes
            // "a%20b.jpg".
            String images = mid_link_thumb.replaceAll(" ", "%20");
            // Picasso rejects an empty path, so an empty link is passed as null, which loads
            // nothing and cancels any pending request for this view.
            Picasso.get().load(images.isEmpty() ? null : images).into(holder.img);
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return vi;
    }

    class MyHolderView {
        TextView txtTitle,txtViews,txtShares,txtCode;
        ImageView imgFavorites,imgDownload;
        ImageView imgFB,imgTwitter,imgMail,imgWhatsapp,imgShare;
        TopCropImageView img;

        MyHolderView(View vi) {
            imgFavorites=vi.findViewById(R.id.imgFavorites);
            imgDownload=vi.findViewById(R.id.imgDownload);
            img=vi.findViewById(R.id.img);
            imgFB=vi.findViewById(R.id.imgFB);
            imgTwitter=vi.findViewById(R.id.imgTwitter);
            imgMail=vi.findViewById(R.id.imgMail);
            imgWhatsapp=vi.findViewById(R.id.imgWhatsapp);
            imgShare=vi.findViewById(R.id.imgShare);
            txtTitle=vi.findViewById(R.id.txtTitle);
            txtViews=vi.findViewById(R.id.txtViews);
            txtShares=vi.findViewById(R.id.txtShares);
            txtCode=vi.findViewById(R.id.txtCode);
            // The code label is hidden in every cell, so the text set on txtCode during binding is
            // not shown.
            txtCode.setVisibility(View.GONE);
        }
    }
}

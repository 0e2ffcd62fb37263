/*
 * Fills the video list with one row per map in the caller's list, reusing rows through a tagged
 * holder. Each bind blanks missing fields and writes the title, views, shares and code. It hides
 * the code for module types 2 and 3, shows a filled or empty favorite icon, and loads a thumbnail
 * that URLString.getThumb builds from vid_link. Share and favorite icons report the row position
 * back to the hosting Video_List through clickShare and clickFav.
 */
package zendator.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.TopCropImageView;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class Video_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference and read at each getCount and getView, so the owner must call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater belongs to this adapter instance.
     */
    private LayoutInflater inflater = null;

    public Video_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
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

    /**
     * The thumbnail is cast to TopCropImageView, so the layout's imgThumb must be that type or the
     * holder constructor throws ClassCastException.
     */
    class MyHolderView {

        ImageView imgFavorites, imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare;
        TopCropImageView imgThumb;
        TextView txtTitle, txtViews, txtShares, txtCode;

        MyHolderView(View convertView) {
            imgFavorites = (ImageView) convertView.findViewById(R.id.imgFavorites);
            imgFB = (ImageView) convertView.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) convertView.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) convertView.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) convertView.findViewById(R.id.imgWhatsapp);
            imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
            imgThumb = (TopCropImageView) convertView.findViewById(R.id.imgThumb);
            txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            txtViews = (TextView) convertView.findViewById(R.id.txtViews);
            txtShares = (TextView) convertView.findViewById(R.id.txtShares);
            txtCode = (TextView) convertView.findViewById(R.id.txtCode);

        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holder = null;
        // New rows get a holder in their tag; reused rows read it back, so every row must come
        // from this branch for the cast below to hold.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (MyHolderView) convertView.getTag();
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap = data.get(position);

        // Prefixing with an empty string turns a missing key into the text null, which the checks
        // below blank in any letter case; a map without vid_views shows Views : with nothing after
        // it, and a missing vid_link reaches getThumb as an empty string.
        String vid_teltitle = ""+dataMap.get("vid_teltitle");
        String vid_code = ""+dataMap.get("vid_code");
        String vid_views = ""+dataMap.get("vid_views");
        String vid_shares = ""+dataMap.get("vid_shares");
        String vid_link = ""+dataMap.get("vid_link");
        String IsFavorites = ""+dataMap.get("IsFavorites");


        if(IsFavorites.toLowerCase().equals("null")){
            IsFavorites = "";
        }

        if(vid_teltitle.toLowerCase().equals("null")){
            vid_teltitle = "";
        }

        if(vid_code.toLowerCase().equals("null")){
            vid_code = "";
        }

        if(vid_views.toLowerCase().equals("null")){
            vid_views = "";
        }

        if(vid_shares.toLowerCase().equals("null")){
            vid_shares = "";
        }

        if(vid_link.toLowerCase().equals("null")){
            vid_link = "";
        }

        holder.txtTitle.setText(vid_teltitle);
        holder.txtViews.setText("Views : "+vid_views);
        holder.txtShares.setText("Shares : "+vid_shares);
        holder.txtCode.setText("Code : "+vid_code);

        // Module types 2 and 3 hide the code line; other types leave its visibility as it is.
        if(TempData.moduleType == 2 || TempData.moduleType == 3) {
            holder.txtCode.setVisibility(View.GONE);
        }


        // Only the exact string 1 counts as a favorite; both branches set an image, so a recycled
        // row never keeps the previous row's icon.
        if(IsFavorites.equals("1")){
            holder.imgFavorites.setImageResource(R.drawable.favorites);
        } else {
            holder.imgFavorites.setImageResource(R.drawable.un_favorites);
        }

        // Listeners are set again on every bind so each captures the position now shown; the
        // activity must be a Video_List or the cast throws ClassCastException on click, and the
        // string names the share target.
        holder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickShare(position,"FB");
            }
        });

        holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickShare(position,"TW");
            }
        });

        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickShare(position,"ML");
            }
        });

        holder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickShare(position,"WTA");
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickShare(position,"SR");
            }
        });

        // The icon reflects IsFavorites as of the last bind, so a change shows once the row's map
        // is updated and the row is bound again.
        holder.imgFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Video_List) activity).clickFav(position);
            }
        });

        // Picasso shows list_bg while loading and on failure, and replaces any earlier request
        // bound to the same view, so a recycled row does not get the previous row's thumbnail.
        String thum_url = URLString.getThumb(vid_link);

        Picasso.get()
                .load(thum_url)
                .placeholder(R.drawable.list_bg)
                .error(R.drawable.list_bg)
                .into(holder.imgThumb);

        return convertView;
    }


}

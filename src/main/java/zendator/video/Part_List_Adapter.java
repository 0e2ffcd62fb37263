/*
 * Fills a list with one row per video part, reading each row's text and flags from a map in the
 * caller's list. getView reuses rows through a tagged holder and writes the title. It hides the
 * view, share and code counters, and marks the playing part with an icon and a red title. It loads
 * a thumbnail whose address URLString.getThumb builds from vid_link. Each share icon passes the
 * row position and a target code to the hosting Part_List through clickShare.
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
import zendator.utils.GetResources;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class Part_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * The list is held by reference, not copied, and read at every getCount and getView call, so
     * whoever changes it must call notifyDataSetChanged before the list view next asks for rows.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater belongs to this adapter instance.
     */
    private LayoutInflater inflater = null;

    public Part_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
     * Keeps the row's child views so a recycled row skips eleven findViewById lookups; one is made
     * per inflated row and stored as that row's tag.
     */
    class MyHolderView {

        ImageView imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare, imageView_thumbnail, imgPlay;
        TextView txtTitle, txtViews, txtShares, txtCode;

        MyHolderView(View convertView) {
            imageView_thumbnail = convertView.findViewById(R.id.imageView_thumbnail);
            imgPlay = convertView.findViewById(R.id.imgPlay);
            imgFB = convertView.findViewById(R.id.imgFB);
            imgTwitter = convertView.findViewById(R.id.imgTwitter);
            imgMail = convertView.findViewById(R.id.imgMail);
            imgWhatsapp = convertView.findViewById(R.id.imgWhatsapp);
            imgShare = convertView.findViewById(R.id.imgShare);
            txtTitle = convertView.findViewById(R.id.txtTitle);
            txtViews = convertView.findViewById(R.id.txtViews);
            txtShares = convertView.findViewById(R.id.txtShares);
            txtCode = convertView.findViewById(R.id.txtCode);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holder = null;
        // A null convertView means no row is free to reuse, so a new row is inflated and tagged
        // with its holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_part_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap = data.get(position);

        // Prefixing with an empty string turns a missing key into the text null, which the
        // case-insensitive checks below blank out; a map without vid_code ends up showing Code :
        // with nothing after it.
        String vid_teltitle = "" + dataMap.get("vid_teltitle");
        String vid_code = "" + dataMap.get("vid_code");
        String vid_views = "" + dataMap.get("vid_views");
        String vid_shares = "" + dataMap.get("vid_shares");
        String vid_link = "" + dataMap.get("vid_link");
        String IsFavorites = "" + dataMap.get("IsFavorites");
        String IsPlaying = "" + dataMap.get("IsPlaying");


        if (vid_teltitle.toLowerCase().equals("null")) {
            vid_teltitle = "";
        }

        if (vid_code.toLowerCase().equals("null")) {
            vid_code = "";
        }

        if (vid_views.toLowerCase().equals("null")) {
            vid_views = "";
        }

        if (vid_shares.toLowerCase().equals("null")) {
            vid_shares = "";
        }

        holder.txtTitle.setText(vid_teltitle);
        holder.txtViews.setText("Views : " + vid_views);
        holder.txtShares.setText("Shares : " + vid_shares);
        holder.txtCode.setText("Code : " + vid_code);


        // These three lines are filled in above but hidden on every bind, so only the title, icons
        // and thumbnail are visible.
        holder.txtViews.setVisibility(View.GONE);
        holder.txtShares.setVisibility(View.GONE);
        holder.txtCode.setVisibility(View.GONE);

        // Listeners are set again on every bind so each captures the position now shown; the
        // activity must be a Part_List or the cast throws ClassCastException on click, and the
        // string names the share target.
        holder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Part_List) activity).clickShare(position, "FB");
            }
        });

        holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Part_List) activity).clickShare(position, "TW");
            }
        });

        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Part_List) activity).clickShare(position, "ML");
            }
        });

        holder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Part_List) activity).clickShare(position, "WTA");
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Part_List) activity).clickShare(position, "SR");
            }
        });


        // Only the exact string 1 marks the playing part; anything else, including a missing key,
        // hides the icon and uses the accent color. Both branches set icon and color so a recycled
        // row never keeps the previous row's look.
        if (IsPlaying.equals("1")) {
            holder.imgPlay.setVisibility(View.VISIBLE);
            holder.txtTitle.setTextColor(GetResources.getColor(activity, R.color.clr_play_red));
        } else {
            holder.imgPlay.setVisibility(View.GONE);
            holder.txtTitle.setTextColor(GetResources.getColor(activity, R.color.colorAccent));
        }

        // Picasso shows the play drawable while loading and on failure, and replaces any earlier
        // request bound to the same ImageView, so a recycled row does not receive the previous
        // row's thumbnail.
        String thum_url = URLString.getThumb(vid_link);

        Picasso.get()
                .load(thum_url)
                .placeholder(R.drawable.video_play)
                .error(R.drawable.video_play)
                .into(holder.imageView_thumbnail);

        return convertView;
    }


}

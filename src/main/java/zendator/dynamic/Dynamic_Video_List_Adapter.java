/*
 * Binds a list of string maps to video rows for a ListView. Each row shows view and share counts,
 * a thumbnail loaded with Picasso and five share buttons. getView reuses a recycled row's
 * MyHolderView from its tag, reads the row's map by position and turns its motiv_link into a
 * thumbnail address with URLString.getThumb before loading it. Share taps call clickShareVideo on
 * the hosting activity with the row position and a channel code, so the activity must be a
 * Dynamic_Module. Unlike the image list, there is no download button.
 */
package zendator.dynamic;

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
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamic_Video_List_Adapter extends BaseAdapter {


    private Activity activity;

    /**
     * One map per row; the keys read are motiv_shares, motiv_views and motiv_link.
     */
    private ArrayList<HashMap<String, String>> data;

    /**
     * Each adapter holds its own, taken in the constructor from its own activity.
     */
    private LayoutInflater inflater = null;

    public Dynamic_Video_List_Adapter(Activity a,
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
     * Returns the position boxed, not the map; the row data is reached only through the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        MyHolderView holder;
        // Child views are inflated and cached only when no recycled row is offered; otherwise the
        // holder stored on the tag is reused.
        if (vi == null) {
            vi = inflater.inflate(R.layout.dynamic_video_list_adapter, null);
            holder = new MyHolderView(vi);

            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }


        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap = data.get(position);


        // Starting from "" turns a missing key into the text "null", which the checks below clear;
        // for example, no motiv_shares entry shows "Shares : ".
        String shares = "", views = "", thumb = "";
        shares += mMap.get("motiv_shares");
        views += mMap.get("motiv_views");
        thumb += mMap.get("motiv_link");

        if (shares.toLowerCase().equals("null")) {
            shares = "";
        }
        if (views.toLowerCase().equals("null")) {
            views = "";
        }
        if (thumb.toLowerCase().equals("null")) {
            thumb = "";
        }

        holder.txtViews.setText("Views : " + views);
        holder.txtShares.setText("Shares : " + shares);

        // Listeners are replaced on every bind so a recycled row reports the position it now
        // shows; the codes passed are FB, TW, ML, WTA and SR.
        holder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "FB");

            }
        });

        holder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "TW");

            }
        });

        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "ML");

            }
        });

        holder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "WTA");

            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "SR");

            }
        });

        // The stored link is passed through getThumb rather than loaded directly; an empty thumb
        // is still passed in.
        String thumbAddress = URLString.getThumb(thumb);

        // list_bg shows while the thumbnail loads and stays in place if the load fails.
        Picasso.get().load(thumbAddress).placeholder(R.drawable.list_bg).error(R.drawable.list_bg).
                into(holder.imgThumb);


        return vi;
    }


    /**
     * Caches the row's five share buttons, its thumbnail and two count labels, filled once per
     * inflated row.
     */
    class MyHolderView {


        ImageView imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare;
        ImageView imgThumb;

        TextView txtViews, txtShares;

        MyHolderView(View v) {


            imgFB = (ImageView) v.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) v.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);

            imgShare = (ImageView) v.findViewById(R.id.imgShare);

            imgThumb = (ImageView) v.findViewById(R.id.imgThumb);

            txtViews = (TextView) v.findViewById(R.id.txtViews);
            txtShares = (TextView) v.findViewById(R.id.txtShares);


        }
    }

}

/*
 * Feeds a RecyclerView with one card per string map. Each card shows view, share and download
 * counts, loads a thumbnail with Picasso (or the full image when no thumbnail is given) and routes
 * taps to the hosting activity. onCreateViewHolder inflates a card and caches its views in
 * MyViewHolder. onBindViewHolder fills that holder for a position and sets fresh listeners that
 * call showImage, clickShareVideo or clickDownload on the activity, which must be a Dynamic_Module
 * for the casts to succeed. The list is held by reference, and getItemCount reports its size.
 */
package zendator.dynamic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import zendator.org.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamic_Image_Recycle_Adapter extends RecyclerView.Adapter {


    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public Dynamic_Image_Recycle_Adapter(Activity a,
                                         ArrayList<HashMap<String, String>> d) {

        activity = a;
        data = d;

    }


    /**
     * Looks up every child view once, when a card is created, so rebinding only sets text,
     * listeners and the image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare, imgDownload;
        TextView txtViews, txtShares, txtDownload;


        public MyViewHolder(View v) {
            super(v);


            imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
            img = (ImageView) v.findViewById(R.id.img);

            imgFB = (ImageView) v.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) v.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);

            imgShare = (ImageView) v.findViewById(R.id.imgShare);

            txtViews = v.findViewById(R.id.txtViews);
            txtShares = v.findViewById(R.id.txtShares);

            txtDownload = v.findViewById(R.id.txtDownload);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        // Inflating against the parent with attachToRoot false keeps the card's XML layout
        // parameters while leaving the RecyclerView to attach it.
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dynamic_image_recycle_adapter, viewGroup, false);

        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        final MyViewHolder myHolder = (MyViewHolder) viewHolder;

        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap = data.get(position);

        String link = "", views = "", shares = "", download = "";

        // Prefixing with "" makes a missing key read as "null" instead of a null String, which the
        // fallback check below relies on.
        link += mMap.get("motiv_link_thumb");

        // fall back to the full image when there is no thumbnail
        if (link.equals("") || link.toLowerCase().equals("null")) {
            // The link is reset before concatenating; for example, a thumb of "null" with
            // motiv_link "a.jpg" gives "a.jpg", not "nulla.jpg".
            link = "";
            link += mMap.get("motiv_link");
        }

        views += mMap.get("motiv_views");
        shares += mMap.get("motiv_shares");
        download += mMap.get("motiv_download");

        // This check is needed again because the fallback itself reads "null" when motiv_link is
        // also missing; with both keys absent, the link ends up empty.
        if (link.toLowerCase().equals("null")) {
            link = "";
        }
        if (views.toLowerCase().equals("null")) {
            views = "";
        }
        if (shares.toLowerCase().equals("null")) {
            shares = "";
        }

        if (download.toLowerCase().equals("null")) {
            download = "";
        }

        // Unlike the list adapters, the counts are shown bare, without a label.
        myHolder.txtViews.setText(views);
        myHolder.txtShares.setText(shares);

        myHolder.txtDownload.setText(download);

        // Tapping the image opens it through showImage. The position is captured when this card is
        // bound, so the listeners are reset on every bind to follow recycling.
        myHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).showImage(position);

            }
        });


        // The share buttons differ only in the code they pass: FB, TW, ML, WTA or SR.
        myHolder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "FB");

            }
        });

        myHolder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "TW");

            }
        });

        myHolder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "ML");

            }
        });

        myHolder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "WTA");

            }
        });

        myHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickShareVideo(position, "SR");

            }
        });

        myHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickDownload(position);

            }
        });


        // Load failures are printed and ignored, so the card still shows its counts and listeners.
        try {
            // Spaces become %20, e.g. "a b.jpg" gives "a%20b.jpg". An empty link is passed as
            // null, so Picasso cancels any pending load and clears the view.
            link = link.replaceAll(" ", "%20");
            Picasso.get().load(link.equals("") ? null : link).into(myHolder.img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}

/*
 * Binds a list of string maps to list rows, one row per map. Each row shows view and share counts,
 * loads an image from the map's link with Picasso and wires six buttons back to the hosting
 * activity. getView reuses recycled rows through the MyHolderView kept in each row's tag and reads
 * the row's map by position. Its buttons call clickShareVideo with a channel code, or
 * clickDownload with the position, on the activity, which must therefore be a Dynamic_Module. The
 * list is held by reference, so getCount follows its current size.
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
import zendator.utils.TopCropImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamic_Image_List_Adapter extends BaseAdapter {


    private Activity activity;

    /**
     * One map per row, indexed by the same position that getView and the click callbacks use; the
     * keys read are motiv_link, motiv_views and motiv_shares.
     */
    private ArrayList<HashMap<String, String>> data;

    /**
     * Each adapter holds its own, taken in the constructor from its own activity.
     */
    private LayoutInflater inflater = null;

    public Dynamic_Image_List_Adapter(Activity a,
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
     * Returns the position itself as a boxed Integer, not the row's map; callers wanting the data
     * must index the list.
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
        // A null convertView means no row is free to recycle, so one is inflated and its child
        // lookups are cached in a holder on the tag; a recycled row then skips findViewById.
        if (vi == null) {
            // With a null parent, the layout parameters set on the layout's root in XML are not
            // applied.
            vi = inflater.inflate(R.layout.dynamic_image_list_adapter, null);
            holder = new MyHolderView(vi);

            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }


        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap = data.get(position);

        // Each field starts as "" so that concatenating a missing key gives the text "null" rather
        // than a null String. For example, no motiv_views entry gives "null", which the checks
        // below turn into "", and the row shows "Views : ". The lowercase comparison also clears
        // values stored as "NULL".
        String link = "", views = "", shares = "";

        link += mMap.get("motiv_link");
        views += mMap.get("motiv_views");
        shares += mMap.get("motiv_shares");

        if (link.toLowerCase().equals("null")) {
            link = "";
        }
        if (views.toLowerCase().equals("null")) {
            views = "";
        }
        if (shares.toLowerCase().equals("null")) {
            shares = "";
        }

        holder.txtViews.setText("Views : " + views);
        holder.txtShares.setText("Shares : " + shares);

        // Listeners are set on every bind, not only on inflation, so a recycled row's buttons
        // report the position it now shows rather than the one it was created for. Each share
        // button passes its own code: FB, TW, ML, WTA or SR.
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

        // Download has no channel code; it hands only the position to clickDownload.
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dynamic_Module) activity).clickDownload(position);

            }
        });


        // Any exception from the load is printed and swallowed, leaving the row with its counts
        // and listeners already set.
        try {
            // Spaces become %20, e.g. "a b.jpg" gives "a%20b.jpg". An empty path is passed as
            // null, so Picasso cancels the row's old request and clears the image.
            link = link.replaceAll(" ", "%20");
            Picasso.get().load(link.trim().isEmpty() ? null : link).into(holder.img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return vi;
    }


    /**
     * Caches the row's child views so they are looked up once per inflated row; the main image is
     * a TopCropImageView rather than a plain ImageView.
     */
    class MyHolderView {


        ImageView imgDownload, imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare;
        TopCropImageView img;

        TextView txtViews, txtShares;

        MyHolderView(View v) {

            imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
            img = (TopCropImageView) v.findViewById(R.id.img);

            imgFB = (ImageView) v.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) v.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);

            imgShare = (ImageView) v.findViewById(R.id.imgShare);

            txtViews = (TextView) v.findViewById(R.id.txtViews);
            txtShares = (TextView) v.findViewById(R.id.txtShares);


        }
    }

}

/*
 * Binds each map in the activity's list to one news row: a thumbnail, a type icon, the date, view
 * and share counts, a favourite icon, and either a download button or a progress percentage.
 * getView reuses recycled rows through a MyHolderView kept in the row's tag, turns missing values
 * into empty text, and picks the shown state from the map's flag strings. Every button click calls
 * back into the hosting activity with the row position, so the activity passed in must be a
 * GoodNews_List.
 */
package zendator.goodnews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zendator.org.Book_List;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.TopCropImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodNews_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Shared with the caller and not copied here; getCount and getView read it on each call, so
     * after changing it the caller must call notifyDataSetChanged for the rows to update.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter holds its own, taken in the constructor from its own activity.
     */
    private LayoutInflater inflater = null;


    public GoodNews_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers that need the data must
     * read the list directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView mHolder;
        if (convertView == null) {
            // Inflated without a parent. The holder is made once per new row and stored in the
            // tag, so later binds of a recycled row skip the view lookups.
            convertView = inflater.inflate(R.layout.goodnews_list_adapter, null);
            mHolder = new MyHolderView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> resultp = new HashMap<String, String>();
        // resultp ends up as the list's own entry, not a copy, so changing it would change the
        // shared data.
        resultp = data.get(position);
        // A missing key gives null, and "" + null yields the text "null"; the checks below turn
        // that back into empty text. For example, a map without news_views ends as "Views : ".
        // filetype and IsDownload are not reset, since "null" already fails each of their matches.
        String date = "" + resultp.get("news_date");
        String views = "" + resultp.get("news_views");
        String shares = "" + resultp.get("news_shares");
        String file_thumb = "" + resultp.get("news_file_thumb");
        String filetype = "" + resultp.get("news_filetype");
        String Percentage = "" + resultp.get(Book_List.Key_Percentage);
        String IsDownload = "" + resultp.get(Book_List.Key_IsDownload);
        String IsFavorites = "" + resultp.get("IsFavorites");

        if (IsFavorites.toLowerCase().equals("null")) {
            IsFavorites = "";
        }
        if (date.toLowerCase().equals("null")) {
            date = "";
        }
        if (Percentage.toLowerCase().equals("null")) {
            Percentage = "";
        }
        if (views.toLowerCase().equals("null")) {
            views = "";
        }
        if (shares.toLowerCase().equals("null")) {
            shares = "";
        }
        if (file_thumb.toLowerCase().equals("null")) {
            file_thumb = "";
        }

        // IsDownload picks the row state. "1" shows the progress area with the percentage, so "45"
        // becomes "45%". "2" hides both the progress area and the download button. Any other
        // value, including a missing one, shows the download button and clears the percentage
        // text.
        if (IsDownload.equals("1")) {
            mHolder.txtPer.setText(Percentage + "%");
            mHolder.layProgress.setVisibility(View.VISIBLE);
            mHolder.imgDownload.setVisibility(View.GONE);
        } else if (IsDownload.equals("2")) {
            mHolder.layProgress.setVisibility(View.GONE);
            mHolder.imgDownload.setVisibility(View.GONE);
        } else {
            mHolder.layProgress.setVisibility(View.GONE);
            mHolder.txtPer.setText("");
            mHolder.imgDownload.setVisibility(View.VISIBLE);
        }
        // The type match ignores case, so "Photo" or "IMAGE" get the image icon; every other
        // value, including a missing one, gets the PDF icon.
        if (filetype.toLowerCase().equals("photos") || filetype.toLowerCase().equals("photo") || filetype.toLowerCase().equals("image")) {
            mHolder.imgType.setImageResource(R.drawable.image_icon);
        } else {
            mHolder.imgType.setImageResource(R.drawable.pdficon);
        }

        // The title view shows the news date passed through ConvertDate.YMD_TO_DMY2, not a title.
        mHolder.txtTitle.setText(ConvertDate.YMD_TO_DMY2(date));
        mHolder.txtViews.setText("Views : " + views);
        mHolder.txtShares.setText("Shares : " + shares);

        // Only the exact string "1" marks a favourite.
        if (IsFavorites.equals("1")) {
            mHolder.imgFavorites.setImageResource(R.drawable.favorites);
        } else {
            mHolder.imgFavorites.setImageResource(R.drawable.un_favorites);
        }

        // Listeners are set again on every bind, so a recycled row captures its current position
        // rather than the one it was first built for. The codes FB, TW, ML, WTA and SR tell
        // clickShare which share button was pressed.
        mHolder.imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickShare(position, "FB");
            }
        });
        mHolder.imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickShare(position, "TW");
            }
        });
        mHolder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickShare(position, "ML");
            }
        });
        mHolder.imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickShare(position, "WTA");
            }
        });
        mHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickShare(position, "SR");
            }
        });

        mHolder.imgFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickFav(position);
            }
        });
        mHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodNews_List) activity).clickDownload(position);
            }
        });

        try {
            // Spaces are encoded so the URL stays loadable. An empty thumb makes Picasso throw;
            // the catch then cancels the row's old load, clears its image and returns the row.
            file_thumb = file_thumb.replaceAll(" ", "%20");
            Picasso.get().load(file_thumb).into(mHolder.img);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.get().cancelRequest(mHolder.img);
            mHolder.img.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class MyHolderView {
        ImageView imgType, imgFavorites, imgDownload;
        LinearLayout layProgress;
        TextView txtPer;
        TopCropImageView img;
        ImageView imgFB, imgTwitter, imgMail, imgWhatsapp, imgShare;
        TextView txtTitle, txtViews, txtShares;

        MyHolderView(View v) {
            imgType = (ImageView) v.findViewById(R.id.imgType);
            imgFavorites = (ImageView) v.findViewById(R.id.imgFavorites);
            imgDownload = (ImageView) v.findViewById(R.id.imgDownload);
            layProgress = (LinearLayout) v.findViewById(R.id.layProgress);
            txtPer = (TextView) v.findViewById(R.id.txtPer);
            img = (TopCropImageView) v.findViewById(R.id.img);
            imgFB = (ImageView) v.findViewById(R.id.imgFB);
            imgTwitter = (ImageView) v.findViewById(R.id.imgTwitter);
            imgMail = (ImageView) v.findViewById(R.id.imgMail);
            imgWhatsapp = (ImageView) v.findViewById(R.id.imgWhatsapp);
            imgShare = (ImageView) v.findViewById(R.id.imgShare);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtViews = (TextView) v.findViewById(R.id.txtViews);
            txtShares = (TextView) v.findViewById(R.id.txtShares);
        }
    }
}

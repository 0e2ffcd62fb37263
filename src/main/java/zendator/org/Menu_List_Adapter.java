/*
 * Fills a ListView of menu rows. Each row is a map of strings read with the key constants defined
 * in Home. getView reuses recycled rows through a view holder and sets the pin state, a "new"
 * badge, and a two-colour title. It shows a total only for the Ebook entry and picks a bundled
 * icon by menu ID, or loads one with Picasso from the row's image path. A tap on a pin is passed
 * to the hosting activity together with the row position. That cast means the adapter must be
 * created with a Home activity.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu_List_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * The list is kept by reference, not copied, so changes to it appear after the adapter is told
     * the data changed.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Menu_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's map. Callers read row data from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holder;
        View vi = convertView;
        // Inflates a row only when no recycled view is offered. The holder is kept in the view's
        // tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.menu_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }
        HashMap<String, String> hm = new HashMap<String, String>();
        hm = data.get(position);
        // Concatenating with "" turns a missing key into the text "null". The checks below
        // therefore test for "null" as well as for empty.
        String sTeluguTitle = "" + hm.get(Home.Key_Menu_TitleTelugu);
        String sEnglishTitle = "" + hm.get(Home.Key_Menu_TitleEnglish);
        String sIsPin = "" + hm.get(Home.Key_Menu_IsPin);
        String sMenuID = "" + hm.get(Home.Key_Menu_ID);
        String sTotal = "" + hm.get(Home.Key_Menu_Total);

        String sImgPath = "" + hm.get(Home.Key_Menu_ImagePath);
        String sIsNew = "" + hm.get(Home.Key_Menu_IsNew);

        // Only the exact value "1" shows the pinned icon. Anything else, including "null", shows
        // the unpinned one.
        if (sIsPin.equals("1")) {
            holder.imgPin.setImageResource(R.drawable.pinned);
        } else {
            holder.imgPin.setImageResource(R.drawable.unpin);
        }

        // The badge appears for "1" or for "true" in any letter case.
        if (sIsNew.equals("1") || sIsNew.toLowerCase().equals("true")) {
            holder.imgNew.setVisibility(View.VISIBLE);
        } else {
            holder.imgNew.setVisibility(View.GONE);

        }

        // The Telugu title is shown in blue and the English title in purple, both rendered
        // together through Html.fromHtml.
        String sTitle = "<font color=#045dff>" + sTeluguTitle + " </font> <font color=#7a00ff>" + sEnglishTitle + "</font>";
        holder.txtMenuTitle.setText(Html.fromHtml(sTitle));

        // the total count is only shown for the Ebook menu
        if (!sMenuID.equals("Ebook")) {
            sTotal = "";
        }
        // For example, ID "Ebook" with total "12" shows "12". ID "Video" with total "12" has its
        // total blanked above, so the view is hidden.
        if (sTotal.equals("") || sTotal.toLowerCase().equals("null")) {
            holder.txtMenuTotal.setVisibility(View.GONE);
        } else {
            holder.txtMenuTotal.setVisibility(View.VISIBLE);
            holder.txtMenuTotal.setText(sTotal);
        }

        // Known IDs always use bundled icons, and HusbandWife and Marriage share the heart icon.
        // Only other IDs fall through to the image path.
        if (sMenuID.equals("SelfKnowledge")) {
            holder.imgMenu.setImageResource(R.drawable.sun_icon);
        } else if (sMenuID.equals("HusbandWife")) {
            holder.imgMenu.setImageResource(R.drawable.heart_icon);
        } else if (sMenuID.equals("Marriage")) {
            holder.imgMenu.setImageResource(R.drawable.heart_icon);
        } else if (sMenuID.equals("Inspirational")) {
            holder.imgMenu.setImageResource(R.drawable.inspired_icon);
        } else if (sMenuID.equals("GoodNews")) {
            holder.imgMenu.setImageResource(R.drawable.good_news_icon);
        } else if (sMenuID.equals("Social")) {
            holder.imgMenu.setImageResource(R.drawable.social_icon);
        } else if (sMenuID.equals("Impact")) {
            holder.imgMenu.setImageResource(R.drawable.impactlogo);
        } else if (sMenuID.equals("Ebook")) {
            holder.imgMenu.setImageResource(R.drawable.pdficon);
        } else if (sMenuID.equals("Video")) {
            holder.imgMenu.setImageResource(R.drawable.video_play);
        } else if (sMenuID.equals("Audio")) {
            holder.imgMenu.setImageResource(R.drawable.audio_icon);
        } else if (sMenuID.equals("Image")) {
            holder.imgMenu.setImageResource(R.drawable.image_icon);
        } else if (sMenuID.equals("Children")) {
            holder.imgMenu.setImageResource(R.drawable.child_icon);
        } else if (!sImgPath.equals("") && !sImgPath.toLowerCase().equals("null")) {
            if (!sImgPath.contains("http") && !sImgPath.contains("www.")) {
                sImgPath = "https://www.learningportal.example/" + sImgPath;
            }
            Picasso.get().load(sImgPath).into(holder.imgMenu);
        } else {
            holder.imgMenu.setImageResource(R.drawable.logo_round);
        }

        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.imgPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Home) activity).pinClick(position);
            }
        });


        return vi;
    }

    class MyHolderView {
        ImageView imgMenu, imgPin,imgNew;
        TextView txtMenuTitle, txtMenuTotal;

        MyHolderView(View v) {
            imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
            imgPin = (ImageView) v.findViewById(R.id.imgPin);
            imgNew = (ImageView) v.findViewById(R.id.imgNew);
            txtMenuTitle = (TextView) v.findViewById(R.id.txtMenuTitle);
            txtMenuTotal = (TextView) v.findViewById(R.id.txtMenuTotal);
        }
    }

}

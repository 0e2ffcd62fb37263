/*
 * Renders one grid cell per team member map, with name, profession and a photo loaded by Picasso.
 * Each cell view is inflated once and its three child views are kept in a holder in the view's
 * tag. On reuse only the text and image are rewritten for the new position.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Team_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Per instance, so each adapter keeps only the inflater of its own activity.
     */
    private LayoutInflater inflater = null;

    public Team_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the member's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyHolderView holderView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_adapter, null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);

        // A missing key or null value becomes the text "null" through concatenation and is then
        // blanked; the keys come from Team, so both classes agree on the map layout.
        String name = "" + map.get(Team.Key_name);
        String profession = "" + map.get(Team.Key_profession);
        String photo = "" + map.get(Team.Key_photo);

        if (name.toLowerCase().equals("null")) {
            name = "";
        }
        if (profession.toLowerCase().equals("null")) {
            profession = "";
        }
        if (photo.toLowerCase().equals("null")) {
            photo = "";
        }

        holderView.txtName.setText(name);
        holderView.txtProf.setText(profession);
        // Example: a member with no photo field gets photo "null", which is blanked to "", and
        // shows the bundled default image. Any other value is loaded as a URL with that image as
        // the placeholder shown until the load finishes.
        if (photo.equals("")) {
            Picasso.get().load(R.drawable.team_defualt).into(holderView.img);
        } else {
            Picasso.get().load(photo).placeholder(R.drawable.team_defualt).into(holderView.img);
        }
        return convertView;
    }

    class MyHolderView {
        ImageView img;
        TextView txtName, txtProf;

        MyHolderView(View v1) {
            img = v1.findViewById(R.id.img);
            txtName = v1.findViewById(R.id.txtName);
            txtProf = v1.findViewById(R.id.txtProf);
        }
    }
}

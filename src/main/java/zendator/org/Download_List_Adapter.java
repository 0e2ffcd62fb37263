/*
 * Binds each row map of the download list to a list item that shows a title, a percentage text, a
 * progress bar and a cancel icon. Item views are reused, and each one keeps its child views in a
 * holder stored in its tag. The cancel icon hands the row position back to Download_List.click.
 */
package zendator.org;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Download_List_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * The same list object Download_List keeps; changes made there show once notifyDataSetChanged
     * is called.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
    public Download_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        MyHolderView holder;
        // Inflates only when there is no recycled view; a recycled view brings its holder back
        // from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.download_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        }else {
            holder = (MyHolderView) vi.getTag();
        }

        HashMap<String, String> tmpjobArray= new HashMap<>();
        tmpjobArray.clear();

        tmpjobArray=data.get(position);

        String txtTitle=tmpjobArray.get(Book_List.Key_title_telugu);

        // A missing percentage gives the string "null", which fails to parse and leaves tmp_per at
        // 0.
        String txtPer=""+tmpjobArray.get(Download_List.Key_Percentage);
        int tmp_per=0;

        try {
            tmp_per=Integer.parseInt(txtPer);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        holder.txtName.setText(txtTitle);

        holder.txtPer.setText(tmp_per+"%");

        // Zero or below shows an indeterminate bar, so a row with no reported progress spins; "45"
        // shows a fixed bar at 45.
        if(tmp_per<=0) {
            holder.progress.setIndeterminate(true);
        } else {
            holder.progress.setIndeterminate(false);
            holder.progress.setProgress(tmp_per);
        }

        // Set again on every bind so that a recycled view reports its current position, not the
        // one it was first made for.
        holder.imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must be built with a Download_List; any other Activity makes this
                // cast throw ClassCastException.
                Download_List download_list=(Download_List)activity;
                download_list.click(position);
            }
        });

        return vi;
    }
    /**
     * Caches the four child views so binding skips findViewById on reused rows.
     */
    class MyHolderView {

        ImageView imgCancel;
        TextView txtName,txtPer;
        ProgressBar progress;

        MyHolderView(View v) {
            imgCancel = (ImageView) v.findViewById(R.id.imgCancel);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtPer = (TextView) v.findViewById(R.id.txtPer);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }
}

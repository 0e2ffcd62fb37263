/*
 * Shows a cancelable dialog with one thumbnail row per string in the given list, and passes the
 * tapped string to a callback or reports cancellation. The constructor stores the list and the
 * listener. onCreate binds the views, expands the list view, wires the cancel card and the row
 * taps, and attaches the inner adapter. The adapter receives the same list reference, so its rows
 * and the click handler's index refer to the same entries. Each row uses Picasso to load an image
 * whose address comes from its string through URLString.getThumb.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import zendator.org.R;
import zendator.utils.ExpandableHeightListView;
import zendator.utils.RoundedTransformation;
import zendator.utils.URLString;

import java.util.ArrayList;

public class OnlineClass_Video_Dialog extends Dialog {
    public Activity mActivity;

    /**
     * The constructor replaces this with its argument, which onCreate hands to the adapter; a null
     * argument fails once the adapter's getCount calls size().
     */
    ArrayList<String> videoArray = new ArrayList<>();
    private onSelectListener onSelectListener;
    View vMain;
    CardView crdCancel;
    ExpandableHeightListView listView;
    public OnlineClass_Video_Dialog(Activity activity, ArrayList<String> videoArray,
                                  onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.mActivity = activity;
        this.onSelectListener=onSelectListener;
        this.videoArray = videoArray;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
    }

    /**
     * A row tap calls onPlayVideo with that list entry and the cancel card calls onCancel; an
     * outside touch or a back press dismisses the dialog without calling either.
     */
    public interface onSelectListener {
        void onPlayVideo(String s);
        void onCancel();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.onlineclass_video_dialog);

        vMain=(View)findViewById(R.id.vMain);
        crdCancel=(CardView) findViewById(R.id.crdCancel);
        listView=(ExpandableHeightListView)findViewById(R.id.listView);
        listView.setExpanded(true);

        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineClass_Video_Dialog.this.dismiss();
                onSelectListener.onCancel();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list entry is passed on, not the value the adapter ran through
                // URLString.isNull; tapping row 0 hands videoArray.get(0) to onPlayVideo.
                OnlineClass_Video_Dialog.this.dismiss();
                onSelectListener.onPlayVideo(videoArray.get(position));
            }
        });

        // Unlike in the class-list dialog, the adapter is attached even for an empty list, which
        // simply yields no rows.
        OnlineClass_Video_Adapter adapter = new OnlineClass_Video_Adapter(mActivity,videoArray);
        listView.setAdapter(adapter);
    }



    public class OnlineClass_Video_Adapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater = null;
        private ArrayList<String> data;

        public OnlineClass_Video_Adapter(Activity a, ArrayList<String> d) {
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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class MyHolderView {
            ImageView img;
            public MyHolderView(View v)
            {
                img = (ImageView) v.findViewById(R.id.img);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolderView holder;
            View vi = convertView;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.onlineclass_video_adapter, null);
                holder = new MyHolderView(vi);
                vi.setTag(holder);
            } else {
                holder = (MyHolderView) vi.getTag();
            }
            String sValue = URLString.isNull(data.get(position));
            // The online class icon shows while the image loads and stays if the load fails, and
            // the loaded image goes through RoundedTransformation(10, 10). Picasso cancels any
            // earlier request bound to the same ImageView, so a recycled row does not later
            // receive the previous entry's thumbnail.
            Picasso.get().load(URLString.getThumb(sValue)).transform(new
                    RoundedTransformation(10, 10)).placeholder(R.drawable.online_class_icon).error(R.drawable.online_class_icon).into(holder.img);

            return vi;
        }
    }
}

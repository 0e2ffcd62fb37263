/*
 * Shows a cancelable dialog that lists classes, each a map of string fields, and reports through a
 * callback which class was tapped or that the user cancelled. The caller passes the list and a
 * listener to the constructor. onCreate binds the views and wires the cancel card and the row
 * taps. It attaches the inner adapter only when the list has entries, and otherwise shows the
 * empty-list message. The adapter reads the dialog's own classListArray, so the rows, the tapped
 * index and the map handed to onSelect all come from that one list.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineClass_List_FileShare_Dialog extends Dialog {
    public Activity mActivity;

    TextView txtTitleDialog;
    /**
     * The constructor replaces this with its argument, which must not be null because onCreate
     * calls size() on it.
     */
    ArrayList<HashMap<String, String>> classListArray = new ArrayList<>();
    ListView listViewClass;
    TextView txtNoClass;
    CardView crdCancel;

    private onSelectListener onSelectListener;

    public OnlineClass_List_FileShare_Dialog(Activity activity, ArrayList<HashMap<String, String>> classListArray,
                                             onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.mActivity = activity;
        this.onSelectListener=onSelectListener;
        this.classListArray = classListArray;
        // A colour of zero is fully transparent, so only the inflated layout draws the dialog's
        // background.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
    }

    /**
     * A row tap calls onSelect and the cancel card calls onCancel; closing the dialog by touching
     * outside it or pressing back calls neither.
     */
    public interface onSelectListener {
        void onSelect(HashMap<String, String> dataHashMap);
        void onCancel();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.onlineclass_list_fileshare_dialog);
        txtTitleDialog = (TextView) findViewById(R.id.txtTitleDialog);
        listViewClass = (ListView) findViewById(R.id.listViewClass);
        txtNoClass = (TextView) findViewById(R.id.txtNoClass);
        crdCancel = (CardView) findViewById(R.id.crdCancel);
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineClass_List_FileShare_Dialog.this.dismiss();
                onSelectListener.onCancel();
            }
        });
        listViewClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, then the map at the tapped position is handed on;
                // tapping the third row, position 2, passes classListArray.get(2) to onSelect.
                OnlineClass_List_FileShare_Dialog.this.dismiss();
                onSelectListener.onSelect(classListArray.get(position));
            }
        });

        // With no entries, the list gets no adapter at all and only the txtNoClass message is
        // visible.
        if(classListArray.size()>0)
        {
            txtNoClass.setVisibility(View.GONE);
            OnlineClass_Class_Adapter classAdapter= new OnlineClass_Class_Adapter(mActivity);
            listViewClass.setAdapter(classAdapter);
        }
        else {
            txtNoClass.setVisibility(View.VISIBLE);
        }

    }

    public class OnlineClass_Class_Adapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater = null;

        public OnlineClass_Class_Adapter(Activity a) {
            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return classListArray.size();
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
            TextView txtText1, txtText2;
            public MyHolderView(View v)
            {
                txtText1 = (TextView) v.findViewById(R.id.txtText1);
                txtText2 = (TextView) v.findViewById(R.id.txtText2);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolderView holder;
            View vi = convertView;
            // A recycled row already carries its holder in its tag, so the two TextViews are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.onlinecalss_list_fireshare_adapter, null);
                holder = new MyHolderView(vi);
                vi.setTag(holder);
            } else {
                holder = (MyHolderView) vi.getTag();
            }
            HashMap<String, String> map = classListArray.get(position);

            // map.get returns null for an absent key; each value is passed through
            // URLString.isNull before it is set on the view.
            holder.txtText1.setText(URLString.isNull(map.get("class_title")));
            holder.txtText2.setText(URLString.isNull(map.get("class_appdisplay")));
            return vi;
        }
    }
}

/*
 * Shows a dialog that lists caller-supplied string maps, narrows them as the user types, and
 * passes the chosen map or a cancel to an onSelectListener. The constructor keeps the full data in
 * tempArray. onCreate wires the views and runs searchNow once, and each later text change runs it
 * again. searchNow filters tempArray into a new list, stores it in listArray and installs a fresh
 * List_Dialog_Adapter. The isSearching and isPending flags fold a burst of keystrokes into one
 * rerun.
 */
package zendator.admin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import zendator.org.R;
import zendator.utils.AsyncTasks;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ListDialog extends Dialog {
	ListView listView;
	EditText edDSearch;
	LinearLayout layCancel;
	TextView txtInfo;
	public Activity mActivity;
	/**
	 * Gets onSelect from a row click or onCancel from the cancel row; both handlers dismiss the
	 * dialog before calling it.
	 */
	private onSelectListener onSelectListener;
	ArrayList<HashMap<String,String>> listArray = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String,String>> tempArray = new ArrayList<HashMap<String,String>>();
	/**
	 * The three keys choose which map values fill the three text lines of each row; an empty key
	 * hides that line in every row.
	 */
	String sTitle = "",Key_Display1="Display1",Key_Display2="Display2",Key_Display3="Display3";
	/**
	 * isSearching is true while a search task runs; isPending records that the text changed
	 * meanwhile, so the finished task reruns instead of showing a stale result.
	 */
	boolean isPending = false,isSearching = false;
	public interface onSelectListener {
		public void onSelect(HashMap<String,String> selectedData);
		public void onCancel();
	}
	/**
	 * Back presses and outside touches are disabled, so picking a row or the cancel row are the
	 * only ways to close the dialog.
	 */
	public ListDialog(Activity activity,String sTitle,String key1,String key2,String key3,ArrayList<HashMap<String,String>> data,onSelectListener onSelectListener) {
		super(activity,R.style.MYDIALOG);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mActivity = activity;
		tempArray = data;
		this.sTitle = sTitle;
		this.Key_Display1 = key1;
		this.Key_Display2 = key2;
		this.Key_Display3 = key3;
		this.onSelectListener = onSelectListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_dialog);
		edDSearch=(EditText)findViewById(R.id.edDSearch);
		edDSearch.setHint("Search " + sTitle);
		listView=(ListView)findViewById(R.id.listView);
		layCancel=(LinearLayout)findViewById(R.id.layCancel);
		txtInfo=(TextView)findViewById(R.id.txtInfo);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				dismiss();
				// position comes from the adapter built on listArray, so it indexes the filtered
				// list, not tempArray.
				onSelectListener.onSelect(listArray.get(position));
			}
		});
		layCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				onSelectListener.onCancel();
			}
		});
		edDSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				searchNow();
			}
		});

		// The empty-data notice depends only on tempArray at creation; a search that matches
		// nothing leaves it hidden.
		if(tempArray.size()==0) {
			txtInfo.setVisibility(View.VISIBLE);
		} else {
			txtInfo.setVisibility(View.GONE);
		}
		// The first pass runs with empty text, and empty text keeps every item, so the list opens
		// showing all of tempArray.
		searchNow();
	}
	public void searchNow() {
		// Typing "ab" quickly: "a" starts a task and "b" only sets isPending; when the "a" task
		// ends, onPostExecute starts a new search that reads "ab".
		if(!isSearching){
			isPending = false;
			isSearching = true;

			new AsyncTasks() {
				String sSearch = "";
				ArrayList<HashMap<String,String>> result;
				@Override
				public void onPreExecute() {
					// The text is read and a fresh result list is made before the background step. Both
					// sides are lowercased with Locale.ROOT, so matching ignores case without
					// locale rules.
					sSearch = edDSearch.getText().toString().toLowerCase(Locale.ROOT);
					result = new ArrayList<>();
				}
				@Override
				public void doInBackground() {
					// A map's values are joined with a space before each, e.g. {name=Ann,
					// city=Pune} gives " Ann Pune" in HashMap order, so a query can match inside
					// one value or across two adjacent values.
					String sSearchable="",sValue="";
					for (int i = 0; i < tempArray.size(); i++) {
						HashMap<String, String> map = tempArray.get(i);
						Iterator<String> itr = map.keySet().iterator();
						sSearchable="";
						while (itr.hasNext()) {
							sValue=itr.next();
							sSearchable+=" "+map.get(sValue);
						}
						if (sSearch.equals("") || sSearchable.toLowerCase(Locale.ROOT).contains(sSearch)) {
							result.add(map);
						}
						// Once newer text is waiting, the rest of this pass is skipped, since
						// onPostExecute will discard its result.
						if (isPending) {
							break;
						}
					}
				}
				@Override
				public void onPostExecute() {
					isSearching = false;
					if (isPending) {
						searchNow();
					} else {
						listArray = result;
						List_Dialog_Adapter adapter = new List_Dialog_Adapter();
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
					}
				}
			}.execute();
		} else {
			isPending = true;
		}
	}

	public class List_Dialog_Adapter extends BaseAdapter {
		private LayoutInflater inflater=null;

		public List_Dialog_Adapter() {
			inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return listArray.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			MyHolderView holder;
			// A row view is inflated only when none is passed in, and its MyHolderView rides in
			// the tag so findViewById runs once per view.
			if (view == null) {
				view = inflater.inflate (R.layout.list_dialog_adapter, null);
				holder=new MyHolderView(view);
				view.setTag(holder);
			} else {
				holder=(MyHolderView)view.getTag();
			}
			HashMap<String,String> hashMap=listArray.get(position);
			String sValue1="",sValue2="",sValue3="";
			if(!Key_Display1.equals("")) {
				// Concatenating with "" turns a missing value into the text "null" before
				// URLString.isNull receives it.
				sValue1=URLString.isNull(""+hashMap.get(Key_Display1));
			}
			if(!Key_Display2.equals("")) {
				sValue2=URLString.isNull(""+hashMap.get(Key_Display2));
			}
			if(!Key_Display3.equals("")) {
				sValue3=URLString.isNull(""+hashMap.get(Key_Display3));
			}
			
			// Each line sets both text and visibility on every call, because a recycled view keeps
			// the previous row's state; an empty value hides its line.
			if(!sValue1.equals("")) {
				holder.txt1.setText(sValue1);
				holder.txt1.setVisibility(View.VISIBLE);
			} else {
				holder.txt1.setVisibility(View.GONE);
			}
			if(!sValue2.equals("")) {
				holder.txt2.setText(sValue2);
				holder.txt2.setVisibility(View.VISIBLE);
			} else {
				holder.txt2.setVisibility(View.GONE);
			}
			if(!sValue3.equals("")) {
				holder.txt3.setText(sValue3);
				holder.txt3.setVisibility(View.VISIBLE);
			} else {
				holder.txt3.setVisibility(View.GONE);
			}

			return view;
		}
		class MyHolderView {
			TextView txt1, txt2,txt3;
			MyHolderView(View itemView) {
				txt1=(TextView)itemView.findViewById(R.id.txt1);
				txt2=(TextView)itemView.findViewById(R.id.txt2);
				txt3=(TextView)itemView.findViewById(R.id.txt3);
			}
		}
	}
}

/*
 * Feeds the category grid. Each cell shows a row's Key_acat_name_tel value and its Key_total_audio
 * count followed by a fixed suffix. The adapter keeps a reference to the caller's list, so rows
 * added to that list appear after notifyDataSetChanged.
 */
package zendator.audio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zendator.org.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Audio_Category_Adapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * The inflater belongs to this adapter instance.
	 */
	private LayoutInflater inflater = null;

	public Audio_Category_Adapter(Activity a,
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
	 * Returns the position, not the row map. Audio_Category reads the row from Category_Array by
	 * position instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Audio_Category_Adapter.MyHolderView holderView;
		// Inflates a cell only when no recycled one is given. The holder stored as the view's tag
		// avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.audio_category_list_adapter, null);
			holderView = new Audio_Category_Adapter.MyHolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (Audio_Category_Adapter.MyHolderView) convertView.getTag();
		}

		HashMap<String, String> map = new HashMap<>();
		map = data.get(position);

		// Concatenating with an empty string turns a missing key into the text null instead of
		// throwing.
		String Acat_name_tel = "" + map.get(Audio_Category.Key_acat_name_tel);
		String Total_audio = "" + map.get(Audio_Category.Key_total_audio);
		holderView.txt.setText(Acat_name_tel);
		holderView.txtTotal.setText(Total_audio + " ప్రవచనాలు");

		return convertView;
	}

	class MyHolderView {
		TextView txt, txtTotal;
		public MyHolderView(View view) {
			txt = (TextView)view.findViewById(R.id.txt);
			txtTotal = (TextView)view.findViewById(R.id.txtTotal);
		}
	}
}

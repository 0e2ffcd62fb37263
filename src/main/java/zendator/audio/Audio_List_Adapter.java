/*
 * Renders each audio row with its title, play count, share count, code and a favorite icon. It
 * also wires the row's share and favorite icons back to the hosting activity. Taps cast the
 * activity to Audio_List and pass the row position to clickFav, or to clickShare with a channel
 * code. The adapter itself changes no data. It reads the caller's list directly, so edits to that
 * list show after notifyDataSetChanged.
 */
package zendator.audio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zendator.org.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Audio_List_Adapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;

	public Audio_List_Adapter(Activity a,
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
	 * Returns the position rather than the row, matching getItemId.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Audio_List_Adapter.MyHolderView holderView;
		// Inflates only when no recycled row is given. Later binds reuse the holder kept in the
		// view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.audio_list_adapter, null);
			holderView = new Audio_List_Adapter.MyHolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (Audio_List_Adapter.MyHolderView) convertView.getTag();
		}

		HashMap<String, String> map = new HashMap<>();
		map = data.get(position);

		// Fields are read under fixed keys. Prefixing an empty string turns a missing key into the
		// string null.
		String Vid_TeluguTitle = "" + map.get("aud_teltitle");
		String Vid_Code = "" + map.get("aud_code");
		String Vid_Views = "" + map.get("aud_views");
		String Vid_Shares = "" + map.get("aud_shares");
		String IsFavorites = "" + map.get("IsFavorites");

		// A missing key and a stored text of null in any letter case both become empty. For
		// example, with no aud_views entry the label reads Plays : with nothing after it.
		IsFavorites = (IsFavorites.toLowerCase().equals("null")) ? "" : IsFavorites;
		Vid_TeluguTitle = (Vid_TeluguTitle.toLowerCase().equals("null")) ? "" : Vid_TeluguTitle;
		Vid_Code = (Vid_Code.toLowerCase().equals("null")) ? "" : Vid_Code;
		Vid_Views = (Vid_Views.toLowerCase().equals("null")) ? "" : Vid_Views;
		Vid_Shares = (Vid_Shares.toLowerCase().equals("null")) ? "" : Vid_Shares;

		holderView.txtTitle.setText(Vid_TeluguTitle);
		holderView.txtViews.setText("Plays : " + Vid_Views);
		holderView.txtShares.setText("Shares : " + Vid_Shares);
		holderView.txtCode.setText("Code : " + Vid_Code);

		// Only the exact string 1 marks a favorite; anything else, including empty, shows
		// un_favorites. Both branches set the image, so a recycled view never keeps the previous
		// row's icon.
		if (IsFavorites.equals("1")) {
			holderView.imgFavorites.setImageResource(R.drawable.favorites);
		} else {
			holderView.imgFavorites.setImageResource(R.drawable.un_favorites);
		}

		// Listeners are replaced on every bind because a recycled view may now show a different
		// position. Each one captures this call's final position.
		holderView.imgFB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickShare(position,"FB");
			}
		});
		holderView.imgTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickShare(position,"TW");
			}
		});
		holderView.imgMail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickShare(position,"ML");
			}
		});
		holderView.imgWhatsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickShare(position,"WTA");
			}
		});
		holderView.imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickShare(position,"SR");
			}
		});
		// The favorite icon is set only in getView from the row's IsFavorites value. It therefore
		// changes on the next bind after that value changes.
		holderView.imgFavorites.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_List)activity).clickFav(position);
			}
		});

		return convertView;
	}

	class MyHolderView {
		ImageView imgFavorites, imgFB, imgTwitter,imgMail,imgWhatsapp,imgShare;
		TextView txtTitle, txtViews, txtShares, txtCode;

		public MyHolderView(View view) {
			imgFavorites = (ImageView) view.findViewById(R.id.imgFavorites);
			imgFB = (ImageView) view.findViewById(R.id.imgFB);
			imgTwitter = (ImageView) view.findViewById(R.id.imgTwitter);
			imgMail = (ImageView) view.findViewById(R.id.imgMail);
			imgWhatsapp = (ImageView) view.findViewById(R.id.imgWhatsapp);
			imgShare = (ImageView) view.findViewById(R.id.imgShare);
			txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			txtViews = (TextView) view.findViewById(R.id.txtViews);
			txtShares = (TextView) view.findViewById(R.id.txtShares);
			txtCode = (TextView) view.findViewById(R.id.txtCode);
		}
	}
}

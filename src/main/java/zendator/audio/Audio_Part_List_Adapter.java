/*
 * Lists the parts of an audio item. Each row shows a YouTube thumbnail for its aud_link, a title,
 * share icons and a play marker for the row flagged as playing. A new row's thumbnail view is
 * initialized with the key stored in MySession under Youtube_Key. The link waits in the view's tag
 * until ThumbnailListener receives the loader, records it in thumbnailViewToLoaderMap and loads
 * that link. Recycled rows either retag the view or call the recorded loader directly, and
 * releaseLoaders frees every recorded loader.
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

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import zendator.org.R;
import zendator.utils.GetResources;
import zendator.utils.MySession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Audio_Part_List_Adapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	private ThumbnailListener thumbnailListener;
	/**
	 * One loader per thumbnail view, added only on successful initialization. A view absent here
	 * has either not finished initializing or has failed.
	 */
	private Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;

	public Audio_Part_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> d) {
		this.activity = activity;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thumbnailViewToLoaderMap = new HashMap<>();
		thumbnailListener = new ThumbnailListener();
	}

	/**
	 * Releases each loader in the map. The adapter itself never calls this, and the map keeps its
	 * entries afterwards.
	 */
	public void releaseLoaders() {
		for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
			loader.release();
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Audio_Part_List_Adapter.MyHolderView holderView;
        // Row values are read before the view is set up because a newly inflated view needs
        // Vid_Link in its tag before initialize is called.
        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);

        String Vid_TeluguTitle = "" + map.get("aud_teltitle");
		String Vid_Code = "" + map.get("aud_code");
		String Vid_Views = "" + map.get("aud_views");
		String Vid_Shares = "" + map.get("aud_shares");
		String Vid_Link = "" + map.get("aud_link");
		String IsFavorites = "" + map.get("IsFavorites");
		String IsPlaying = "" + map.get("IsPlaying");

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.audio_part_list_adapter, null);
			holderView = new Audio_Part_List_Adapter.MyHolderView(convertView);
			convertView.setTag(holderView);
            // The video id is picked up from the tag once the thumbnail loader is ready
            holderView.imageView_thumbnail.setTag(Vid_Link);
            // Initialization completes later through thumbnailListener; until then no loader
            // exists for this view.
            holderView.imageView_thumbnail.initialize(MySession.get(activity, "Youtube_Key"), thumbnailListener);
		} else {
			holderView = (Audio_Part_List_Adapter.MyHolderView) convertView.getTag();
			YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holderView.imageView_thumbnail);
			// No loader yet, either still initializing or after a failure. Replacing the tag makes
			// a later success load this row's link instead of the one the view was created with.
			if (loader == null) {
                holderView.imageView_thumbnail.setTag(Vid_Link);
			} else {
                // Shows the placeholder first so the previous row's thumbnail does not stay
                // visible while the new one loads.
                holderView.imageView_thumbnail.setImageResource(R.drawable.video_play);
				loader.setVideo(Vid_Link);
			}
		}

		// A missing key or a stored text of null in any case becomes empty, as in
		// Audio_List_Adapter.
		IsFavorites = (IsFavorites.toLowerCase().equals("null")) ? "" : IsFavorites;
		Vid_TeluguTitle = (Vid_TeluguTitle.toLowerCase().equals("null")) ? "" : Vid_TeluguTitle;
		Vid_Code = (Vid_Code.toLowerCase().equals("null")) ? "" : Vid_Code;
		Vid_Views = (Vid_Views.toLowerCase().equals("null")) ? "" : Vid_Views;
		Vid_Shares = (Vid_Shares.toLowerCase().equals("null")) ? "" : Vid_Shares;

		holderView.txtTitle.setText(Vid_TeluguTitle);
		holderView.txtViews.setText("Plays : " + Vid_Views);
		holderView.txtShares.setText("Shares : " + Vid_Shares);
		holderView.txtCode.setText("Code : " + Vid_Code);

		// Plays, code and shares are filled in but then hidden, so only the title and icons remain
		// visible in the row.
		holderView.txtViews.setVisibility(View.GONE);
		holderView.txtCode.setVisibility(View.GONE);
		holderView.txtShares.setVisibility(View.GONE);

		// Listeners are rebound on every call so taps report this row's position. The hosting
		// activity must be an Audio_Part_List, or the cast throws ClassCastException.
		holderView.imgFB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_Part_List)activity).clickShare(position,"FB");
			}
		});
		holderView.imgTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_Part_List)activity).clickShare(position,"TW");
			}
		});
		holderView.imgMail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_Part_List)activity).clickShare(position,"ML");
			}
		});
		holderView.imgWhatsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_Part_List)activity).clickShare(position,"WTA");
			}
		});
		holderView.imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Audio_Part_List)activity).clickShare(position,"SR");
			}
		});

		// An IsPlaying value of 1 shows the play icon and colors the title with clr_play_red. Any
		// other value hides the icon and uses colorAccent. Setting both cases clears state left on
		// a recycled view.
		if (IsPlaying.equals("1")) {
			holderView.imgPlay.setVisibility(View.VISIBLE);
			holderView.txtTitle.setTextColor(GetResources.getColor(activity,R.color.clr_play_red));
		} else {
			holderView.imgPlay.setVisibility(View.GONE);
			holderView.txtTitle.setTextColor(GetResources.getColor(activity,R.color.colorAccent));
		}

		return convertView;
	}

	private final class ThumbnailListener implements
			YouTubeThumbnailView.OnInitializedListener,
			YouTubeThumbnailLoader.OnThumbnailLoadedListener {
		/**
		 * Registers this listener for load results and records the loader for reuse and release.
		 * It then loads the link held in the view's tag at this moment, which may be newer than
		 * the one present when initialize was called.
		 */
		@Override
		public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
			loader.setOnThumbnailLoadedListener(this);
			thumbnailViewToLoaderMap.put(view, loader);
            view.setImageResource(R.drawable.video_play);
			loader.setVideo((String) view.getTag());
		}

		/**
		 * No loader is recorded on failure, so this view keeps showing only the placeholder.
		 */
		@Override
		public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
			view.setImageResource(R.drawable.video_play);
		}

		/**
		 * Nothing to do here, since the loader puts the thumbnail into the view itself.
		 */
		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
		}

		/**
		 * Falls back to the placeholder when a thumbnail cannot be loaded.
		 */
		@Override
		public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
			view.setImageResource(R.drawable.video_play);
		}
	}

	class MyHolderView {
		YouTubeThumbnailView imageView_thumbnail;
		ImageView imgPlay,imgFB, imgTwitter,imgMail,imgWhatsapp, imgShare;
		TextView txtTitle, txtViews, txtShares, txtCode;

		public MyHolderView(View view) {
            imageView_thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.imageView_thumbnail);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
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

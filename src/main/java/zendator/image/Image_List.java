/*
 * Lists the images of one of three modules, picked by TempData.moduleType, and lets the user
 * filter, sort, view, download, share and favourite them. BookAsync fetches rows from a web
 * service according to the page type in TempData.CategoryMap and parses them into ListTemp_Array.
 * SearchAsync then filters and sorts those rows into List_Array, which the list adapter, the row
 * callbacks and the zoom dialog all index. ZoomDialog pages through List_Array by selectedPoss and
 * shows a cached full image, or downloads it with its own task. Views, shares and downloads are
 * each reported through ShareDownloadAsync, and many steps pass the current row through the static
 * TempData.ListMap, so the row acted on is whichever was stored there last.
 */
package zendator.image;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import zendator.org.Book_List;
import zendator.org.Home;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MyFunction;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;
import zendator.video.Video_List;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one instance of each background task in a field. Each call* method cancels the previous
 * instance and starts a new one, because an AsyncTask instance can be executed only once.
 */
public class Image_List extends AppCompatActivity {

	ImageDownloadAsync imageDownloadAsync;
	BookAsync bookAsync;
	SearchAsync searchAsync;
	ShareDownloadAsync shareDownloadAsync;
	ConnectionDetector cn;
	ImageView imgLeft;

	TextView txtTitle;

	ListView listView;
	Image_List_Adapter image_list_adapter;
	/**
	 * Unfiltered rows from the last fetch. Every SearchAsync pass reads this list as its source,
	 * so a filter or sort never loses rows the server sent.
	 */
	ArrayList<HashMap<String, String>> ListTemp_Array = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows as shown after local filtering and sorting. List positions, adapter callbacks and
	 * selectedPoss all index this list, so it is replaced only together with the adapter that
	 * displays it.
	 */
	ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();

	TextView txtNoFound;
	/**
	 * Page-type values stored under Key_PageType. The default, views, shared and download labels
	 * are also the sort choices in Short_Array, and SearchAsync matches the spinner text against
	 * these constants.
	 */
	public static final String PageTypeDefault = "By Default", PageTypeCode = "Code",
			PageTypeNewlyAdded = "Newly Added", PageTypeShared = "Top Shared",
			PageTypeDownload = "Top Download", PageTypeViews = "Top Viewed",
			PageTypeTag = "By Tag", PageTypeSearch = "Search",
			PageTypeSteps = "By Steps", PageTypeFavourites = "Favourites";

	LinearLayout layVideos, layBooks, layImages, layTopType, laySearchClick;
	RelativeLayout laySearch;
	EditText edSearch;
	/**
	 * strSearch is the text sent to the server on the search page. strLocalSearch filters the
	 * fetched rows on the device. strActivityName is the title, to which SearchAsync appends the
	 * row count.
	 */
	String strSearch = "", strLocalSearch = "", strActivityName = "";

	/**
	 * Spinner labels. Index i here is spinner position i, which SearchAsync relies on to read the
	 * selected label.
	 */
	ArrayList<String> Short_Array = new ArrayList<String>();

	Spinner spnFilter;

	/**
	 * Action code ("v" view, "s" share, "d" download) that ShareDownloadAsync sends. It is set
	 * just before each callShareDownload.
	 */
	String sAction = "";

	/**
	 * Keys of each row map. They use the same names as the JSON fields jsonToArray reads;
	 * Key_IsFavorites is computed on the device as "1" or "0".
	 */
	public static final String Key_PageType = "PageType", Key_mid_id = "mid_id",
			Key_mid_category = "mid_category", Key_mid_catcode = "mid_catcode",
			Key_mid_engtitle = "mid_engtitle", Key_mid_teltitle = "mid_teltitle",
			Key_mid_format = "mid_format", Key_mid_tag = "mid_tag",
			Key_mid_link = "mid_link", Key_mid_link_thumb = "mid_link_thumb",
			Key_mid_code = "mid_code", Key_mid_views = "mid_views",
			Key_mid_download = "mid_download", Key_mid_shares = "mid_shares",
			Key_IsFavorites = "IsFavorites", Key_mid_pubdate = "mid_pubdate";

	/**
	 * Index into List_Array of the row shown in the zoom dialog. It is set by a list click or a
	 * notification match and moved by the dialog arrows.
	 */
	int selectedPoss = 0;
	/**
	 * True on the search page, false on favourites. The books and videos tabs use it to choose
	 * which page type to open.
	 */
	boolean isSearchTop = true;

	int iProgress = 0;
	float TotalSize = 0;
	String selectedURl = "";

	/**
	 * Reports a screen view named after the module and page type. A moduleType other than 0, 1 or
	 * 2 reports nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (TempData.moduleType == 0)
		{
			MyApplication.getInstance().trackScreenView("Mind Management "
					+ TempData.CategoryMap.get(Key_PageType) + " Image List View");
		}
		else if (TempData.moduleType == 1) {
			MyApplication.getInstance().trackScreenView("Children "
					+ TempData.CategoryMap.get(Key_PageType) + " Image List View");
		}
		else if (TempData.moduleType == 2) {
			MyApplication.getInstance().trackScreenView("Social Awareness "
					+ TempData.CategoryMap.get(Key_PageType) + " Image List View");
		}
	}

	/**
	 * Image URL passed in by a notification. While it is non-empty, the next SearchAsync pass
	 * opens that image; the pass then clears it so it opens only once.
	 */
	String sNotiImageUrl = "";
	/**
	 * Set once the dialog has been opened from a notification; back() then goes to Home instead of
	 * just closing.
	 */
	boolean isFromNoti = false;

	/**
	 * Binds the views, reads an optional notification URL, colours the screen per module, and then
	 * either fetches at once or, on the search page, waits for the search button. It also installs
	 * the local text filter and the sort spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);
		SetStatusBar.set(this, R.color.colorPrimaryDark);
		// Registered in the shared activity list; onDestroy removes it again.
		TempData.Activity_Array.add(this);
		spnFilter = (Spinner) findViewById(R.id.spnFilter);
		listView = (ListView) findViewById(R.id.listView);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtNoFound = (TextView) findViewById(R.id.txtNoFound);
		edSearch = (EditText) findViewById(R.id.edSearch);
		laySearchClick = (LinearLayout) findViewById(R.id.laySearchClick);
		laySearch = (RelativeLayout) findViewById(R.id.laySearch);

		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// getString returns null when the extra is absent, and "" + null gives the text
				// "null". The check below turns that into an empty string.
				sNotiImageUrl = "" + bundle.getString("NotificationImage");
			}
		} catch (Exception e) {
		}
		try {
			// Any URL that contains "null" in any letter case is treated as absent. Otherwise the
			// URL is normalised with getReplaceURL before it is matched against rows.
			if (!sNotiImageUrl.toLowerCase().contains("null")) {
				sNotiImageUrl = URLString.getReplaceURL(sNotiImageUrl);
			} else {
				sNotiImageUrl = "";
			}
		} catch (Exception e) {
		}

		layTopType = (LinearLayout) findViewById(R.id.layTopType);

		layVideos = (LinearLayout) findViewById(R.id.layVideos);
		layBooks = (LinearLayout) findViewById(R.id.layBooks);
		layImages = (LinearLayout) findViewById(R.id.layImages);

		layTopType.setVisibility(View.GONE);
		// The books tab stays only for modules 0 and 1.
		if (TempData.moduleType != 0 && TempData.moduleType != 1) {
			layBooks.setVisibility(View.GONE);
		}

		txtNoFound.setVisibility(View.GONE);
		laySearch.setVisibility(View.GONE);

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		cn = new ConnectionDetector(getApplicationContext());
		// The tasks are created up front so that onDestroy and the call* methods can always call
		// isCancelled on a non-null instance.
		bookAsync = new BookAsync();
		searchAsync = new SearchAsync();
		shareDownloadAsync = new ShareDownloadAsync();
		RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layMain);
		if (TempData.moduleType == 0) {
			layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),
					R.color.clr_Image));
		} else if (TempData.moduleType == 1) {
			layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),
					R.color.clr_Child));
		} else if (TempData.moduleType == 2) {
			layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(),
					R.color.clr_Social));
		}

		// Stores the tapped row in TempData.ListMap and opens the zoom dialog at that position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				selectedPoss = position;
				TempData.ListMap = List_Array.get(position);

				ZoomDialog cdd = new ZoomDialog(Image_List.this);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				cdd.setCanceledOnTouchOutside(true);
				cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				cdd.show();
			}
		});

		// Opens the book list with a page type chosen by isSearchTop. It then closes this screen
		// with no transition, so the tabs appear to switch in place.
		layBooks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSearchTop) {
					TempData.CategoryMap = new HashMap<String, String>();
					TempData.CategoryMap.put(Key_PageType, "SRC");
					MyIntent.Goto(Image_List.this, Book_List.class);
				} else {
					TempData.CategoryMap = new HashMap<String, String>();
					TempData.CategoryMap.put(Key_PageType, "FAVORITES");
					MyIntent.Goto(Image_List.this, Book_List.class);
				}
				finish();
				Image_List.this.overridePendingTransition(0, 0);
			}
		});
		// This screen is the images tab itself, so tapping it does nothing.
		layImages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Same as the books tab, but opens the video list using this class's search or favourites
		// page-type values.
		layVideos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSearchTop) {

					TempData.CategoryMap = new HashMap<String, String>();
					TempData.CategoryMap.put(Key_PageType, PageTypeSearch);
					MyIntent.Goto(Image_List.this, Video_List.class);
				} else {
					TempData.CategoryMap = new HashMap<String, String>();
					TempData.CategoryMap.put(Key_PageType, PageTypeFavourites);
					MyIntent.Goto(Image_List.this, Video_List.class);
				}
				finish();
				Image_List.this.overridePendingTransition(0, 0);
			}
		});

		imageDownloadAsync = new ImageDownloadAsync();

		// The search button is shown only on the search page (see below).
		laySearchClick.setVisibility(View.GONE);
		// TempData.CategoryMap must hold Key_PageType before this screen starts; if it is absent,
		// get returns null and equals throws here. Every page type except search fetches right
		// away.
		if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSteps)) {
			strActivityName = TempData.CategoryMap.get("mcat_name_tel");
			txtTitle.setText(TempData.CategoryMap.get("mcat_name_tel"));
			callBook();
		} else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeTag)) {
			// Tag pages take their title from TempData.ShortNameMap under "Name", the same value
			// BookAsync sends to the server.
			strActivityName = TempData.ShortNameMap.get("Name");
			txtTitle.setText(TempData.ShortNameMap.get("Name"));
			callBook();
		}

		else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeNewlyAdded)) {
			strActivityName = PageTypeNewlyAdded;
			txtTitle.setText(PageTypeNewlyAdded);
			callBook();
		} else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeShared)) {
			strActivityName = PageTypeShared;
			txtTitle.setText(PageTypeShared);
			callBook();
		}
		else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeDownload)) {
			strActivityName = PageTypeDownload;
			txtTitle.setText(PageTypeDownload);
			callBook();
		}
		else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeViews)) {
			strActivityName = PageTypeViews;
			txtTitle.setText(PageTypeViews);
			callBook();
		} else if (TempData.CategoryMap.get(Key_PageType)
				.equals(PageTypeFavourites)) {
			// Favourites page: the tabs reach favourites pages, and the tab bar is shown for every
			// module except 0.
			isSearchTop = false;
			if (TempData.moduleType != 0) {
				layTopType.setVisibility(View.VISIBLE);
			}
			strActivityName = PageTypeFavourites;
			txtTitle.setText(PageTypeFavourites);
			callBook();


		} else if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch)) {
			// Search page: nothing is loaded yet, so the not-found text starts visible and nothing
			// is fetched until callSearch runs.
			isSearchTop = true;
			if (TempData.moduleType != 0) {
				layTopType.setVisibility(View.VISIBLE);
			}
			strActivityName = PageTypeSearch;
			txtTitle.setText(PageTypeSearch);
			txtNoFound.setVisibility(View.VISIBLE);
			laySearchClick.setVisibility(View.VISIBLE);


		}

		// On pages other than search, typing filters the fetched rows locally. On the search page
		// the text is used only by callSearch, for the server query.
		if (!TempData.CategoryMap.get(Key_PageType).equals(PageTypeSearch)) {
			edSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				                          int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				                              int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each keystroke restarts SearchAsync, cancelling the previous pass.
					strLocalSearch = edSearch.getText().toString();
					callLocalBook();
				}
			});
		}
		// Changing the sort choice re-runs the local filter and sort over ListTemp_Array.
		spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
			                           long id) {
				callLocalBook();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Labels are added in spinner order. The download sort is offered only for module 0.
		try {
			Short_Array.add(PageTypeDefault);
			Short_Array.add(PageTypeViews);
			Short_Array.add(PageTypeShared);
			if (TempData.moduleType == 0) {

				Short_Array.add(PageTypeDownload);
			}

			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner_text, Short_Array);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnFilter.setAdapter(spinnerArrayAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The search field row is shown on every page once setup is done, after being hidden
		// earlier in this method.
		laySearch.setVisibility(View.VISIBLE);

		laySearchClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callSearch();
			}
		});
	}

	/**
	 * Empty text shows a toast and fetches nothing. Otherwise strSearch is set so the search
	 * branch of BookAsync can read it.
	 */
	public void callSearch() {
		strSearch = edSearch.getText().toString();
		if (!strSearch.equals("")) {
			callBook();
		} else {
			ToastMsg.mToastMsg(getApplicationContext(),
					"Please enter what's on you mind.", 1);
		}
	}

	@Override
	public void onDestroy() {
		TempData.Activity_Array.remove(this);
		super.onDestroy();
		if (!bookAsync.isCancelled()) {
			bookAsync.cancel(true);
		}
		if (!shareDownloadAsync.isCancelled()) {
			shareDownloadAsync.cancel(true);
		}
		if (!searchAsync.isCancelled()) {
			searchAsync.cancel(true);
		}
		if (!imageDownloadAsync.isCancelled()) {
			imageDownloadAsync.cancel(true);
		}
		// A cancelled task skips onPostExecute, so its progress dialog is closed here.
		if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
			bookAsync.pd.dismiss();
		}
		if (imageDownloadAsync.pd != null && imageDownloadAsync.pd.isShowing()) {
			imageDownloadAsync.pd.dismiss();
		}
	}

	/**
	 * Cancelling a task that has already finished changes nothing. The check matters only when a
	 * run is still going, so that two fetches do not overlap.
	 */
	public void callBook() {
		if (!bookAsync.isCancelled()) {
			bookAsync.cancel(true);
		}
		bookAsync = new BookAsync();
		MyAsync.callAsync(bookAsync);
	}

	public void callImageDownload() {
		if (!imageDownloadAsync.isCancelled()) {
			imageDownloadAsync.cancel(true);
		}
		imageDownloadAsync = new ImageDownloadAsync();
		MyAsync.callAsync2(imageDownloadAsync);
	}

	public void callLocalBook() {
		if (!searchAsync.isCancelled()) {
			searchAsync.cancel(true);
		}
		searchAsync = new SearchAsync();
		MyAsync.callAsync(searchAsync);
	}

	public void callShareDownload() {
		if (!shareDownloadAsync.isCancelled()) {
			shareDownloadAsync.cancel(true);
		}
		shareDownloadAsync = new ShareDownloadAsync();
		MyAsync.callAsync(shareDownloadAsync);
	}

	/**
	 * Fetches the rows for the current page type and module into ListTemp_Array, then hands them
	 * to SearchAsync for filtering and sorting.
	 */
	private class BookAsync extends AsyncTask<Void, Void, Void> {
		Progress_Dialog pd;
		String Result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Lifts StrictMode checks on the thread running onPreExecute, which is the main
			// thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			pd = new Progress_Dialog(Image_List.this);
			pd.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Touching outside closes the dialog, but the fetch keeps running.
			pd.setCanceledOnTouchOutside(true);
			pd.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			pd.show();

			// Both lists start empty, and the list shows the empty one, so a failed or offline
			// load shows no rows rather than old ones.
			List_Array = new ArrayList<HashMap<String, String>>();
			ListTemp_Array = new ArrayList<HashMap<String, String>>();
			listView.setAdapter(new Image_List_Adapter(Image_List.this, List_Array));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When offline, ListTemp_Array stays as the empty list made in onPreExecute, so
			// onPostExecute shows the not-found text.
			if (cn.isConnectingToInternet()) {
				// A moduleType other than 0, 1 or 2 leaves Result as "", which jsonToArray turns
				// into an empty list.
				if (TempData.CategoryMap.get(Key_PageType).equals(PageTypeSteps)) {
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByCategoryId(TempData.CategoryMap
										.get("mcat_id")));
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl
								.GetData(URLString
										.getImageByCategoryIdChildren(TempData.CategoryMap
												.get("mcat_id")));
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl
								.GetData(URLString
										.getImageByCategoryIdSocial(TempData.CategoryMap
												.get("mcat_id")));
					}

					Log.e("Category Image Result", "-" + Result);
				} else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeTag)) {
					Result = GetDataFromUrl.GetData(URLString
							.getImageTag(TempData.ShortNameMap.get("Name")));
					// The tag reply lists rows under "taglist". Renaming it to "Imagelist" lets
					// jsonToArray parse it, though every occurrence of that text in the reply is
					// replaced.
					Result = Result.replace("taglist", "Imagelist");
					Log.e("Tag Result", "-" + Result);
				} else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeNewlyAdded)) {
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByNewly());
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByNewlyChildren());
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByNewlySocial());
					}
					Log.e("NewlyAdded Result", "-" + Result);
				} else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeShared)) {
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByShares());
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageBySharesChildren());
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageBySharesSocial());
					}
					Log.e("Shared Result", "-" + Result);
					} else if (TempData.CategoryMap.get(Key_PageType).equals(
							PageTypeDownload)) {
						if (TempData.moduleType == 0) {
							Result = GetDataFromUrl.GetData(URLString
									.getImageByDownload());
						} else if (TempData.moduleType == 1) {
							Result = GetDataFromUrl.GetData(URLString
									.getImageByDownloadChildren());
						} else if (TempData.moduleType == 2) {
							Result = GetDataFromUrl.GetData(URLString
									.getImageByDownloadSocial());
						}
						Log.e("Download Result", "-" + Result);
					}

				else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeViews)) {
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByViews());
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByViewsChildren());
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByViewsSocial());
					}
					Log.e("Viewed Result", "-" + Result);
				} else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeSearch)) {
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getSearchImage(strSearch));
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl
								.GetData(URLString
										.getSearchImageChildren(strSearch));
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl
								.GetData(URLString.getSearchImageSocial(strSearch));
					}
					Log.e("Search Result", "-" + Result);
				} else if (TempData.CategoryMap.get(Key_PageType).equals(
						PageTypeFavourites)) {
					ArrayList<HashMap<String, String>> FavouritesImages = new ArrayList<HashMap<String, String>>();
					if (TempData.moduleType == 0) {
						FavouritesImages = MySession.getArrayImageFavorites(getApplicationContext());
					} else if (TempData.moduleType == 1) {
						FavouritesImages = MySession.getArrayImageFavoritesChildren(getApplicationContext());
					} else if (TempData.moduleType == 2) {
						FavouritesImages = MySession.getArrayImageFavoritesSocial(getApplicationContext());
					}
					// Joins the stored favourite ids with commas, e.g. ids 4, 9 and 12 give
					// "4,9,12". With no favourites, "" is sent.
					String ImageIds = "";
					for (int i = 0; i < FavouritesImages.size(); i++) {
						if (ImageIds.equals("")) {
							ImageIds = FavouritesImages.get(i).get(
									Key_mid_id);
						} else {
							ImageIds = ImageIds
									+ ","
									+ FavouritesImages.get(i).get(
									Key_mid_id);
						}
					}
					if (TempData.moduleType == 0) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByID(ImageIds));
					} else if (TempData.moduleType == 1) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByIDChildren(ImageIds));
					} else if (TempData.moduleType == 2) {
						Result = GetDataFromUrl.GetData(URLString
								.getImageByIDSocial(ImageIds));
					}
					Log.e("Favourites Result", "-" + Result);
				}
				// Assigned on the background thread; SearchAsync reads it only after onPostExecute
				// starts the next pass.
				ListTemp_Array = jsonToArray(Result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Clears the server search text, since callSearch reads the field again on the next
			// search. The local pass then applies the current filter and sort to the new rows.
			strSearch = "";
			callLocalBook();

			// Uses the unfiltered count, so the not-found text can stay hidden while a local
			// filter matches zero rows.
			if (ListTemp_Array.size() == 0) {
				txtNoFound.setVisibility(View.VISIBLE);
			} else {
				txtNoFound.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Filters ListTemp_Array by a case-insensitive substring match on four text fields, sorts by
	 * the spinner choice, and finds the row for a pending notification.
	 */
	private class SearchAsync extends AsyncTask<Void, Void, Void> {
		Progress_Dialog pd;
		String Result = "";

		String strFilter = "";
		// This run's own rows. The screen's List_Array, which the clicks index, gets them in
		// onPostExecute together with the adapter that shows them; a cancelled run never does.
		ArrayList<HashMap<String, String>> List_Array;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			List_Array = new ArrayList<HashMap<String, String>>();
			// The sort label is read on the main thread, before the work moves to the background.
			strFilter = Short_Array.get(spnFilter.getSelectedItemPosition());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Builds one text from four fields joined by spaces; a missing field adds "null". For
			// example, catcode "A1", engtitle "Calm", an empty teltitle and tag "peace" give "A1
			// Calm  peace", which the search "calm" matches.
			for (int i = 0; i < ListTemp_Array.size(); i++) {
				HashMap<String, String> s1 = ListTemp_Array.get(i);
				String ss1 = s1.get(Key_mid_catcode);
				ss1 = ss1 + " " + s1.get(Key_mid_engtitle);
				ss1 = ss1 + " " + s1.get(Key_mid_teltitle);
				ss1 = ss1 + " " + s1.get(Key_mid_tag);

				// An empty local search keeps every row, in the order fetched.
				if (strLocalSearch.equals("")) {
					List_Array.add(s1);
				} else {
					if (ss1.toLowerCase().contains(strLocalSearch.toLowerCase())) {
						List_Array.add(s1);
					}
				}
			}
			// The default label matches none of these branches, so the rows keep the server's
			// order.
			if (strFilter.equals(PageTypeCode)) {
				List_Array = setListOrderByString(List_Array, Key_mid_code);
			} else if (strFilter.equals(PageTypeViews)) {
				List_Array = setListOrderByint(List_Array, Key_mid_views);
			} else if (strFilter.equals(PageTypeShared)) {
				List_Array = setListOrderByint(List_Array, Key_mid_shares);
			} else if (strFilter.equals(PageTypeDownload)) {
				List_Array = setListOrderByint(List_Array, Key_mid_download);
			} else if (strFilter.equals(PageTypeTag)) {
				List_Array = setListOrderByString(List_Array, Key_mid_tag);
			}


			// Opened from a notification: find the notified image in the list
			if (!sNotiImageUrl.equals("") && List_Array.size() != 0) {
				// Spaces become %20 on both sides, so encoded and unencoded forms compare equal. A
				// match on either the full link or the thumbnail link counts; with no match,
				// selectedPoss keeps its previous value.
				sNotiImageUrl = sNotiImageUrl.replaceAll(" ", "%20");

				for (int i = 0; i < List_Array.size(); i++) {
					String mid_link = List_Array.get(i).get(Key_mid_link);
					String mid_link_thumb = List_Array.get(i).get(Key_mid_link_thumb);

					mid_link = mid_link.replaceAll(" ", "%20");
					mid_link_thumb = mid_link_thumb.replaceAll(" ", "%20");
					if (mid_link.contains(sNotiImageUrl) || mid_link_thumb.contains(sNotiImageUrl)) {
						selectedPoss = i;
						break;
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The rows and their adapter are set together on the main thread, so a click can never
			// index a list that differs from the one on screen.
			Image_List.this.List_Array = List_Array;
			image_list_adapter = new Image_List_Adapter(Image_List.this,
					List_Array);
			image_list_adapter.notifyDataSetChanged();
			listView.setAdapter(image_list_adapter);
			// For example "Top Viewed (12)" after a pass that kept 12 rows.
			txtTitle.setText(strActivityName + " (" + List_Array.size() + ")");

			// Clearing sNotiImageUrl first stops later filter passes from opening the dialog
			// again.
			if (!sNotiImageUrl.equals("") && List_Array.size() != 0) {
				sNotiImageUrl = "";
				TempData.ListMap = List_Array.get(selectedPoss);

				ZoomDialog cdd = new ZoomDialog(Image_List.this);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				cdd.setCanceledOnTouchOutside(true);
				cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				cdd.show();
				isFromNoti = true;
			}
		}

	}

	/**
	 * Returns "" when the key is absent. A JSON null comes back from getString as the text "null",
	 * which the numeric sort treats as 0.
	 */
	public String parseJson(JSONObject json, String key) {
		String sValue = "";
		try {
			sValue = json.getString(key);
		} catch (JSONException e) {
		}
		return sValue;
	}

	/**
	 * Parses the "Imagelist" array into one map per image with every Key_ field, and flags each
	 * row against the module's stored favourites. An empty string or a reply without "Imagelist"
	 * gives an empty list. Malformed JSON is logged, and the rows parsed before the error are
	 * still returned.
	 */
	public ArrayList<HashMap<String, String>> jsonToArray(String jsonString) {
		ArrayList<HashMap<String, String>> FavouritesImages = new ArrayList<HashMap<String, String>>();
		if (TempData.moduleType == 0) {
			FavouritesImages = MySession.getArrayImageFavorites(getApplicationContext());
		} else if (TempData.moduleType == 1) {
			FavouritesImages = MySession.getArrayImageFavoritesChildren(getApplicationContext());
		} else if (TempData.moduleType == 2) {
			FavouritesImages = MySession.getArrayImageFavoritesSocial(getApplicationContext());
		}
		ArrayList<HashMap<String, String>> CategoryArray = new ArrayList<HashMap<String, String>>();
		try {
			if (!jsonString.equals("")) {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("Imagelist")) {
					JSONArray jsonArray = jsonObject.getJSONArray("Imagelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(Key_mid_id, parseJson(json, "mid_id"));
						map.put(Key_mid_category,
								parseJson(json, "mid_category"));
						map.put(Key_mid_catcode,
								parseJson(json, "mid_catcode"));
						map.put(Key_mid_engtitle,
								parseJson(json, "mid_engtitle"));
						map.put(Key_mid_teltitle,
								parseJson(json, "mid_teltitle"));
						map.put(Key_mid_format, parseJson(json, "mid_format"));
						map.put(Key_mid_tag, parseJson(json, "mid_tag"));
						map.put(Key_mid_link, parseJson(json, "mid_link"));
						map.put(Key_mid_link_thumb,
								parseJson(json, "mid_link_thumb"));
						map.put(Key_mid_code, parseJson(json, "mid_code"));
						map.put(Key_mid_views, parseJson(json, "mid_views"));
						map.put(Key_mid_download,
								parseJson(json, "mid_download"));
						map.put(Key_mid_shares, parseJson(json, "mid_shares"));
						map.put(Key_mid_pubdate,
								parseJson(json, "mid_pubdate"));

						String mid_id = parseJson(json, "mid_id");
						boolean isFav = false;
						// Linear scan per row that compares ids as strings, so "7" and "07" do not
						// match.
						for (int f = 0; f < FavouritesImages.size(); f++) {
							if (FavouritesImages.get(f).get(Key_mid_id)
									.equals(mid_id)) {
								isFav = true;
								break;
							}
						}

						if (isFav) {
							map.put(Key_IsFavorites, "1");
						} else {
							map.put(Key_IsFavorites, "0");
						}

						CategoryArray.add(map);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return CategoryArray;
	}

	/**
	 * Sorts in place, largest first, by the integer value under Key; "" or "null" count as 0. For
	 * example, views "5", "" and "12" sort as 12, 5, then the empty one. Other non-numeric text
	 * makes Integer.valueOf throw NumberFormatException, which leaves the sort.
	 */
	protected ArrayList<HashMap<String, String>> setListOrderByint(
			ArrayList<HashMap<String, String>> ListArray, final String Key) {
		Collections.sort(ListArray, new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> mapping1,
			                   HashMap<String, String> mapping2) {

				try {
					String str1 = mapping1.get(Key);
					String str2 = mapping2.get(Key);

					if (str1.equals("") || str1.equals("null")) {
						str1 = "0";
					}
					if (str2.equals("") || str2.equals("null")) {
						str2 = "0";
					}
					int num1 = Integer.valueOf(str1);
					int num2 = Integer.valueOf(str2);
					// num2 is compared to num1 so that the order is descending.
					return Integer.valueOf(num2).compareTo(num1);
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
		return ListArray;
	}

	/**
	 * Sorts in place, ascending and case-insensitive, by the text under Key; for example "beta",
	 * "Alpha" and "gamma" become Alpha, beta, gamma.
	 */
	protected ArrayList<HashMap<String, String>> setListOrderByString(
			ArrayList<HashMap<String, String>> ListArray, final String Key) {
		Collections.sort(ListArray, new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> mapping1,
			                   HashMap<String, String> mapping2) {

				try {
					String str1 = mapping1.get(Key);
					String str2 = mapping2.get(Key);
					return str1.toLowerCase().compareTo(str2.toLowerCase());
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
		return ListArray;
	}

	/**
	 * Downloads the image in TempData.ListMap into the visible image folder behind a modal
	 * progress dialog. The file is kept only if the last published progress reached 97, and is
	 * then passed to the media scanner.
	 */
	private class ImageDownloadAsync extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String FileName = "";
		String mURL = "";
		int mPerDownload = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Image_List.this);
			pd.setMessage("Downloading...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// clickDownload sets TempData.ListMap just before starting this task, so the URL is
			// read here on the main thread.
			mURL = TempData.ListMap.get(Key_mid_link);

			MyApplication
					.getInstance()
					.trackEvent("Download Image", "Click", "Download Image "
							+ mURL);
			mURL = mURL.replaceAll(" ", "%20");
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			URL url = null;
			try {
				url = new URL(mURL.replaceAll(" ", "%20"));
				Log.e("Url", "-" + url);
			} catch (MalformedURLException e3) {
				Log.e("Url Error", e3.toString());
			}
			// Asks the size service for the byte length of the image. An empty reply, bad JSON, a
			// missing "result" or a non-integer size leaves filesize at 0, and the reply's own
			// length is used instead.
			String sURL = "https://media.example/webservices5.php?getFilesize=1";
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("filepath", mURL);
			hm.put("URL Size", sURL);
			int filesize = 0;
			String sResult = GetDataFromUrl
					.PostData(hm, sURL);
			Log.e("sResult", "-" + sResult);
			try {

				if (!sResult.equals("")) {
					JSONObject jsonObject = new JSONObject(sResult);
					if (jsonObject.has("result")) {
						JSONObject jsonObject1 = jsonObject
								.getJSONObject("result");

						String size = jsonObject1.getString("Size");
						Log.e("sResult", "-" + sResult);
						try {
							filesize = Integer.parseInt(size);
						} catch (NumberFormatException e) {
							filesize = 0;
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			// The local name comes from the encoded URL through getReplaceURL; clickDownload
			// builds the same name to test whether the file already exists.
			FileName = URLString.getReplaceURL(mURL);

			FileName = URLString.getImageVisiblePath(getApplicationContext())
					+ "/" + FileName;

			File f = new File(FileName);

			// Creates the parent folder when missing, so that RandomAccessFile can create the
			// file.
			String strFolder = FileName.substring(0, FileName.lastIndexOf("/"));
			File file = new File(strFolder);
			if (!file.exists()) {
				file.mkdirs();
			}
			// When offline no transfer happens and mPerDownload stays 0, so onPostExecute deletes
			// any file at this path and reports failure.
			if (cn.isConnectingToInternet()) {
				Log.e("URL", "" + url.toString());
				HttpURLConnection ucon = null;
				BufferedInputStream bis = null;
				RandomAccessFile output = null;
				try {
					// Open a connection to that URL.
					ucon = (HttpURLConnection) url
							.openConnection();
					// Any earlier file is deleted before writing, so each run starts a new file.
					f = new File(FileName);
					if (f.exists()) {
						f.delete();
					}

					ucon.setUseCaches(false);
					ucon.setDefaultUseCaches(false);
					ucon.setConnectTimeout(1000 * 14);
					ucon.setReadTimeout(1000 * 20);
					ucon.connect();

					long downloadedSize = 0;

					// The start offset comes from the first number after the unit, e.g. "bytes
					// 100-199/200" gives "100" and writing starts at byte 100. Without the header
					// the offset is 0.
					String range = ucon
							.getHeaderField("content-range");
					if (range != null) {
						String[] ranges = range.substring("bytes=".length())
								.split("-");
						try {
							downloadedSize = Long.valueOf(ranges[0]);
						} catch (NumberFormatException nfe) {
							Log.e("Download Error 1", nfe.toString());
							downloadedSize = Long.valueOf(
									ranges[0].replaceAll("[^0-9]", "") + "")
									.longValue();
						}
					}

					if (range == null && f.exists())
						f.delete();

					// For a status of 400 or above the error stream is read, so the loop below
					// copies that body.
					InputStream is = ucon.getResponseCode() >= 400 ? ucon
							.getErrorStream() : ucon.getInputStream();
					filesize = MyFunction.sizeOrLength(filesize, ucon);

					// Progress is total * 100 / outputSize. With offset 0 and size 4096, it reads
					// 25, 50, 75 and then 100 after each 1024-byte block. An outputSize of 0 makes
					// the division throw ArithmeticException, which the catch logs.
					long outputSize = downloadedSize
							+ (long) filesize;
					bis = new BufferedInputStream(is);
					output = new RandomAccessFile(f, "rw");
					output.seek(downloadedSize);

					byte data[] = new byte[1024];
					long total = downloadedSize;

					int mCntIteration = 0;
					// The loop also ends once the percentage is exactly 100. If the stream is
					// longer than expected, the value goes past 100 and reading continues to the
					// end.
					while ((count = bis.read(data, 0, data.length)) != -1
							&& mCntIteration != 100) {
						total += count;
						// publishing the progress....
						output.write(data, 0, count);
						mCntIteration = (int) (((long) total * 100) / outputSize);
						publishProgress("" + mCntIteration);
					}
					output.close();
					bis.close();
				} catch (Exception e) {
					Log.e("Download Error 2", e.toString());
				} finally {
					// Runs after a normal close as well as after an error, and disconnects in both
					// cases.
					MyFunction.closeQuietly(output, bis);
					if (ucon != null) ucon.disconnect();
				}
			}
			return null;
		}

		/**
		 * The progress value arrives as text and is parsed back, e.g. "45" shows "45%
		 * Downloading...". An unparsable value keeps the previous percentage.
		 */
		protected void onProgressUpdate(String... progress) {
			try {
				mPerDownload = Integer.parseInt(progress[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			pd.setMessage(mPerDownload + "% Downloading...");
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Uses the last published value, e.g. 96 from a cut-off stream deletes the file and
			// shows the failure toast, while 97 keeps it.
			boolean isDownloaded = false;
			try {
				File file_downlaod = new File(FileName);
				if (file_downlaod.exists()) {
					// Treat a download below 97% as incomplete
					if (mPerDownload < 97) {
						try {
							file_downlaod.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						isDownloaded = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isDownloaded) {
				File file_downlaod = new File(FileName);
				if (file_downlaod.exists()) {
					try {
						// Makes the new file known to the media store so galleries can list it;
						// the completion listener does nothing.
						MediaScannerConnection
								.scanFile(
										Image_List.this,
										new String[]{FileName},
										null,
										new MediaScannerConnection.OnScanCompletedListener() {
											@Override
											public void onScanCompleted(
													String path, Uri uri) {

											}
										});
					} catch (Exception e) {
						e.printStackTrace();
					}
					ToastMsg.mToastMsg(getApplicationContext(),
							"Download To: " + FileName, 2);
				}
			} else {
				ToastMsg.mToastMsg(getApplicationContext(),
						"!Oops Something Went Wrong Please Try again.", 1);
			}

		}
	}

	/**
	 * Full-screen pager over List_Array at selectedPoss. The hidden image folder works as a cache:
	 * a cached full image is shown directly, otherwise the thumbnail is shown while DownloadAsync
	 * fetches the full image into that folder.
	 */
	public class ZoomDialog extends Dialog {

		public Activity activity;
		ImageView imgPreviuse, imgNext;
		TouchImageView img;
		RelativeLayout layProgress;
		TextView txtProgress;
		CircularProgressBar circularProgressBar;
		ImageView imgShare;

		public ZoomDialog(Activity activity) {
			super(activity, R.style.MYDIALOG);
			this.activity = activity;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.image_fullscreen);
			img = (TouchImageView) findViewById(R.id.img);
			txtProgress = (TextView) findViewById(R.id.txtProgress);
			layProgress = (RelativeLayout) findViewById(R.id.layProgress);
			imgPreviuse = (ImageView) findViewById(R.id.imgPreviuse);
			imgShare = (ImageView) findViewById(R.id.imgShare);
			imgNext = (ImageView) findViewById(R.id.imgNext);
			circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
			// The previous arrow stops at index 0 and the next arrow at the last index; each move
			// reloads through callSet.
			imgPreviuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedPoss > 0) {
						selectedPoss = selectedPoss - 1;
						callSet();
					}
				}
			});
			imgNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedPoss < List_Array.size() - 1) {
						selectedPoss = selectedPoss + 1;
						callSet();
					}
				}
			});
			// Shares only when the full image is already in the hidden folder, handing its path
			// and a fixed target package to MyShare.shareImage.
			imgShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String sLink = TempData.ListMap.get(Key_mid_link);
					MyApplication.getInstance().trackEvent("Share Image",
							"Click", "Share Image " + sLink);

					String sFile = URLString.getReplaceURL(sLink);
					sFile = URLString.getImageHidePath(getApplicationContext())
							+ "/" + sFile;
					File shareFile = new File(sFile);
					if (shareFile.exists()) {
						MyShare.shareImage(activity, shareFile.getAbsolutePath(), "","com.whatsapp");
					}
				}
			});
			// Shows the row at the selectedPoss the caller set before calling show().
			callSet();
		}

		/**
		 * Hides the arrows at either end, so a list with one row shows neither. Called again when
		 * a download ends, to restore arrows that DownloadAsync hid.
		 */
		public void checkBotton() {
			if (selectedPoss == 0) {
				imgPreviuse.setVisibility(View.GONE);
			} else {
				imgPreviuse.setVisibility(View.VISIBLE);
			}
			if (selectedPoss == List_Array.size() - 1) {
				imgNext.setVisibility(View.GONE);
			} else {
				imgNext.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Hides share until a full image is shown, updates the arrows, and points TempData.ListMap
		 * at the current row, which the share button and ShareDownloadAsync read. It then shows
		 * the cached file or starts a download, and finally reports a view when online.
		 */
		public void callSet() {
			imgShare.setVisibility(View.GONE);
			checkBotton();
			TempData.ListMap = List_Array.get(selectedPoss);

			String link_thumb = TempData.ListMap
					.get(Key_mid_link_thumb);
			String link = TempData.ListMap
					.get(Key_mid_link);

			MyApplication
					.getInstance()
					.trackEvent("View Image", "Click", "View Image "
							+ link_thumb);
			String strFileName = URLString.getReplaceURL(link);

			strFileName = URLString.getImageHidePath(getApplicationContext())
					+ "/" + strFileName;
			File f = new File(strFileName);
			// On success, Picasso's callback resets the zoom to 1, so the zoom of the previous
			// image does not carry over.
			if (f.exists()) {
				img.setVisibility(View.VISIBLE);
				layProgress.setVisibility(View.GONE);
				imgShare.setVisibility(View.VISIBLE);
				Picasso.get().load(f)
						.priority(Picasso.Priority.HIGH).into(img,
						new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
								img.setZoom(1);
							}

							@Override
							public void onError(Exception e) {
							}
						});
			} else {
				Log.e("link_thumb", "-" + link_thumb);
				link_thumb = link_thumb.replaceAll(" ", "%20");
				link = link.replaceAll(" ", "%20");
				// A row without a thumbnail loads nothing here, as Picasso throws on an empty path.
				Picasso.get()
						.load(link_thumb.isEmpty() ? null : link_thumb)
						.priority(Picasso.Priority.HIGH).into(img);
				// This is the dialog's own field, which DownloadAsync reads.
				mURL = link;
				layProgress.setVisibility(View.VISIBLE);
				// DownloadAsync.onPreExecute hides both arrows until it finishes, so paging cannot
				// start a second download meanwhile.
				new DownloadAsync().execute();
			}

			// The view is reported for the row just stored in TempData.ListMap.
			sAction = "v";
			if (cn.isConnectingToInternet()) {
				callShareDownload();
			}
		}

		/**
		 * True while DownloadAsync runs; back presses on the dialog are ignored until
		 * onPostExecute clears it, on success or failure alike.
		 */
		boolean isDownloading = false;
		String mURL = "";

		@Override
		public void onBackPressed() {
			if (!isDownloading) {
				super.onBackPressed();
			}
		}

		/**
		 * Does the same size lookup and transfer as ImageDownloadAsync, but writes to the hidden
		 * folder and shows progress on the circular bar inside the dialog.
		 */
		private class DownloadAsync extends AsyncTask<String, String, String> {

			String FileName = "";
			int mPerDown = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				circularProgressBar.setProgress(0);
				txtProgress.setText("0%");
				imgNext.setVisibility(View.GONE);
				imgPreviuse.setVisibility(View.GONE);
				isDownloading = true;
			}

			@Override
			protected String doInBackground(String... f_url) {
				int count;
				URL m = null;

				try {
					m = new URL(mURL.replaceAll(" ", "%20"));
					Log.e("Url m", "-" + m);
				} catch (MalformedURLException e3) {
					Log.e("Url Error", e3.toString());
				}
				String sURL = "https://media.example/webservices5.php?getFilesize=1";
				HashMap<String, String> hm;
				int filesize = 0;
				Log.e("URL GetSize", "-" + sURL);
				hm = new HashMap<String, String>();
				hm.put("filepath", mURL);
				String sResult = GetDataFromUrl.PostData(hm,
						sURL);
				Log.e("sResult", "-" + sResult);
				try {
					if (!sResult.equals("")) {
						JSONObject jsonObject = new JSONObject(sResult);
						if (jsonObject.has("result")) {
							JSONObject jsonObject1 = jsonObject
									.getJSONObject("result");

							String size = jsonObject1.getString("Size");
							Log.e("sResult", "-" + sResult);
							try {
								filesize = Integer.parseInt(size);
							} catch (NumberFormatException e) {
								filesize = 0;
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				FileName = URLString.getReplaceURL(mURL);

				FileName = URLString.getImageHidePath(getApplicationContext())
						+ "/" + FileName;
				File f = new File(FileName);

				String strFolder = FileName.substring(0, FileName.lastIndexOf("/"));
				File file = new File(strFolder);
				if (!file.exists()) {
					file.mkdirs();
				}
				if (cn.isConnectingToInternet()) {
					Log.e("URL m", "" + m.toString());
					HttpURLConnection ucon = null;
					BufferedInputStream bis = null;
					RandomAccessFile output = null;
					try {
						// Open a connection to that URL.
						ucon = (HttpURLConnection) m
								.openConnection();

						f = new File(FileName);
						if (f.exists()) {
							f.delete();
						}

						ucon.setUseCaches(false);
						ucon.setDefaultUseCaches(false);
						ucon.setConnectTimeout(1000 * 14);
						ucon.setReadTimeout(1000 * 20);
						ucon.connect();

						long downloadedSize = 0;

						String range = ucon
								.getHeaderField("content-range");
						if (range != null) {
							// Parses the offset the same way as in ImageDownloadAsync: "bytes
							// 100-199/200" gives 100.
							String[] ranges = range.substring(
									"bytes=".length()).split("-");
							try {
								downloadedSize = Long.valueOf(ranges[0]);
							} catch (NumberFormatException nfe) {
								Log.e("Download Error 1", nfe.toString());
								downloadedSize = Long.valueOf(
										ranges[0].replaceAll("[^0-9]", "") + "")
										.longValue();
							}
						}

						if (range == null && f.exists())
							f.delete();

						InputStream is = ucon.getResponseCode() >= 400 ? ucon
								.getErrorStream() : ucon.getInputStream();
						filesize = MyFunction.sizeOrLength(filesize, ucon);

						// Progress is computed the same way: offset 0 and size 2048 give 50 after
						// the first 1024 bytes and 100 after the second, which ends the loop.
						long outputSize = downloadedSize
								+ (long) filesize;
						bis = new BufferedInputStream(is);
						output = new RandomAccessFile(f, "rw");
						output.seek(downloadedSize);

						byte data[] = new byte[1024];
						long total = downloadedSize;

						int mCntIteration = 0;
						while ((count = bis.read(data, 0, data.length)) != -1
								&& mCntIteration != 100) {
							total += count;
							// publishing the progress....
							output.write(data, 0, count);
							mCntIteration = (int) (((long) total * 100) / outputSize);
							publishProgress("" + mCntIteration);
						}
						output.close();
						bis.close();

					} catch (Exception e) {
						Log.e("Download Error 2", e.toString());
					} finally {
						MyFunction.closeQuietly(output, bis);
						if (ucon != null) ucon.disconnect();
					}
				}
				return null;
			}

			protected void onProgressUpdate(String... progress) {
				// Reset first, so an unparsable value shows 0% instead of the previous number.
				mPerDown = 0;
				try {
					mPerDown = Integer.parseInt(progress[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				circularProgressBar.setProgress(mPerDown);
				txtProgress.setText(mPerDown + "%");

			}

			@Override
			protected void onPostExecute(String s) {
				// Restores the arrows hidden in onPreExecute before deciding the outcome.
				checkBotton();
				boolean isDownloaded = false;
				try {
					File file_downlaod = new File(FileName);
					if (file_downlaod.exists()) {
						// Treat a download below 97% as incomplete
						if (mPerDown < 97) {
							try {
								file_downlaod.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							isDownloaded = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On success, hides the overlay, resets the bar for the next download, shows the
				// full image and enables share.
				if (isDownloaded) {
					layProgress.setVisibility(View.GONE);
					circularProgressBar.setProgress(0);
					txtProgress.setText("0%");
					File file_downlaod = new File(FileName);
					if (file_downlaod.exists()) {
						img.setVisibility(View.VISIBLE);
						Picasso.get()
								.load(file_downlaod).into(img);
						imgShare.setVisibility(View.VISIBLE);
					}
					isDownloading = false;
				} else {
					ToastMsg.mToastMsg(getApplicationContext(),
							"!Oops Something Went Wrong Please Try again.", 1);
					isDownloading = false;
				}

			}

		}

	}

	/**
	 * Sends one view, share or download report (sAction) for the row in TempData.ListMap. The
	 * reply is only logged.
	 */
	private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {
		String Result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The endpoint depends on the module; each is given the action, the text "mid" and the
			// row id.
			if (TempData.moduleType == 0) {
				Result = GetDataFromUrl
						.GetData(URLString.callViewsSharesDownload(sAction, "mid",
								TempData.ListMap.get(Key_mid_id)));
				Log.e("Share Result", "-" + Result);
			} else if (TempData.moduleType == 1) {
				Result = GetDataFromUrl.GetData(URLString.callViewsSharesDownloadChildren(
						sAction, "mid", TempData.ListMap.get(Key_mid_id)));
				Log.e("Share Result", "-" + Result);
			} else if (TempData.moduleType == 2) {
				Result = GetDataFromUrl.GetData(URLString.callViewsSharesDownloadSocial(
						sAction, "mid", TempData.ListMap.get(Key_mid_id)));
				Log.e("Share Result", "-" + Result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

	/**
	 * Shares row poss on the channel given by type: "FB", "TW", "ML", "WTA" or "SR"; any other
	 * type only reports and tracks the share. The message is the row's teltitle, a newline and the
	 * link, and most channels add a line naming the app.
	 */
	public void clickShare(int poss, String type) {
		TempData.ListMap = List_Array.get(poss);
		sAction = "s";
		if (cn.isConnectingToInternet()) {
			callShareDownload();
		}
		String strHashTag = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";
		String link = TempData.ListMap.get(Key_mid_link);
		MyApplication.getInstance().trackEvent("Share Image", "Click",
				"Share Image " + link);
		String shareMsg = TempData.ListMap
				.get(Key_mid_teltitle) + "\n" + link;
		if (type.equals("FB")) {
			try {
				// Looks for an installed activity whose class name contains "facebook" and starts
				// it directly. When none matches, the thrown ActivityNotFoundException sends
				// control to the catch, which opens the web sharer.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareMsg + "\n" + strHashTag);
				final PackageManager pm = getPackageManager();
				final List<ResolveInfo> matches = pm
						.queryIntentActivities(intent, 0);
				boolean started = false;
				for (final ResolveInfo info : matches) {
					if (info.activityInfo.name.contains("facebook")) {
						final ActivityInfo activity = info.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName, activity.name);
						// The launcher category and new-task flags are set before the intent is
						// pointed at the matched component.
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setComponent(name);

						startActivity(intent);
						started = true;
						break;
					}
				}
				if (!started) {
					throw new ActivityNotFoundException();
				}

			} catch (Exception e) {
				// The web sharer opens when no activity matches or the block above throws.
				String sharer = "https://www.facebook.com/sharer/sharer.php?u="
						+ urlEncode(link);
				// The link is URL-encoded so that its own query characters stay inside the u
				// parameter.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharer));
				startActivity(intent);
			}
		} else if (type.equals("TW")) {
			// Picks the first resolving activity whose package starts with the client's package
			// name. Otherwise it opens the web tweet page with the encoded message as text.
			shareMsg = shareMsg + "\n" + strHashTag;
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			intent.setType("text/plain");
			List<ResolveInfo> resolvedInfoList = getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			boolean resolved = false;
			for (ResolveInfo resolveInfo : resolvedInfoList) {
				if (resolveInfo.activityInfo.packageName
						.startsWith("com.twitter.android")) {
					intent.setClassName(resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name);
					resolved = true;
					break;
				}
			}
			if (resolved) {
				startActivity(intent);
			} else {
				Intent i = new Intent();
				i.putExtra(Intent.EXTRA_TEXT, shareMsg);
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://twitter.com/intent/tweet?text="
						+ urlEncode(shareMsg)));
				startActivity(i);
			}

		} else if (type.equals("ML")) {
			// Opens a chooser with no recipients. The app line is the subject and the body holds
			// only the title and link.
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[]{});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, strHashTag);
			emailIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			try {
				startActivity(Intent
						.createChooser(emailIntent, "Send mail..."));
			} catch (android.content.ActivityNotFoundException ex) {
				ToastMsg.mToastMsg(getApplicationContext(),
						"There are no email clients installed.", 1);
			}

		} else if (type.equals("WTA")) {
			// Targets the messaging package directly and shows a toast when it is not installed.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.setPackage("com.whatsapp");
			shareMsg = shareMsg + "\n" + strHashTag;
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			try {
				startActivity(sendIntent);
			} catch (android.content.ActivityNotFoundException ex) {
				ToastMsg.mToastMsg(getApplicationContext(),
						"Whatsapp have not been installed.", 1);
			}

		} else if (type.equals("SR")) {
			// A plain send intent with no target, so the system decides how to offer the apps.
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			shareMsg = shareMsg + "\n" + strHashTag;
			i.putExtra(Intent.EXTRA_TEXT, shareMsg);
			startActivity(i);
		}
	}

	/**
	 * Reports a download for row poss, then downloads unless the visible file already exists, in
	 * which case it shows its path.
	 */
	public void clickDownload(int poss) {
		TempData.ListMap = List_Array.get(poss);
		sAction = "d";
		if (cn.isConnectingToInternet()) {
			callShareDownload();
		}
		String link = TempData.ListMap.get(Key_mid_link);
		// Spaces are encoded before the name is derived, so the name matches the one
		// ImageDownloadAsync computes from its already-encoded URL.
		String strFileName = URLString.getReplaceURL(link.replaceAll(" ", "%20"));
		String strFilePath = URLString.getImageVisiblePath(getApplicationContext()) + "/" + strFileName;
		String strHiddenFile = URLString.getImageHidePath(getApplicationContext()) + "/" + strFileName;
		if (new File(strFilePath).exists()) {
			ToastMsg.mToastMsg(getApplicationContext(), "Already Downloaded To: " + strFilePath, 2);
		} else {
			callImageDownload();
		}
	}

	/**
	 * Copies src to dst in 1 MiB blocks; FileOutputStream creates or truncates dst first.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);

		byte[] buffer = new byte[1024 * 1024];
		int length;

		while ((length = inStream.read(buffer)) > 0) {
			outStream.write(buffer, 0, length);
		}
		inStream.close();
		outStream.close();
	}

	/**
	 * Toggles row poss as a favourite in the module's stored list and flips its IsFavorites flag.
	 * The map is the same object held in ListTemp_Array, so later filter passes keep the new flag;
	 * the adapter is then refreshed.
	 */
	public void clickFav(int poss) {
		TempData.ListMap = List_Array.get(poss);
		String link = TempData.ListMap.get(Key_mid_link);
		// "1" means the row is a favourite; any other value adds it.
		if (List_Array.get(poss).get(Key_IsFavorites).equals("1")) {
			MyApplication.getInstance().trackEvent("Image Removed Favourites",
					"Click", "Image Removed Favourites " + link);
			if (TempData.moduleType == 0) {
				MySession.removeImageFavorites(getApplicationContext(),
						List_Array.get(poss).get(Key_mid_id));
			} else if (TempData.moduleType == 1) {
				MySession.removeImageFavoritesChildren(getApplicationContext(),
						List_Array.get(poss).get(Key_mid_id));
			} else if (TempData.moduleType == 2) {
				MySession.removeImageFavoritesSocial(getApplicationContext(),
						List_Array.get(poss).get(Key_mid_id));
			}
			TempData.ListMap.put(Key_IsFavorites, "0");
			ToastMsg.mToastMsg(getApplicationContext(),
					"Removed From Favorites", 1);
		} else {
			MyApplication.getInstance().trackEvent("Image Add Favourites",
					"Click", "Image Add Favourites " + link);
			if (TempData.moduleType == 0) {
				MySession.addImageFavorites(getApplicationContext(),
						List_Array.get(poss));
			} else if (TempData.moduleType == 1) {
				MySession.addImageFavoritesChildren(getApplicationContext(),
						List_Array.get(poss));
			} else if (TempData.moduleType == 2) {
				MySession.addImageFavoritesSocial(getApplicationContext(),
						List_Array.get(poss));
			}
			TempData.ListMap.put(Key_IsFavorites, "1");
			ToastMsg.mToastMsg(getApplicationContext(), "Added To Favorites", 1);
		}
		// Writes the updated map back into the same position; with the shared map object, the list
		// content stays the same.
		List_Array.set(poss, TempData.ListMap);
		image_list_adapter.notifyDataSetChanged();
	}

	/**
	 * Form-encodes data as UTF-8, so spaces become "+", e.g. "a b&c" gives "a+b%26c". The ""
	 * fallback is never reached in practice, since UTF-8 is always available.
	 */
	private String urlEncode(String data) {
		try {
			return URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("Error", "UTF-8 should always be supported", e);
			return "";
		}
	}

	/**
	 * When the screen was reached from a notification, Home is opened before this screen closes,
	 * so back does not leave the app.
	 */
	public void back() {
		if (isFromNoti) {
			MyIntent.Goto(this, Home.class);
		}
		finish();
	}

	/**
	 * The hardware back button takes the same path as the on-screen back arrow.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

}

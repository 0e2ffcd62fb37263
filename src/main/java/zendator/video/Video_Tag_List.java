/*
 * Shows a searchable cloud of single-select chips that lists the speakers, tags, years, trainers
 * or professions of a video module, each with its video count. onCreate picks the search hint from
 * TempData.moduleType and the PageType entry of TempData.CategoryMap, then callBook starts
 * BookAsync, which fetches and parses the matching list in the background. BookAsync hands its
 * result to the activity's Book_Temp_List_Array and calls callBookSearch. Its BookSearchAsync
 * filters that full list by the current search text into Book_List_Array and rebuilds the chips.
 * Every text edit reruns the filter, and tapping a chip stores its map in TempData.ShortNameMap
 * before opening Video_List.
 */
package zendator.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_Tag_List extends AppCompatActivity {

	TextView txtTitle, txtNoFound;
	ImageView imgLeft;
	ConnectionDetector cn;

	ChipCloud chip_cloud;
	EditText edSearch;
	/**
	 * Book_Temp_List_Array holds the full fetched list and Book_List_Array the filtered subset on
	 * screen; chip indexes refer to positions in Book_List_Array.
	 */
	ArrayList<HashMap<String, String>> Book_List_Array = new ArrayList<>(),
			Book_Temp_List_Array = new ArrayList<>();

	/**
	 * Each list map carries these two entries: the display name and the video count, both kept as
	 * the strings the server returned.
	 */
	public static final String Key_Name = "Name";
	public static final String Key_Total = "Total";
	/**
	 * Each BookSearchAsync reads the latest search text once, in onPreExecute, so later edits do
	 * not change a filter that is already running.
	 */
	String strSearch = "";
	BookAsync bookAsync;
	BookSearchAsync bookSearchAsync;

	@Override
	public void onResume() {
		super.onResume();

		// moduleType selects the analytics screen name; any value other than 0 to 3 sends no
		// screen view.
		if (TempData.moduleType == 0) {
			MyApplication.getInstance().trackScreenView(
					"Video Pravachanams Video Tag View");
		} else if (TempData.moduleType == 1) {
			MyApplication.getInstance().trackScreenView(
					"Children Video Tag View");
		} else if (TempData.moduleType == 2) {
			MyApplication.getInstance().trackScreenView(
					"Social Awareness Video Tag View");
		} else if (TempData.moduleType == 3) {
			MyApplication.getInstance().trackScreenView(
					"Impact India Video Tag View");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_tag_list);

		SetStatusBar.set(this, R.color.colorPrimaryDark);

		// The activity is added to the shared activity list here and removed from it again in
		// onDestroy.
		TempData.Activity_Array.add(this);

		chip_cloud = (ChipCloud) findViewById(R.id.chip_cloud);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtNoFound = (TextView) findViewById(R.id.txtNoFound);
		edSearch = (EditText) findViewById(R.id.edSearch);

		// Created up front so the first callBookSearch and onDestroy have a task to check; this
		// first instance is never executed.
		bookSearchAsync = new BookSearchAsync();

		// PageType both titles the screen and chooses which list is loaded; only "By Speaker" and
		// "By Tag" for module 0, and "By Year", "By Trainer" and "By Profession" for module 3,
		// fetch anything.
		txtTitle.setText(TempData.CategoryMap.get("PageType"));
		txtNoFound.setVisibility(View.GONE);

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		if (TempData.moduleType == 0) {
			if (TempData.CategoryMap.get("PageType").equals("By Speaker")) {
				edSearch.setHint("Search Speaker");
			} else if (TempData.CategoryMap.get("PageType").equals("By Tag")) {
				edSearch.setHint("Search Tag");
			}
		} else if (TempData.moduleType == 3) {
			if (TempData.CategoryMap.get("PageType").equals("By Year")) {
				edSearch.setHint("Search Year");
			} else if (TempData.CategoryMap.get("PageType").equals("By Trainer")) {
				edSearch.setHint("Search Trainer");
			} else if (TempData.CategoryMap.get("PageType").equals("By Profession")) {
				edSearch.setHint("Search Profession");
			}
		}

		cn = new ConnectionDetector(getApplicationContext());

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
				// Every change reruns the filter over the whole fetched list, so clearing the
				// field shows every entry again.
				strSearch = edSearch.getText().toString();
				callBookSearch();
			}
		});

		// A first instance exists so that callBook has a task to check before it replaces it.
		bookAsync = new BookAsync();
		callBook();

	}

	@Override
	public void onDestroy() {
		TempData.Activity_Array.remove(this);
		super.onDestroy();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither task updates
		// views of the destroyed activity; cancelling a finished task has no effect.
		if(!bookAsync.isCancelled()) {
			bookAsync.cancel(true);
		}
		// The dialog is closed here because a cancelled BookAsync never reaches onPostExecute,
		// which would otherwise dismiss it.
		if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
			bookAsync.pd.dismiss();
		}
		if(!bookSearchAsync.isCancelled()) {
			bookSearchAsync.cancel(true);
		}
	}
	/**
	 * Restarts loading: the previous task is cancelled and its dialog closed, and then a fresh
	 * BookAsync is created, since an AsyncTask instance can run only once.
	 */
	public void callBook() {
		if(!bookAsync.isCancelled()) {
			bookAsync.cancel(true);
		}
		if (bookAsync.pd != null && bookAsync.pd.isShowing()) {
			bookAsync.pd.dismiss();
		}
		bookAsync = new BookAsync();
		MyAsync.callAsync(bookAsync);
	}
	/**
	 * Cancelling the previous filter keeps a slower, older run from overwriting the chips with a
	 * stale result, because a cancelled task skips onPostExecute.
	 */
	public void callBookSearch() {
		if(!bookSearchAsync.isCancelled()) {
			bookSearchAsync.cancel(true);
		}
		bookSearchAsync = new BookSearchAsync();
		MyAsync.callAsync(bookSearchAsync);
	}

	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
	private class BookSearchAsync extends AsyncTask<Void, Void, Void> {
		String Result="";
		ArrayList<HashMap<String, String>> Search_List_Array, Source_List_Array;
		String search = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so this replaces that thread's StrictMode
			// policy with one that permits every operation.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			Search_List_Array = new ArrayList<HashMap<String, String>>();
			// The source list and search text are captured on the main thread so doInBackground
			// works on a fixed snapshot; Source_List_Array references the same list object and is
			// not a copy.
			Source_List_Array = Book_Temp_List_Array;
			search = strSearch;

		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < Source_List_Array.size(); i++) {
				HashMap<String, String> Map = Source_List_Array.get(i);
				// An empty search keeps every entry, in its original order.
				if (search.equals("")) {
					Search_List_Array.add(Map);
				} else {
					// The match ignores case and looks for a substring: the search "yo" keeps the
					// name "Yoga" because "yoga" contains "yo".
					if (Map.get(Key_Name).toLowerCase()
							.contains(search.toLowerCase())) {
						Search_List_Array.add(Map);
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Book_List_Array now refers to the filtered list, so chip index i maps to entry i of
			// it.
			Book_List_Array = Search_List_Array;
			txtNoFound.setVisibility(View.GONE);

			ArrayList<String> arrayList=new ArrayList<String>();
			for(int i=0;i<Book_List_Array.size();i++)
			{
				// Each label is the name followed by the count in brackets; the name "Yoga" with a
				// total of "12" gives "Yoga (12)".
				arrayList.add(Book_List_Array.get(i).get(Key_Name)+" ("+Book_List_Array.get(i).get(Key_Total)+")");
			}
			int size=arrayList.size();
			String[] labelsArray = arrayList.toArray(new String[size]);

			// SINGLE mode lets only one chip be selected at a time, and chipDeselected does
			// nothing.
			new ChipCloud.Configure()
					.chipCloud(chip_cloud)
					.selectedColor(Color.parseColor("#696969"))
					.selectedFontColor(Color.parseColor("#ffffff"))
					.deselectedColor(Color.parseColor("#e1e1e1"))
					.deselectedFontColor(Color.parseColor("#333333"))
					.selectTransitionMS(300)
					.deselectTransitionMS(250)
					.labels(labelsArray)
					.mode(ChipCloud.Mode.SINGLE)
					.allCaps(false)
					.gravity(FlowLayout.Gravity.STAGGERED)
					.textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
					.verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
					.minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
					.chipListener(new ChipListener() {
						@Override
						public void chipSelected(int index) {

							// The selected index matches the position in labelsArray and therefore
							// in Book_List_Array; that map is placed in TempData.ShortNameMap
							// before Video_List opens.
							TempData.ShortNameMap=Book_List_Array.get(index);
							MyIntent.Goto(Video_Tag_List.this,Video_List.class);

						}
						@Override
						public void
						chipDeselected(int index) {
						}
					})
					.build();
		}

	}
	/**
	 * Fetches the list for the current module and PageType while a progress dialog is showing.
	 */
	private class BookAsync extends AsyncTask<Void, Void, Void> {
		Progress_Dialog pd;
		String Result="";
		// Filled in the background and handed to the activity in onPostExecute.
		ArrayList<HashMap<String, String>> Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			pd = new Progress_Dialog(Video_Tag_List.this);
			pd.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Touching outside closes only the dialog; the task keeps running.
			pd.setCanceledOnTouchOutside(true);
			pd.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			pd.show();

			// The on-screen list is emptied at the start; the task's own result list is also
			// reset.
			Book_List_Array = new ArrayList<HashMap<String, String>>();
			Book_Temp_List_Array = new ArrayList<HashMap<String, String>>();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// With no connection nothing is fetched, the list stays empty, and the chips are built
			// from an empty array.
			if (cn.isConnectingToInternet()) {


				if (TempData.moduleType == 0) {
					if (TempData.CategoryMap.get("PageType").equals("By Speaker")) {

						Result= GetDataFromUrl.GetData(URLString
								.getVideoSpeaker("0"));

						Log.e("Speaker Result", "-" + Result);
						try {
							// An empty response is skipped without parsing, and a reply without
							// "speakerlist" also leaves the list empty.
							if(!Result.equals("")) {
								JSONObject json=new JSONObject(Result);
								if(json.has("speakerlist")) {
									JSONArray arr=json.getJSONArray("speakerlist");
									for(int i=0;i<arr.length();i++) {
										JSONObject data = arr.getJSONObject(i);

										HashMap<String, String> Map = new HashMap<String, String>();
										Map.put(Key_Name, data.getString("speaker_name"));
										Map.put(Key_Total, data.getString("total_video"));
										Book_Temp_List_Array
												.add(Map);
									}
								}
							}
						} catch (JSONException e) {
							// A parse error ends the loop at the failing item, but entries added
							// before it stay in the list.
							e.printStackTrace();
						}



					} else if (TempData.CategoryMap.get("PageType").equals("By Tag")) {

						Result= GetDataFromUrl.GetData(URLString
								.getVideoTag("0"));


						Log.e("Tag Result", "-" + Result);
						try {
							if(!Result.equals("")) {
								JSONObject json=new JSONObject(Result);
								if(json.has("taglist")) {
									JSONArray arr=json.getJSONArray("taglist");
									for(int i=0;i<arr.length();i++) {
										JSONObject data = arr.getJSONObject(i);

										HashMap<String, String> Map = new HashMap<String, String>();
										Map.put(Key_Name, data.getString("tag_name"));
										Map.put(Key_Total, data.getString("total_video"));
										Book_Temp_List_Array
												.add(Map);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if (TempData.moduleType == 3) {
					// All three module 3 replies use the "topiclist" key with "vid_count" as the
					// total; only the name field differs: vid_year, vid_trainer or vid_profession.
					if (TempData.CategoryMap.get("PageType").equals("By Year")) {

						Result= GetDataFromUrl.GetData(URLString
								.getVideoYearImpact());

						Log.e("Year Result", "-" + Result);
						try {
							if(!Result.equals("")) {
								JSONObject json=new JSONObject(Result);
								if(json.has("topiclist")) {
									JSONArray arr=json.getJSONArray("topiclist");
									for(int i=0;i<arr.length();i++) {
										JSONObject data = arr.getJSONObject(i);

										HashMap<String, String> Map = new HashMap<String, String>();
										Map.put(Key_Name, data.getString("vid_year"));
										Map.put(Key_Total, data.getString("vid_count"));
										Book_Temp_List_Array
												.add(Map);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}



					} else if (TempData.CategoryMap.get("PageType").equals("By Trainer")) {

						Result= GetDataFromUrl.GetData(URLString
								.getVideoTrainerImpact());


						Log.e("Tag Result", "-" + Result);
						try {
							if(!Result.equals("")) {
								JSONObject json=new JSONObject(Result);
								if(json.has("topiclist")) {
									JSONArray arr=json.getJSONArray("topiclist");
									for(int i=0;i<arr.length();i++) {
										JSONObject data = arr.getJSONObject(i);

										HashMap<String, String> Map = new HashMap<String, String>();
										Map.put(Key_Name, data.getString("vid_trainer"));
										Map.put(Key_Total, data.getString("vid_count"));
										Book_Temp_List_Array
												.add(Map);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (TempData.CategoryMap.get("PageType").equals("By Profession")) {

						Result= GetDataFromUrl.GetData(URLString
								.getVideoProfessionImpact());


						Log.e("Tag Result", "-" + Result);
						try {
							if(!Result.equals("")) {
								JSONObject json=new JSONObject(Result);
								if(json.has("topiclist")) {
									JSONArray arr=json.getJSONArray("topiclist");
									for(int i=0;i<arr.length();i++) {
										JSONObject data = arr.getJSONObject(i);

										HashMap<String, String> Map = new HashMap<String, String>();
										Map.put(Key_Name, data.getString("vid_profession"));
										Map.put(Key_Total, data.getString("vid_count"));
										Book_Temp_List_Array
												.add(Map);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The check is needed because the user may already have closed the dialog by touching
			// outside it.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			// The new list is handed over before callBookSearch so that the current search text is
			// applied to it, including text typed during the load.
			Video_Tag_List.this.Book_Temp_List_Array = Book_Temp_List_Array;
			callBookSearch();

		}

	}

}

/*
 * Shows a contact page and a feedback form on one screen, and two tabs switch between them.
 * onCreate loads stored contact HTML from MySession, rewrites relative image links to absolute
 * portal links and renders the result in a WebView. The submit handler copies the spinner, radio
 * and text values into the activity's string fields and checks name, email and details in that
 * order. Only when all three pass does it start a fresh FeedbackAsync, which reads those same
 * fields in doInBackground and posts them as a form. A reply containing "success" closes the
 * screen; any other reply leaves the form filled in for another try.
 */
package zendator.org;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUs_Page extends AppCompatActivity {
	TextView txtTitle;
	WebView weebView;
	ImageView imgLeft;
	LinearLayout layContactUs, layFeedback;
	RelativeLayout layContactView, layFeedbackView;
	Spinner spnSubject, spnReference;

	LinearLayout laySubmit;
	EditText edName, edEmail, edDetails, edSuggestion;

	RadioButton rdGood, rdAverage, rdBad, rdYes, rdNo;

	/**
	 * These lists back the two spinners. The submit handler reads the chosen string by the
	 * spinner's selected position, so each list must stay the one its adapter was built on.
	 */
	ArrayList<String> Subject_Array = new ArrayList();
	ArrayList<String> Reference_Array = new ArrayList();

	ConnectionDetector cn;
	FeedbackAsync feedbackAsync;

	/**
	 * The submit handler captures the form values into these fields. FeedbackAsync reads the
	 * fields, not the views, so they must be set before callFeedback runs.
	 */
	String strName = "", strEmail = "", strDetails = "";
	/**
	 * strRating keeps its earlier value, empty at first, when no rating button is checked.
	 * strNewsLater is "1" only when rdYes is checked and "0" otherwise.
	 */
	String strSubject = "", strReference = "", strSuggestion = "", strRating = "", strNewsLater = "";
	@Override
	public void onResume() {
		super.onResume();

		MyApplication.getInstance().trackScreenView("Contact Us View");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_page);
		SetStatusBar.set(this, R.color.colorPrimaryDark);

		// Registered here and removed in onDestroy, so the shared list only holds live instances
		// of this screen.
		TempData.Activity_Array.add(this);

		txtTitle = findViewById(R.id.txtTitle);
		weebView = findViewById(R.id.weebView);
		imgLeft = findViewById(R.id.imgLeft);
		layContactUs = findViewById(R.id.layContactUs);
		layFeedback = findViewById(R.id.layFeedback);
		layContactView = findViewById(R.id.layContactView);
		layFeedbackView = findViewById(R.id.layFeedbackView);
		spnSubject = findViewById(R.id.spnSubject);
		spnReference = findViewById(R.id.spnReference);

		// Both panels start hidden; setView(1) further down then reveals the contact panel.
		layContactView.setVisibility(View.GONE);
		layFeedbackView.setVisibility(View.GONE);

		laySubmit = findViewById(R.id.laySubmit);

		edName = findViewById(R.id.edName);
		edEmail = findViewById(R.id.edEmail);
		edDetails = findViewById(R.id.edDetails);
		edSuggestion = findViewById(R.id.edSuggestion);

		rdGood = findViewById(R.id.rdGood);
		rdAverage = findViewById(R.id.rdAverage);
		rdBad = findViewById(R.id.rdBad);

		rdYes = findViewById(R.id.rdYes);
		rdNo = findViewById(R.id.rdNo);


		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		cn = new ConnectionDetector(getApplicationContext());

		txtTitle.setText(TempData.Page_Type);

		// The task is created but not started, so onDestroy and callFeedback always have a
		// non-null task to check.
		feedbackAsync = new FeedbackAsync();

		String Content = MySession.getContactUs(getApplicationContext());
		// The non-greedy group captures one href value at a time, and DOTALL lets a value span
		// line breaks.
		final Pattern MY_PATTERN_Link = Pattern.compile("href=\"(.*?)\"", Pattern.DOTALL);
		Matcher m0 = MY_PATTERN_Link.matcher(Content);
		StringBuffer sb0 = new StringBuffer();
		while (m0.find()) {
			String temp0 = m0.group(1);
			String lower0 = temp0.toLowerCase();

			// Only relative .jpg/.png links without the portal host are rewritten. For example,
			// href="../img/a.PNG" matches because the lowercased copy contains ".png", and every
			// ".." is removed, so it becomes the portal prefix followed by /img/a.PNG. Any other
			// link is skipped here and copied unchanged by the next append.
			if ((lower0.contains(".jpg") || lower0.contains(".png")) && !lower0.contains("www.portal.example")
					&& !lower0.startsWith("http://") && !lower0.startsWith("https://") && !lower0.startsWith("//")) {
				// quoteReplacement stops a "$" or "\" in the URL from being read as a group
				// reference by appendReplacement.
				m0.appendReplacement(sb0, Matcher.quoteReplacement("href=\"https://www.portal.example" + temp0.replace("..", "") + "\""));
			}
		}
		// appendTail copies everything after the last replacement, including any later links that
		// were left as they are.
		m0.appendTail(sb0);
		Content = sb0.toString();
		// The page is given no base URL, so links must already be absolute; that is why the prefix
		// is added above.
		weebView.loadDataWithBaseURL(null, Content, "text/html", "UTF-8", null);


		layContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setView(1);
			}
		});
		layFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setView(2);
			}
		});

		setView(1);


		laySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The spinner positions index the lists filled at the end of onCreate. Those lists
				// are filled before any click can happen.
				strSubject = Subject_Array.get(spnSubject.getSelectedItemPosition());
				strReference = Reference_Array.get(spnReference.getSelectedItemPosition());
				if (rdGood.isChecked()) {
					strRating = "Good";
				} else if (rdAverage.isChecked()) {
					strRating = "Average";
				} else if (rdBad.isChecked()) {
					strRating = "Bad";
				}
				strSuggestion = edSuggestion.getText().toString();

				if (rdYes.isChecked()) {
					strNewsLater = "1";
				} else {
					strNewsLater = "0";
				}

				strName = edName.getText().toString();
				strEmail = edEmail.getText().toString();
				strDetails = edDetails.getText().toString();

				// A whitespace-only name or details passes, because only the exact empty string is
				// rejected. The first field that fails gets the error and the focus. Suggestion
				// and rating are never checked.
				if (!strName.equals("")) {
					if (isEmailValid(strEmail)) {
						if (!strDetails.equals("")) {
							callFeedback();
						} else {
							edDetails.setError("Please Enter Your Opinion");
							edDetails.requestFocus();
						}
					} else {
						edEmail.setError("Please Enter Valid Email Address");
						edEmail.requestFocus();
					}
				} else {
					edName.setError("Please Enter Your Name");
					edName.requestFocus();
				}
			}
		});


		Subject_Array.add("To give Feedback");
		Subject_Array.add("To know more");
		Subject_Array.add("To report issue");
		Subject_Array.add("To Join");
		Subject_Array.add("To Contribute");
		Subject_Array.add("For Partnership");
		Subject_Array.add("Donation");

		ArrayAdapter Sub_adapter = new ArrayAdapter(this, R.layout.spinner_text, Subject_Array);
		Sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSubject.setAdapter(Sub_adapter);

		Reference_Array.add("eBooks");
		Reference_Array.add("App");
		Reference_Array.add("Internet Search");
		Reference_Array.add("Refer");
		Reference_Array.add("Social Media");
		Reference_Array.add("Mail");
		Reference_Array.add("other");

		ArrayAdapter Ref_adapter = new ArrayAdapter(this, R.layout.spinner_text, Reference_Array);
		Ref_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnReference.setAdapter(Ref_adapter);


	}

	@Override
	public void onDestroy() {
		TempData.Activity_Array.remove(this);
		super.onDestroy();
		// Cancels the current task and closes its dialog so that neither outlives the activity.
		if (!feedbackAsync.isCancelled()) {
			feedbackAsync.cancel(true);
		}
		if (feedbackAsync.pd != null && feedbackAsync.pd.isShowing()) {
			feedbackAsync.pd.dismiss();
		}
	}

	/**
	 * An AsyncTask instance can run only once, so each submit builds a new one after cancelling
	 * the previous one.
	 */
	public void callFeedback() {
		if (!feedbackAsync.isCancelled()) {
			feedbackAsync.cancel(true);
		}
		feedbackAsync = new FeedbackAsync();
		MyAsync.callAsync(feedbackAsync);
	}


	/**
	 * Requires the whole string to match Android's email pattern, so an empty string fails.
	 */
	boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	/**
	 * 1 shows contact and 2 shows feedback. Any other value leaves both panels as they are.
	 */
	public void setView(int pos) {
		if (pos == 1) {
			layContactView.setVisibility(View.VISIBLE);
			layFeedbackView.setVisibility(View.GONE);
		} else if (pos == 2) {
			layFeedbackView.setVisibility(View.VISIBLE);
			layContactView.setVisibility(View.GONE);
		}
	}


	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}


	private class FeedbackAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * pd stays null until onPreExecute runs, which is why onDestroy checks it for null.
		 */
		Progress_Dialog pd;
		String Result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//for networkconnection in main thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			pd = new Progress_Dialog(ContactUs_Page.this);
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pd.setCanceledOnTouchOutside(true);
			pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The keys are the form field names that get posted. The values come from the fields
			// set by the submit handler.
			HashMap<String, String> hashMap_PostData = new HashMap<String, String>();
			hashMap_PostData.put("subject", strSubject);
			hashMap_PostData.put("reference", strReference);
			hashMap_PostData.put("star", strRating);
			hashMap_PostData.put("suggestion", strSuggestion);
			hashMap_PostData.put("newslatter", strNewsLater);
			hashMap_PostData.put("name", strName);
			hashMap_PostData.put("email", strEmail);
			hashMap_PostData.put("details", strDetails);

			// Result keeps the response body for onPostExecute.
			Result = GetDataFromUrl.PostData(hashMap_PostData, "https://app.portal.example/webservices.php?feedback=0");
			Log.e("Feedback", "-" + Result);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}
			// A case-insensitive substring test, so "SUCCESS" or any reply that contains "success"
			// counts as accepted.
			if (Result.toLowerCase().contains("success")) {
				ToastMsg.mToastMsg(getApplicationContext(), "Thank you for your valuable feedback", 1);

				finish();

			} else {
				ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again.", 1);
			}
		}
	}
}

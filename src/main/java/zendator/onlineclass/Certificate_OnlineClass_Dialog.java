/*
 * Shows a course certificate in a dialog. A background task downloads the template image named in
 * the selected class entry, along with the user's photo or a bundled icon if that is missing. Back
 * on the UI thread, the name, class, user id, date and photo are painted straight onto that one
 * bitmap. Share and save stay hidden until painting finishes. After that they write the finished
 * bitmap to a new timestamped JPEG.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.DownloadImage;
import zendator.utils.ImageResize;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.SetFont;
import zendator.utils.StoreImageFromBitmap1;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

public class Certificate_OnlineClass_Dialog extends Dialog {
	public Activity mActivity;
	CardView crdCancel, crdShare, crdSave;
	ImageView img;
	ProgressBar progressBar;

	private onSelectListener onSelectListener;

	public interface onSelectListener {
		public void onCancel();
	}
 
	public Certificate_OnlineClass_Dialog(Activity a,
			onSelectListener dialogSelect) {
		super(a, R.style.MYDIALOG);
		mActivity = a;
		onSelectListener = dialogSelect;

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * bmCertificate is the downloaded template, bmDP the user's photo and bmFinal the painted
	 * result; share and save do nothing until generateImage sets bmFinal.
	 */
	Bitmap bmCertificate = null, bmDP=null, bmFinal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineclass_certificate_dialog);

		img = (ImageView) findViewById(R.id.img);
		crdCancel = (CardView) findViewById(R.id.crdCancel);
		crdShare = (CardView) findViewById(R.id.crdShare);
		crdSave = (CardView) findViewById(R.id.crdSave);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Hidden until generateImage has a finished bitmap to store.
		crdSave.setVisibility(View.GONE);
		crdShare.setVisibility(View.GONE);

		crdCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		crdShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmFinal != null) {
					// The file name is the current time in milliseconds, so each tap writes a new
					// file rather than overwriting the last.
					String imgPath = StoreImageFromBitmap1.storeImageDisplay(mActivity, bmFinal, "/" + System.currentTimeMillis()+".jpg");
					MyShare.shareImage(mActivity, imgPath, "", "");
				}
			}
		});

		crdSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bmFinal != null) {
					String sSaveImg = StoreImageFromBitmap1.storeImageDisplay(mActivity, bmFinal, "/" + System.currentTimeMillis()+".jpg");
					ToastMsg.mToastMsg(mActivity, "Certificate saved to: " + sSaveImg, 2);
				}
			}
		});

		DownloadCertificateAsync async = new DownloadCertificateAsync();
		async.execute();
	}

	private class DownloadCertificateAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Relies on the static selectedMap holding the chosen class; a null map or missing
				// key throws inside this try, leaving bmCertificate null so nothing is drawn.
				String sCertificateURL = OnlineClass_Home_Activity.selectedMap.get("class_certificate");
				// Spaces are percent-encoded so the URL can be requested as is.
				sCertificateURL = sCertificateURL.replaceAll(" ", "%20");

				Bitmap bm = DownloadImage.DownloagImg(mActivity, sCertificateURL);
				if (bm != null) {

					// A Canvas can only draw on a mutable bitmap, so the download is copied as
					// mutable ARGB_8888 before it is resized and painted on.
					bmCertificate = bm.copy(Bitmap.Config.ARGB_8888, true);

					bmCertificate = ImageResize.getResizedBitmap(bmCertificate, 1599, 1132);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bmCertificate != null) {
				String sDPURL = URLString.isNull(MySession.getLogin(mActivity, "classuser_img"));
				sDPURL = sDPURL.replaceAll(" ", "%20");
				Bitmap bmUserImg = null;
				// An empty value, or one containing "null" in any case, skips the download and
				// uses the bundled icon.
				if (!sDPURL.equals("") && !sDPURL.toLowerCase().contains("null")) {
					bmUserImg = DownloadImage.DownloagImg(mActivity, sDPURL);
				} else {
					bmUserImg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.sun_icon).copy(Bitmap.Config.ARGB_8888, true);
				}
				
				// Fall back to the default icon when the user photo could not be loaded
				if (bmUserImg == null) {
					bmUserImg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.sun_icon).copy(Bitmap.Config.ARGB_8888, true);
				}
				
				if (bmUserImg != null) {
					bmDP = bmUserImg.copy(Bitmap.Config.ARGB_8888, true);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the template failed to load, nothing is painted, so the progress bar keeps
			// showing and share and save stay hidden.
			if (bmCertificate != null) {
				img.setImageBitmap(bmCertificate);

				generateImage();
			}
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute and expects bmCertificate and bmDP to be set by the
	 * background task.
	 */
	public void generateImage() {

		bmDP = ImageResize.getResizedBitmap(bmDP, 180, 180);

		String sUID = URLString.isNull(MySession.getLogin(mActivity, "classuser_uid"));
		

		String sClassName = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_certificateclsname"));
		if (sClassName.equals("")) {
			sClassName = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_title"));
		}

		String sDate = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_certificatedate"));
		// A zero date or a missing date is replaced by today's date before conversion, so a date
		// is always printed when one can be produced.
		if (sDate.contains("0000-00-00") || sDate.equals("")) {
			sDate = ConvertDate.getCurrentDateYMD2();
		}
		if(!sDate.equals("")){
			sDate = ConvertDate.yyTOdd2S(sDate);
		}

		String sUserName = URLString.isNull(MySession.getLogin(mActivity, "classuser_name"));

		// Each writer paints onto the bitmap it receives and returns that same object, so bm,
		// bmFinal and bmCertificate all end up as one bitmap holding all five layers.
		Bitmap bm = writeName(bmCertificate, sUserName);
		bm = writeClassName(bm, sClassName);
		bm = writeUID(bm, sUID);
		bm = writeDate(bm, sDate);
		bm = writeDP(bm, bmDP);

		bmFinal = bm;
		img.setImageBitmap(bm);

		progressBar.setVisibility(View.GONE);
		crdSave.setVisibility(View.VISIBLE);
		crdShare.setVisibility(View.VISIBLE);

	}

	public Bitmap writeName(Bitmap bm, String sName) {

		// Capped at 40 characters so a long name stays within its line on the template.
		if (sName.length() > 40) {
			sName = sName.substring(0, 40);
		}

		Typeface nunitoFont = SetFont.getNunito(mActivity);

		Paint paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);

		if (nunitoFont != null) {
			paintText.setTypeface(nunitoFont);
		}

		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(convertToPixels(mActivity, 14));
		paintText.setFakeBoldText(true);

		Rect textRectBounds = new Rect();
		paintText.getTextBounds(sName, 0, sName.length(), textRectBounds);

		Canvas canvasText = new Canvas(bm);

		// With Align.CENTER, x is the text's midpoint, so the name is centered 2 px left of the
		// middle.
		int xPos = (canvasText.getWidth() / 2) - 2;

		// The line sits one eighth of the height above the middle: for a 1132 px high bitmap, 566
		// - 141 = 425.
		int space = (canvasText.getHeight() / 2)
				- (canvasText.getHeight() / 8);
		// ascent is negative, so subtracting half of descent + ascent moves the baseline down
		// until the text's vertical center sits on the target line.
		int yPos = (space - (int) ((paintText.descent() + paintText.ascent()) / 2));
		canvasText.drawText(sName, xPos, yPos, paintText);

		return bm;
	}

	public Bitmap writeClassName(Bitmap bm, String sClassName) {
		if (sClassName.length() > 50) {
			sClassName = sClassName.substring(0, 50);
		}

		Typeface nunitoFont = SetFont.getNunito(mActivity);

		Paint paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);
		if (nunitoFont != null) {
			paintText.setTypeface(nunitoFont);
		}
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(convertToPixels(mActivity, 14));
		paintText.setFakeBoldText(true);

		Rect textRectBounds = new Rect();
		paintText.getTextBounds(sClassName, 0, sClassName.length(),
				textRectBounds);

		Canvas canvasText = new Canvas(bm);

		int xPos = (canvasText.getWidth() / 2) - 2;

		int space = (canvasText.getHeight() / 2);
		// Centered on the bitmap's middle line and then shifted 17 px down, below the name.
		int yPos = (space - (int) ((paintText.descent() + paintText.ascent()) / 2)) + 17;

		canvasText.drawText(sClassName, xPos, yPos, paintText);
		
		return bm;
	}

	public Bitmap writeUID(Bitmap bm, String sUID) {
		Typeface nunitoFont = SetFont.getNunito(mActivity);

		Paint paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);
		if (nunitoFont != null) {
			paintText.setTypeface(nunitoFont);
		}
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(convertToPixels(mActivity, 10));
		paintText.setFakeBoldText(true);

		Rect textRectBounds = new Rect();
		paintText.getTextBounds(sUID, 0, sUID.length(),
				textRectBounds);

		Canvas canvasText = new Canvas(bm);

		int space1 = (canvasText.getWidth() / 9);
		// For a 1599 px wide bitmap: 1599/9 = 177, so the text is centered at 1599 - 177 + 3 =
		// 1425.
		int xPos1 = canvasText.getWidth() - space1 + 3;
		
		int space = (canvasText.getHeight() / 5) - 20;
		int yPos = (space + (int) ((paintText.descent() + paintText.ascent()) / 2));
		// The drawn baseline is height/2 - yPos; for a 1132 px height with ascent -30 and descent
		// 8, yPos = 206 - 11 = 195, so the baseline is 566 - 195 = 371.
		canvasText.drawText(sUID, xPos1, canvasText.getHeight()/2 - yPos, paintText);
		
		return bm;
	}
	
	public Bitmap writeDate(Bitmap bm, String sDate) {
		
		// An empty date, or the literal "null", leaves the bitmap untouched.
		if(sDate.equals("") || sDate.toLowerCase().equals("null"))
			return bm;
		
		Typeface nunitoFont = SetFont.getNunito(mActivity);

		Paint paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(Color.BLACK);
		if (nunitoFont != null) {
			paintText.setTypeface(nunitoFont);
		}
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(convertToPixels(mActivity, 10));
		paintText.setFakeBoldText(true);

		Rect textRectBounds = new Rect();
		paintText.getTextBounds(sDate, 0, sDate.length(),
				textRectBounds);

		Canvas canvasText = new Canvas(bm);

		int space1 = (canvasText.getWidth() / 6) - 22;
		// For a 1599 px width, space1 = 266 - 22 = 244 and x = 1599 - 244 + 3 = 1358, left of the
		// user id column.
		int xPos = canvasText.getWidth() - space1 +3 ;
		
		int space = (canvasText.getHeight() / 7) - 8;
		int yPos = (space + (int) ((paintText.descent() + paintText.ascent()) / 2));
		canvasText.drawText(sDate, xPos, canvasText.getHeight()/2 - yPos, paintText);
		
		return bm;
	}

	public Bitmap writeDP(Bitmap bm, Bitmap bmDP) {
		Typeface nunitoFont = Typeface.create("Helvetica",Typeface.BOLD);

		Log.e("getWidth","="+bmDP.getWidth());
		Log.e("getHeight", "="+bmDP.getHeight());

		Canvas canvas = new Canvas(bm);
		// The photo is drawn unscaled with its top-left at width/20 and height/4 - 22: for
		// 1599x1132 that is (79, 261).
		canvas.drawBitmap(bmDP, (canvas.getWidth() / 20), (canvas.getHeight() / 4) - 22, null);

		return bm;
	}

	public static int convertToPixels(Context context, int nDP) {
		final float conversionScale = context.getResources().getDisplayMetrics().density;

		// Converts dp to pixels and rounds to the nearest pixel: 14 dp at density 2.0 gives 28.5,
		// which truncates to 28; 10 dp at density 1.5 gives 15.5, which becomes 15.
		return (int) ((nDP * conversionScale) + 0.5f);

	}

}

/*
 * Collects a book donation, meaning text details plus one attached PDF or image, and uploads them
 * as a multipart request. A picked document is copied into a fixed temp file under
 * URLString.getPDFHidePath, and its path is stored in sAttached. The PDF and image pickers share
 * that single field, so starting either pick clears the previous attachment. callSubmit checks the
 * fields in order and starts a fresh DonateAsync only when a file path is set. DonateAsync sends
 * the activity's fields with the file, and a reply containing "success" closes the screen.
 */
package zendator.org;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.ConnectionDetector;
import zendator.utils.GetDetails;
import zendator.utils.MultiPartUtility;
import zendator.utils.MyAsync;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DonateBook extends AppCompatActivity {
	TextView txtTitle;
	ImageView imgLeft;
	TextView txtAttached, txtAttachedImage;

	EditText edBookName, edAuthor, edSource, edDonorName, edDonorMail;
	LinearLayout laySubmit;

	/**
	 * sAttached holds the path of the copied temp file. It is empty when nothing is attached and
	 * becomes non-empty only after a copy succeeds and the file is within 25 MB.
	 */
	String sBookName = "", sAuthor = "", sSource = "", sDonorName = "", sDonorMail = "", sAttached = "";

	ConnectionDetector cn;

	DonateAsync donateAsync;

	@Override
	public void onResume() {
		super.onResume();

		MyApplication.getInstance().trackScreenView("Donate Book View");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate_book);
		SetStatusBar.set(this, R.color.colorPrimaryDark);

		// Added here and removed in onDestroy.
		TempData.Activity_Array.add(this);

		txtTitle = findViewById(R.id.txtTitle);
		imgLeft = findViewById(R.id.imgLeft);

		cn = new ConnectionDetector(getApplicationContext());


		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		txtTitle.setText("Donate Book/Image/Video");

		txtAttached = findViewById(R.id.txtAttached);
		txtAttachedImage = findViewById(R.id.txtAttachedImage);


		edBookName = findViewById(R.id.edBookName);
		edAuthor = findViewById(R.id.edAuthor);
		edSource = findViewById(R.id.edSource);
		edDonorName = findViewById(R.id.edDonorName);
		edDonorMail = findViewById(R.id.edDonorMail);

		laySubmit = findViewById(R.id.laySubmit);


		sAttached = "";
		txtAttached.setText("Tap to select PDF");
		txtAttachedImage.setText("Tap to select Image");


		txtAttached.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is cleared before the picker opens, so a cancelled pick leaves nothing
				// attached. Both labels are reset because only one attachment is held at a time.
				sAttached = "";
				txtAttached.setText("Tap to select PDF");
				txtAttachedImage.setText("Tap to select Image");

				pickFile();
			}
		});
		txtAttachedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sAttached = "";
				txtAttached.setText("Tap to select PDF");
				txtAttachedImage.setText("Tap to select Image");

				pickFileImage();
			}
		});


		laySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callSubmit();
			}
		});


		// The task is created but not started, so onDestroy and callDonate always find a non-null
		// task.
		donateAsync = new DonateAsync();
	}

	@Override
	public void onDestroy() {
		TempData.Activity_Array.remove(this);
		super.onDestroy();
		if (!donateAsync.isCancelled()) {
			donateAsync.cancel(true);
		}
		if (donateAsync.pd != null && donateAsync.pd.isShowing()) {
			donateAsync.pd.dismiss();
		}
	}

	/**
	 * Builds a new task each time because an AsyncTask instance runs only once.
	 */
	public void callDonate() {
		if (!donateAsync.isCancelled()) {
			donateAsync.cancel(true);
		}
		donateAsync = new DonateAsync();
		MyAsync.callAsync(donateAsync);
	}


	/**
	 * Checks run in field order, and only the first failure is reported. Text fields must be
	 * non-empty, the mail must match the email pattern, and an attachment is checked last through
	 * a toast.
	 */
	public void callSubmit() {

		sBookName = edBookName.getText().toString();
		sAuthor = edAuthor.getText().toString();
		sSource = edSource.getText().toString();
		sDonorName = edDonorName.getText().toString();
		sDonorMail = edDonorMail.getText().toString();

		if (sBookName.equals("")) {
			edBookName.setError("Please Enter Book Name");
			edBookName.requestFocus();
		} else if (sAuthor.equals("")) {
			edAuthor.setError("Please Enter Author Name");
			edAuthor.requestFocus();
		} else if (sSource.equals("")) {
			edSource.setError("Please Enter Source");
			edSource.requestFocus();
		} else if (sDonorName.equals("")) {
			edDonorName.setError("Please Enter Donor Name");
			edDonorName.requestFocus();
		} else if (!isEmailValid(sDonorMail)) {
			edDonorMail.setError("Please Enter Valid Donor Mail");
			edDonorMail.requestFocus();
		} else if (sAttached.equals("")) {
			ToastMsg.mToastMsg(getApplicationContext(), "Please attchaed your file.", 1);
		} else {
			callDonate();
		}


	}

	/**
	 * These are the request codes matched in onActivityResult. Both pickers start with the KITKAT
	 * codes.
	 */
	int PDF_KITKAT_INTENT_CALLED = 121;
	int PDF_INTENT_CALLED = 122;

	int Image_KITKAT_INTENT_CALLED = 123;
	int Image_INTENT_CALLED = 124;

	public void pickFile() {
		// CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, and the
		// MIME type limits it to PDFs.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/pdf");

		startActivityForResult(intent, PDF_KITKAT_INTENT_CALLED);
	}

	public void pickFileImage() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		startActivityForResult(intent, Image_KITKAT_INTENT_CALLED);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode,
	                             Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);


		// A cancelled picker or a missing result returns here, and sAttached stays empty because
		// the tap handler cleared it.
		if (resultCode != DonateBook.RESULT_OK)
			return;
		if (resultIntent == null)
			return;

		Uri selectedPDF = null;
		if (requestCode == PDF_INTENT_CALLED) {
			selectedPDF = resultIntent.getData();
		} else if (requestCode == PDF_KITKAT_INTENT_CALLED) {
			selectedPDF = resultIntent.getData();
			// takeFlags keeps only the read/write grant bits from the result, and those bits are
			// passed on when the persistable permission is taken.
			final int takeFlags = resultIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(selectedPDF, takeFlags);
		}

		if (requestCode == PDF_INTENT_CALLED || requestCode == PDF_KITKAT_INTENT_CALLED) {
			try {
				InputStream targetStream = getContentResolver().openInputStream(selectedPDF);
				sAttached = copyFile(targetStream);

				// copyFile returns an empty string when the copy fails, and that case clears the
				// attachment.
				if (!sAttached.equals("") && !sAttached.equals("null")) {
					long length = new File(sAttached).length();
					// Integer division gives whole megabytes, truncated: 26,738,688 bytes (25.5
					// MB) becomes 25 and passes. A larger file is not kept.
					length = length / 1024;
					length = length / 1024;
					if (length <= 25) {
						txtAttached.setText("Your PDF Attached");
					} else {
						// An oversized file clears the path, so callSubmit asks for a file again.
						sAttached = "";
					}
				} else {
					sAttached = "";
					txtAttached.setText("Tap to select PDF");
				}
			} catch (FileNotFoundException e) {
				sAttached = "";
				txtAttached.setText("Tap to select PDF");
				e.printStackTrace();
			}
		}


		//Image Picker

		if (requestCode == Image_INTENT_CALLED) {
			// The image URI reuses the same local variable as the PDF branch.
			selectedPDF = resultIntent.getData();
		} else if (requestCode == Image_KITKAT_INTENT_CALLED) {
			selectedPDF = resultIntent.getData();
			final int takeFlags = resultIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(selectedPDF, takeFlags);
		}

		if (requestCode == Image_INTENT_CALLED || requestCode == Image_KITKAT_INTENT_CALLED) {


			try {
				InputStream targetStream = getContentResolver().openInputStream(selectedPDF);
				// The image is always copied to Temp.jpg, whatever its actual format.
				sAttached = copyFileImage(targetStream);

				if (!sAttached.equals("") && !sAttached.equals("null")) {
					long length = new File(sAttached).length();
					length = length / 1024;
					length = length / 1024;
					if (length <= 25) {
						txtAttachedImage.setText("Your Image Attached");
					} else {
						sAttached = "";
					}
				} else {
					sAttached = "";
					txtAttachedImage.setText("Tap to select Image");
				}
			} catch (FileNotFoundException e) {
				sAttached = "";
				txtAttachedImage.setText("Tap to select Image");
				e.printStackTrace();
			}
		}


	}

	/**
	 * Copies the stream into Temp.pdf in 1 MB chunks and returns that path. If any exception is
	 * caught, it returns an empty string, and the caller clears the attachment.
	 */
	private String copyFile(InputStream inputStream) {
		// from content provider uri to app’s directory
		String outputFileName = "";
		String srtFilePath = URLString.getPDFHidePath(getApplicationContext()) + "/Temp.pdf";

		try {
			File file = new File(srtFilePath);
			// A failed delete is only logged. FileOutputStream truncates an existing file anyway.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			try (InputStream in = inputStream; OutputStream out = new FileOutputStream(srtFilePath)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024 * 1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			inputStream.close();
			out.flush();
			out.close();
			// The path is set only after the loop has copied the whole stream, so a failure
			// partway still returns an empty string.
			outputFileName = srtFilePath;
			}
		} catch (FileNotFoundException ex) {
			Log.e("tag", ex.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		return outputFileName;
	}


	/**
	 * Same copy as copyFile but to Temp.jpg in the same directory, so a PDF and an image can't
	 * replace each other's file.
	 */
	private String copyFileImage(InputStream inputStream) {
		// from content provider uri to app’s directory
		String outputFileName = "";
		String srtFilePath = URLString.getPDFHidePath(getApplicationContext()) + "/Temp.jpg";

		try {
			File file = new File(srtFilePath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			try (InputStream in = inputStream; OutputStream out = new FileOutputStream(srtFilePath)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024 * 1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			inputStream.close();
			out.flush();
			out.close();
			outputFileName = srtFilePath;
			}
		} catch (FileNotFoundException ex) {
			Log.e("tag", ex.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		return outputFileName;
	}


	/**
	 * Requires a full match against Android's email pattern.
	 */
	boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}


	private class DonateAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * pd is null until onPreExecute, which is why onDestroy checks it for null.
		 */
		Progress_Dialog pd;
		String Result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			//for networkconnection in main thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			pd = new Progress_Dialog(DonateBook.this);
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pd.setCanceledOnTouchOutside(true);
			pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// callSubmit only starts this task once sAttached is non-empty.
			File uploadFile1 = new File(sAttached);

			try {

				// The listener never reports a cancel and ignores progress updates.
				MultiPartUtility multipart = new MultiPartUtility(DonateBook.this, "https://app.portal.example/webservices.php?donate=0",
						"UTF-8", new MultiPartUtility.FileUploadListener() {
					@Override
					public boolean isCanceled() {
						return false;
					}

					@Override
					public void onUpdateProgress(int i, long l) {
					}
				});



				multipart.addHeaderField("User-Agent", "CodeJava");
				multipart.addHeaderField("Test-Header", "Header-Value");

				// The form values come from the fields captured by callSubmit. "mobile" and "imei"
				// are sent empty.
				multipart.addFormField("name", sBookName);
				multipart.addFormField("author", sAuthor);
				multipart.addFormField("source", sSource);
				multipart.addFormField("donorname", sDonorName);
				multipart.addFormField("donormail", sDonorMail);
				multipart.addFormField("mobile", "");
				multipart.addFormField("imei", "");
				// Joins manufacturer, API level and device, with two spaces between each pair.
				multipart.addFormField("device_info", GetDetails.getMANUFACTURER() + "  " + GetDetails.getAPILEVEL() + "  " + GetDetails.getDEVICE());
				// The access token is read from the stored session at send time.
				multipart.addFormField("access_token", MySession.getAccessToken(getApplicationContext()));

				multipart.addFilePart("pub_file", uploadFile1);
				// If an IOException is thrown, Result stays an empty string, so onPostExecute
				// shows the failure toast.
				Result = multipart.Execute();

			} catch (IOException ex) {
				System.err.println(ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}
			Log.e("Result", "-" + Result);
			// A case-insensitive substring test, so any reply that contains "success" closes the
			// screen.
			if (Result.toLowerCase().contains("success")) {
				ToastMsg.mToastMsg(getApplicationContext(), "Thank you for Donate Book", 1);

				finish();

			} else {
				ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again.", 1);
			}
		}
	}
}

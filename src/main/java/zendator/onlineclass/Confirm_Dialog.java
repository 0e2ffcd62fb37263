/*
 * Presents a yes/no confirmation with an optional title, details rendered from HTML and two button
 * labels. An empty title or details string hides that view, and an empty label hides its button,
 * so the dialog can show one choice or two. Tapping a button dismisses the dialog first, then
 * reports the choice to the listener. Cancelling by back or outside tap calls neither callback.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendator.org.R;

public class Confirm_Dialog extends Dialog {
	public Activity mActivity;
	
	String sTitle, sDetails, sNo, sYes;

	TextView txtDialogTitle, txtDialogDetails, txtNo, txtYes;
	LinearLayout layNo, layYes;
	private onSelectListener onSelectListener;

	public interface onSelectListener {
		public void onNo();
		public void onYes();
		
	}
 
	/**
	 * All four strings must be non-null, since onCreate calls equals on each of them.
	 */
	public Confirm_Dialog(Activity a, String sTitle,
			String sDetails, String sNo, String sYes,
			onSelectListener dialogSelect) {
		super(a, R.style.MYDIALOGNoAnim);
		mActivity = a;
		
		this.sTitle = sTitle;
		this.sDetails = sDetails;
		this.sNo = sNo;
		this.sYes = sYes;
		onSelectListener = dialogSelect;

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineclass_confirm_dialog);

		txtDialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
		txtDialogDetails = (TextView) findViewById(R.id.txtDialogDetails); 

		txtNo = (TextView) findViewById(R.id.txtNo);
		txtYes = (TextView) findViewById(R.id.txtYes);
		layNo = (LinearLayout) findViewById(R.id.layNo);
		layYes = (LinearLayout) findViewById(R.id.layYes);

		if (!sTitle.equals("")) {
			txtDialogTitle.setText(sTitle);
			txtDialogTitle.setVisibility(View.VISIBLE);
		} else {
			txtDialogTitle.setVisibility(View.GONE);
		}

		if (!sDetails.equals("")) {
			// Details are parsed as HTML, so markup such as bold tags is rendered instead of shown
			// literally.
			txtDialogDetails.setText(Html.fromHtml(sDetails));
			txtDialogDetails.setVisibility(View.VISIBLE);
		} else {
			txtDialogDetails.setVisibility(View.GONE);
		}

		txtNo.setText(sNo);
		txtYes.setText(sYes);

		// An empty label hides the whole button area, not just its text.
		if (sNo.equals(""))
			layNo.setVisibility(View.GONE);
		else
			layNo.setVisibility(View.VISIBLE);
		if (sYes.equals(""))
			layYes.setVisibility(View.GONE);
		else
			layYes.setVisibility(View.VISIBLE);

		layNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so whatever the callback shows
				// appears with this dialog already gone.
				dismiss();
				onSelectListener.onNo();
			}
		});

		layYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onSelectListener.onYes();
			}
		});

	}

}

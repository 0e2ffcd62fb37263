/*
 * Confirms a completed donation by showing the amount. When the dialog is created, it posts the
 * transaction details to a web service on a background AsyncTask. The constructor stores the
 * values and configures the window. onCreate, which runs on the first show, inflates the layout
 * and starts the upload. Only the exit button calls the listener's onCancel.
 */
package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;

import java.util.HashMap;

public class Donate_Done_Dialog extends Dialog {

    public Activity mActivity;
    String sEmail, sMobile, sAmount, sTID;
    LinearLayout layExit;
    TextView txtAmount;

    /**
     * Callback fired after the exit button dismisses the dialog.
     */
    private onSelectListener onSelectListener;

    public Donate_Done_Dialog(Activity a, String sTID, String sEmail, String sMobile, String sAmount, onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        this.mActivity = a;
        this.sTID = sTID;
        this.sEmail = sEmail;
        this.sMobile = sMobile;
        this.sAmount = sAmount;
        this.onSelectListener = onSelectListener;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        // An outside touch or the back key cancels the dialog without calling onCancel; only
        // layExit notifies the listener.
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.donate_done_dialog);


        layExit = (LinearLayout) findViewById(R.id.layExit);

        txtAmount = (TextView) findViewById(R.id.txtAmount);

        // Shows the amount exactly as the user typed it, for example "100" rather than the "100.0"
        // sent to payment.
        txtAmount.setText(sAmount);

        layExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Donate_Done_Dialog.this.dismiss();
                // Dismisses first and then notifies; Donate_Activity's listener finishes the
                // activity.
                onSelectListener.onCancel();
            }
        });

        // Dialog.onCreate runs once per instance, so each dialog posts the donation a single time.
        new DonateAsync().execute();

    }

    private class DonateAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String response = "";
            // trans_name is always empty, and trans_email is empty as Donate_Activity passes it.
            HashMap<String, String> params = new HashMap<>();
            params.put("trans_name", "");
            params.put("trans_email", sEmail);
            params.put("trans_mobile", sMobile);
            params.put("trans_amount", sAmount);
            params.put("trans_transid", sTID);
            params.put("trans_date", ConvertDate.getCurrendDateTimeYYMMDDHHMMSS());
            // Logs only the parameter keys, not their values.
            Log.e("DonatePara", "=" + params.keySet().toString());
            response = GetDataFromUrl.PostData(params, "https://app.sample.example/webservices5.php?donation=0");
            // Logs the response length, or 0 when the response is null; the response is not used
            // otherwise.
            Log.e("Donate Result", "=" + (response == null ? 0 : response.length()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

    }

    public interface onSelectListener {
        public void onCancel();
    }

}

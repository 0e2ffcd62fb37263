/*
 * A dialog that cannot be cancelled, used to edit and submit a volunteer note for one class and
 * user. It opens with the existing note, and the submit button posts it to the notes service
 * through NotesAsync. Only a reply containing "success" dismisses it and calls onSubmit with the
 * note text and the position number given at construction; cancel dismisses it and calls onCancel.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.ToastMsg;

import java.util.HashMap;
import java.util.Locale;

public class Volunteer_Notes_Dialog extends Dialog {
    /**
     * sMsg first holds the existing note for prefill, then the text read when submit is pressed.
     */
    String sClassID = "", sUserID = "", sMsg = "";

    EditText edNotes;
    LinearLayout layCancel, laySubmit;

    public Activity mActivity;
    private onSelectListener onSelectListener;
/**
 * Not used inside the dialog; it is handed back unchanged in onSubmit.
 */
int iPoss=0;

    public Volunteer_Notes_Dialog(Activity activity, String sClassID, String sUserID, String sMsg, int iPoss, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        this.mActivity = activity;
        this.sClassID = sClassID;
        this.sUserID = sUserID;
        this.sMsg = sMsg;
        this.iPoss=iPoss;
        this.onSelectListener = onSelectListener;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back-press and outside touches are disabled, so it closes only through the cancel button
        // or a successful submit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_notes_dialog);

        edNotes = (EditText) findViewById(R.id.edNotes);
        layCancel = (LinearLayout) findViewById(R.id.layCancel);
        laySubmit = (LinearLayout) findViewById(R.id.laySubmit);

        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onCancel();
            }
        });

        laySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed; an empty note is posted too.
                sMsg = edNotes.getText().toString();

                new NotesAsync().execute();
            }
        });

        // Runs after the views are bound, putting the existing note in the field.
        edNotes.setText(sMsg);

    }

    public interface onSelectListener {
        void onSubmit(String msg,int poss);

        void onCancel();
    }

    public class NotesAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread and relaxes that thread's StrictMode policy, which stays in
            // force after this task ends.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(mActivity);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The spinner cannot be dismissed, which blocks further taps until the reply arrives.
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("userid", sUserID);
                postData.put("classid", sClassID);
                postData.put("notes", sMsg);

                Log.e("SetPara", "=" + postData.toString());
                String sResult = GetDataFromUrl.PostData(postData, "https://www.onlineschool.example/appadmin.php?setvolunteernotes=add");
                Log.e("SetResult", "=" + sResult);

                // Locale.ROOT keeps lowercasing independent of the device language, and any reply
                // containing "success" counts.
                if (sResult.toLowerCase(Locale.ROOT).contains("success")) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            if (isSuccess) {
                ToastMsg.mToastMsg(mActivity, "Successfully added.", 1);
                // The note dialog closes only here; on failure it stays open with the text intact
                // for a retry.
                dismiss();

                onSelectListener.onSubmit(sMsg,iPoss);

            } else {
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong please try again.", 1);
            }
        }
    }

}

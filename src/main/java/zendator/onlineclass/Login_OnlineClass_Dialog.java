/*
 * Shows a cancelable dialog that asks for a mobile number, posts it to a login web service on a
 * background task, and reports the outcome through the onSelectListener callbacks. Cancel and the
 * create-account link simply dismiss and call onCancel or onSignup. The login button checks the
 * input, then starts LoginNowAsync, which parses the JSON reply. An active account with a usable
 * id stores the mobile number in MySession and moves on to onOTP. Other replies show a message,
 * and unexpected ones are also written to Firestore.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.FirebaseFirestore;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetDetails;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_OnlineClass_Dialog extends Dialog {
    /**
     * Key_Mobile is also the form field name sent to the service, and Key_Status and Key_ID are
     * the keys read from the reply's userdata object.
     */
    public static final String Key_Name = "classuser_name";
    public static final String Key_BirthYear = "classuser_bdate";
    public static final String Key_Mobile = "classuser_mobile";
    public static final String Key_ID = "classuser_id";
    public static final String Key_Status = "classuser_status";
    public static final String Key_UID = "classuser_uid";
    public static final String Key_Image = "classuser_img";
    LinearLayout layLetsCreate;
    TextInputEditText edMobileNumber;
    CardView crdCancel, crdLoginNow;
    public Activity mActivity;
    private onSelectListener onSelectListener;
    /**
     * Filled on each login click and read later by LoginNowAsync, both in the background request
     * and in onPostExecute.
     */
    String sMobileNumber = "";
    FirebaseFirestore db;

    public Login_OnlineClass_Dialog(Activity a, onSelectListener callBack) {
        super(a, R.style.MYDIALOG);
        this.mActivity = a;
        this.onSelectListener = callBack;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_login_dialog);
        // db must be set before storeFirebaseLogs runs; it is, because the task can only start
        // from a click on this created dialog.
        db = FirebaseFirestore.getInstance();
        layLetsCreate = (LinearLayout) findViewById(R.id.layLetsCreate);
        edMobileNumber = (TextInputEditText) findViewById(R.id.edMobileNumber);
        crdCancel = (CardView) findViewById(R.id.crdCancel);
        crdLoginNow = (CardView) findViewById(R.id.crdLoginNow);
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        layLetsCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSelectListener.onSignup();
            }
        });
        crdLoginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and length are checked here: "98765" fails with the
                // invalid-number error, while "9876543210" (10 characters) starts the request.
                sMobileNumber = edMobileNumber.getText().toString();
                if (!sMobileNumber.equals("")) {
                    if (sMobileNumber.length() >= 10) {
                        // Each click builds a new task, so repeated clicks can run several
                        // requests at once.
                        new LoginNowAsync().execute();
                    } else {
                        edMobileNumber.setError("Please enter valid mobile number.");
                        edMobileNumber.requestFocus();
                    }
                } else {
                    edMobileNumber.setError("Please enter your mobile number.");
                    edMobileNumber.requestFocus();
                }
            }
        });
    }

    public interface onSelectListener {
        void onOTP();

        void onSignup();

        void onCancel();

        void onLoginCompleted();
    }


    /**
     * UID stays empty and isActive stays false unless the reply parses fully, which onPostExecute
     * treats as a failed login.
     */
    private class LoginNowAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        String UID = "";
        String sResult = "", sParam = "";
        boolean isActive = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> hp = new HashMap<>();
                hp.put(Key_Mobile, sMobileNumber);
                Log.e("LoginPara", "=" + hp.toString());
                // Kept so a failed login can be logged with the exact parameters sent.
                sParam = hp.toString();
                sResult = GetDataFromUrl.PostData(hp, "https://app.onlineclass.example/webservices5.php?classuserlogin=0");
                Log.e("Login Result", "=" + sResult);
                try {
                    JSONObject jObject = new JSONObject(sResult);
                    // A missing userdata object or key throws JSONException, which is caught here
                    // and leaves UID empty.
                    JSONObject jObjUserDetails = jObject.getJSONObject("userdata");
                    String cu_status = URLString.isNull(jObjUserDetails.getString(Key_Status));
                    UID = "" + jObjUserDetails.getString(Key_ID);
                    // Matching is case-insensitive and by prefix, so "Active" or "active user"
                    // both count as active.
                    if (cu_status.toLowerCase().startsWith("active")) {
                        isActive = true;
                    } else {
                        isActive = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgress();
            // A usable id must not be empty, the text "null" in any case, or "0".
            if (!UID.equals("") && !UID.toLowerCase().equals("null") && !UID.equals("0")) {
                if (isActive) {
                    // Session values are written before the dialog is dismissed and onOTP is
                    // called.
                    MySession.setOnlineClassName(mActivity, "");
                    MySession.setOnlineClassBirthYear(mActivity, "");
                    MySession.setOnlineClassMobile(mActivity, sMobileNumber);
                    dismiss();
                    onSelectListener.onOTP();
                } else {
                    // The id is valid but the status is not active, so only a toast is shown and
                    // the dialog stays open.
                    ToastMsg.mToastMsg(mActivity, "You blocked by admin", 1);
                }
            } else {
                // With no usable id, a reply containing "user not found" in any case marks the
                // field; any other reply is treated as an error.
                if (sResult.toLowerCase().contains("user not found")) {
                    edMobileNumber.setError("Account not found with this mobile number.");
                    edMobileNumber.requestFocus();
                } else {
                    storeFirebaseLogs(sMobileNumber, sParam, sResult);
                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, Please try again.", 1);
                }
            }
        }

        /**
         * Uses set on a document named by the mobile number, so a later failure for the same
         * number replaces the earlier record in the LoginUser collection. The write's result is
         * not awaited.
         */
        public void storeFirebaseLogs(String Mobile, String sParam, String sResult) {
            Map<String, Object> LoginUser = new HashMap<>();
            LoginUser.put("Mobile", Mobile);
            LoginUser.put("DateTime", ConvertDate.getCurrendDateTime());
            LoginUser.put("TimeStamp", System.currentTimeMillis());
            LoginUser.put("DeviceDetails", GetDetails.getAllDetails());
            LoginUser.put("Param", sParam);
            LoginUser.put("Result", sResult);
            db.collection("LoginUser").document(Mobile).set(LoginUser);
        }

        /**
         * onPreExecute already runs on the UI thread, so runOnUiThread runs this at once; pd is
         * only assigned inside the runnable.
         */
        public void showProgress() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd = new Progress_Dialog(mActivity);
                    pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    pd.setCanceledOnTouchOutside(true);
                    pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    pd.show();
                }
            });
        }

        public void hideProgress() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check guards against pd never having been created or having been
                    // dismissed by an outside touch, since it is cancelable that way.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        }
    }
}

/*
 * Verifies a mobile number with a 4-digit code, then runs a signup, profile update or login call
 * against the class-user web service, depending on the type passed in. onCreate generates the
 * expected code, wires the four one-character fields, shows a progress dialog after 200 ms and
 * starts SendOTPAsync after 500 ms. A successful send starts a 60-second resend countdown, driven
 * by callSMSProgress re-posting itself. When the combined input equals the generated code,
 * LoginNowAsync does the type-specific request, then the login request. It then dismisses the
 * dialog and reports onVerified or onCancel to the listener.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetDetails;
import zendator.utils.MultiPartUtility;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the two AsyncTask inner classes declares its own pd field and showProgress/hideProgress
 * methods, which shadow the outer ones; the outer progress dialog has to be named through
 * OTP_OnlineClass_Dialog.this.
 */
public class OTP_OnlineClass_Dialog extends Dialog {

    public Activity mActivity;
    private onSelectListener onSelectListener;

    /**
     * One of TYPE_SIGNUP, TYPE_LOGIN or TYPE_UPDATE. LoginNowAsync branches on it for the request
     * it sends first and for the success toast.
     */
    int TYPE;
    String TAG = "OTPResult";
    /**
     * Outer progress dialog, separate from the pd fields inside the async tasks.
     */
    Progress_Dialog pd;

    public final static int TYPE_SIGNUP = 0;
    public final static int TYPE_LOGIN = 1;
    public final static int TYPE_UPDATE = 2;

    TextView txtOTPTitle, txtSMSResendPro;
    CardView crdCancel;
    EditText edCode1, edCode2, edCode3, edCode4;
    ProgressBar pbarSMSResendPro;
    RelativeLayout laySMSResendPro;
    LinearLayout laySMSResend;
    String sCountryCode = "+91";
    String sMobileNumber = "";
    /**
     * Filled once in onCreate; both the SMS request and mergeMobileCode read this same value, so a
     * resend sends the same code again.
     */
    String sGeneratedOTP = "";
    /**
     * Countdown in 100 ms ticks, so 600 means 60 seconds; callSMSProgress shows smsProgress / 10
     * as whole seconds.
     */
    int smsProgress = 600;
    /**
     * Starts at 1 and each resend click adds 1; callSMSProgress runs only while it is below 3, so
     * the resend link can be offered at most twice.
     */
    int iResendSMSCount = 1;

    /**
     * Combined text of the four fields as of the previous watcher call; checkCodeBack compares
     * against it to detect a deletion.
     */
    String sLastCode = "";


    /**
     * The style comes from R.style.MYDIALOG. The window background is made transparent so the
     * layout's own card shape shows, and the keyboard starts hidden.
     */
    public OTP_OnlineClass_Dialog(Activity activity, int _type, onSelectListener onSelectListener) {
        super(activity, R.style.MYDIALOG);
        mActivity = activity;
        this.TYPE = _type;
        this.onSelectListener = onSelectListener;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Views must be bound here before codeJump and the countdown touch them, which is why the send
     * is delayed rather than started from the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_otp_dialog);
        txtOTPTitle = findViewById(R.id.txtOTPTitle);
        crdCancel = findViewById(R.id.crdCancel);
        edCode1 = findViewById(R.id.edCode1);
        edCode2 = findViewById(R.id.edCode2);
        edCode3 = findViewById(R.id.edCode3);
        edCode4 = findViewById(R.id.edCode4);
        pbarSMSResendPro = findViewById(R.id.pbarSMSResendPro);
        txtSMSResendPro = findViewById(R.id.txtSMSResendPro);
        laySMSResendPro = findViewById(R.id.laySMSResendPro);
        laySMSResend = findViewById(R.id.laySMSResend);

        // The number is read from the session once; SendOTPAsync sends to this cached value even
        // if the session changes later.
        sMobileNumber = MySession.getOnlineClassMobile(mActivity);
        laySMSResendPro.setVisibility(View.GONE);
        laySMSResend.setVisibility(View.GONE);
        txtOTPTitle.setText("Enter the 4 Digit Verification Code\nWe Sent to " + MySession.getOnlineClassMobile(mActivity));
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        // Generated once per dialog instance, before any send is scheduled, so the first
        // SendOTPAsync already has the code to deliver.
        sGeneratedOTP = URLString.getRandomNumberString();

        codeJump();

        // The send is posted 500 ms after the progress dialog's 200 ms post, so the outer progress
        // dialog appears first; it stays up until the countdown's first ticks hide it.
        try {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SendOTPAsync().execute();
                        }
                    });
                }
            }, 500L);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        try {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    showProgress();
                }
            }, 200L);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Callback for the opener. onVerified follows a successful login; onCancel follows the cancel
     * button or a failed login or request.
     */
    public interface onSelectListener {
        void onVerified();

        void onCancel();
    }

    // Resend countdown: ticks every 100 ms, shown in seconds
    public void callSMSProgress() {
        // Worked trace: smsProgress 600 gives iDiv 60 and 590 gives 59, both taking the second
        // branch. Values 589 to 10 only update the bar and number. Values 9 to 0 give iDiv 0 and
        // arm the resend link. At 0 no further tick is posted.
        if (iResendSMSCount < 3) {
            pbarSMSResendPro.setProgress(smsProgress, true);
            int iDiv = smsProgress / 10;
            txtSMSResendPro.setText("" + iDiv);
            // Hides the countdown but leaves laySMSResend visible, so tapping it sends a new code
            // and restarts the 600-tick countdown through SendOTPAsync's onMobileCodeSend.
            if (iDiv == 0) {
                laySMSResendPro.setVisibility(View.GONE);
                laySMSResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iResendSMSCount++;
                        laySMSResend.setVisibility(View.GONE);
                        smsProgress = 600;
                        new SendOTPAsync().execute();
                    }
                });
            } else if (iDiv >= 59) {
                hideProgress();
                laySMSResend.setVisibility(View.VISIBLE);
                laySMSResendPro.setVisibility(View.VISIBLE);
                laySMSResend.setOnClickListener(null);
            }
            // Each tick is a fresh Handler post that decrements and recurses on the UI thread.
            // Stopping at 0 ends the chain, so there is no loop to cancel.
            if (smsProgress > 0) {
                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler2.removeCallbacks(this);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                smsProgress--;
                                callSMSProgress();
                            }
                        });
                    }
                }, 100L);
            }
        }
    }

    /**
     * Adds one watcher per field. Filling a field tries the full code and moves focus forward.
     * Every change, including a deletion, then goes through checkCodeBack.
     */
    public void codeJump() {
        edCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mergeMobileCode runs on every single-character fill, not only for the last
                // field, so pasting or editing an earlier field after the others are filled can
                // also complete the code.
                if (edCode1.getText().toString().length() == 1) {
                    mergeMobileCode();
                    edCode2.requestFocus();
                }
                checkCodeBack();
            }
        });
        edCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edCode2.getText().toString().length() == 1) {
                    mergeMobileCode();
                    edCode3.requestFocus();
                }
                checkCodeBack();
            }
        });
        edCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edCode3.getText().toString().length() == 1) {
                    mergeMobileCode();
                    edCode4.requestFocus();
                }
                checkCodeBack();
            }
        });
        edCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no next field to focus; it only tries the full code.
                if (edCode4.getText().toString().length() == 1) {
                    mergeMobileCode();
                }
                checkCodeBack();
            }
        });
    }

    // On deletion, move focus back to the last filled field
    public void checkCodeBack() {
        // Example: the fields hold 1,2,3,4 and the user clears the fourth. sCode "123" is shorter
        // than sLastCode "1234", so focus goes to field 3 with the cursor after its digit.
        String sCode = edCode1.getText().toString() + edCode2.getText().toString() + edCode3.getText().toString() + edCode4.getText().toString();
        if (sLastCode.length() > sCode.length()) {
            if (!edCode4.getText().toString().equals("")) {
                edCode4.requestFocus();
                // Position 1 is after the single character, so a further backspace deletes it and
                // repeats the step one field back.
                edCode4.setSelection(1);
            } else if (!edCode3.getText().toString().equals("")) {
                edCode3.requestFocus();
                edCode3.setSelection(1);
            } else if (!edCode2.getText().toString().equals("")) {
                edCode2.requestFocus();
                edCode2.setSelection(1);
            } else if (!edCode1.getText().toString().equals("")) {
                edCode1.requestFocus();
                edCode1.setSelection(1);
            }
        }
        sLastCode = sCode;
    }

    /**
     * Concatenates the four fields and starts LoginNowAsync only on an exact match with
     * sGeneratedOTP.
     */
    public void mergeMobileCode() {
        String sCode = edCode1.getText().toString() + edCode2.getText().toString() + edCode3.getText().toString() + edCode4.getText().toString();
        // Fewer than 4 characters means the code is incomplete; nothing happens yet.
        if (sCode.length() >= 4) {
            hideKeyboard();
            // On a mismatch the keyboard is still hidden, but the dialog stays open with no
            // message and the fields keep their text.
            if (sCode.equals(sGeneratedOTP)) {
                new LoginNowAsync().execute();
            }
        }
    }

    /**
     * Runs the type-specific request, then the login request. isSuccess turns true only once the
     * login response yields a usable classuser_id.
     */
    private class LoginNowAsync extends AsyncTask<Void, Void, Void> {
        boolean isSuccess = false;
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resolves to this task's own showProgress, so this spinner is tracked by the task's
            // pd, not the dialog's.
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Log.e("TYPE_SIGNUP", "=" + TYPE_SIGNUP);
            // TYPE_LOGIN matches neither branch and goes straight to the login request below.
            if (TYPE == TYPE_SIGNUP) {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put("classuser_name", MySession.getOnlineClassName(mActivity));
                    param.put("classuser_bdate", MySession.getOnlineClassBirthYear(mActivity));
                    param.put("classuser_mobile", MySession.getOnlineClassMobile(mActivity));
                    param.put("classuser_deviceid", MySession.getAccessToken(mActivity));
                    param.put("classuser_img", "");
                    Log.e("Singup Para", "=" + param.toString());
                    String sResult = GetDataFromUrl.PostData(param, "https://app.school-portal.example/webservices5.php?addclassuser=0");
                    Log.e("Singup Result", "=" + sResult);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    // Returning here leaves isSuccess false, so onPostExecute reports onCancel.
                    return null;
                }
            } else if (TYPE == TYPE_UPDATE) {
                // URLString.isNull turns the stored image value into a string that is compared
                // with "" below. An empty value sends a plain form post; otherwise the value is
                // used as a file path for a multipart upload.
                String sImageFile = URLString.isNull(MySession.getOnlineClassImage(mActivity));
                Log.e("sImageFile", "=" + sImageFile);
                // Errors in this branch are only printed, and the login request below still runs.
                if (sImageFile.equals("")) {
                    try {
                        Map<String, String> param = new HashMap<>();
                        param.put("classuser_name", MySession.getOnlineClassName(mActivity));
                        param.put("classuser_bdate", MySession.getOnlineClassBirthYear(mActivity));
                        param.put("classuser_mobile", MySession.getOnlineClassMobile(mActivity));
                        param.put("classuser_deviceid", MySession.getAccessToken(mActivity));
                        param.put("classuser_img", MySession.getOnlineClassImage(mActivity));
                        Log.e("Update Para", "=" + param.toString());
                        // The update targets the id the session already holds for classuser_id,
                        // appended to the query string.
                        String sResult = GetDataFromUrl.PostData(param, "https://app.school-portal.example/webservices5.php?addclassuser=" + MySession.getLogin(mActivity, "classuser_id"));
                        Log.e("Update Result", "=" + sResult);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                } else {
                    try {
                        File fileImage = new File(sImageFile);
                        String charset = "UTF-8";
                        // The upload listener never reports cancellation and ignores progress, so
                        // the upload runs to completion or throws.
                        MultiPartUtility multipart = new MultiPartUtility(mActivity, "https://app.school-portal.example/webservices5.php?addclassuser=" + MySession.getLogin(mActivity, "classuser_id"), charset,
                                new MultiPartUtility.FileUploadListener() {
                                    @Override
                                    public void onUpdateProgress(int percent, long total_per) {

                                    }

                                    @Override
                                    public boolean isCanceled() {
                                        return false;
                                    }
                                });
                        multipart.addHeaderField("User-Agent", "CodeJava");
                        multipart.addHeaderField("Test-Header", "Header-Value");
                        multipart.addFormField("classuser_name", MySession.getOnlineClassName(mActivity));
                        multipart.addFormField("classuser_bdate", MySession.getOnlineClassBirthYear(mActivity));
                        multipart.addFormField("classuser_mobile", MySession.getOnlineClassMobile(mActivity));
                        multipart.addFormField("classuser_deviceid", MySession.getAccessToken(mActivity));
                        multipart.addFilePart("classuser_img", fileImage);
                        String sResult = multipart.Execute();
                        Log.e("UpdateIMG Result", "=" + sResult);
                    } catch (IOException ignore) {
                        ignore.printStackTrace();
                        // An IOException in the upload skips the login request and leads to
                        // onCancel.
                        return null;
                    }
                }
            }
            // Login is by mobile number alone. The whole response string is stored in the session
            // only after a non-empty, non-"null", non-"0" classuser_id is found under userdata.
            try {
                Map<String, String> param = new HashMap<>();
                param.put("classuser_mobile", MySession.getOnlineClassMobile(mActivity));
                Log.e("LoginPara", "=" + param.toString());
                String sResult = GetDataFromUrl.PostData(param, "https://app.school-portal.example/webservices5.php?classuserlogin=0");
                Log.e("Login Result", "=" + sResult);
                try {
                    JSONObject jsonObjUerData = new JSONObject(sResult).getJSONObject("userdata");
                    String sUserId = "" + jsonObjUerData.getString("classuser_id");
                    // An id of "", "null" in any case, or "0" counts as no account, and isSuccess
                    // stays false.
                    if (!sUserId.equals("") && !sUserId.toLowerCase().equals("null") && !sUserId.equals("0")) {
                        MySession.setOnlineClassResult(mActivity, sResult);
                        isSuccess = true;
                        // The last-login post runs after isSuccess is set, so its failure does not
                        // undo a successful login.
                        try {
                            Map<String, String> param1 = new HashMap<>();
                            param1.put("userid", MySession.getLogin(mActivity, "classuser_id"));
                            param1.put("device_details", GetDetails.getAllDetails());
                            param1.put("last_login", ConvertDate.getCurrendDateTime());
                            String LastLogin = GetDataFromUrl.PostData(param1, "https://app.school-portal.example/webservices5.php?lastLogin");
                            Log.e("LastLogin", "=" + LastLogin);
                        } catch (Exception e) {
                            // The wrapped exception is caught by the outer catch below and only
                            // printed.
                            throw new RuntimeException(e);
                        }
                    }
                } catch (JSONException e) {
                    // A response without userdata or classuser_id lands here and leaves isSuccess
                    // false.
                    e.printStackTrace();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // This task's spinner is hidden whatever the outcome. The toast shows only on success
            // and names the action for the current TYPE.
            hideProgress();
            if (isSuccess) {
                if (TYPE == TYPE_LOGIN) {
                    ToastMsg.mToastMsg(mActivity, "Successfully Login.", Toast.LENGTH_LONG);
                } else if (TYPE == TYPE_SIGNUP) {
                    ToastMsg.mToastMsg(mActivity, "Successfully Registered.", Toast.LENGTH_LONG);
                } else if (TYPE == TYPE_UPDATE) {
                    ToastMsg.mToastMsg(mActivity, "Successfully Update Profile.", Toast.LENGTH_LONG);
                }
            }
            // Dismissing before the callback means the listener sees the dialog already closed.
            dismiss();
            if (isSuccess) {
                onSelectListener.onVerified();
            } else {
                onSelectListener.onCancel();
            }
        }

        /**
         * Shows a new spinner via the UI thread, since onPreExecute may also be reached from code
         * that is not on it.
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
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Called after each successful send; resetting to 600 restarts the 60-second countdown.
     */
    public void onMobileCodeSend() {
        smsProgress = 600;
        callSMSProgress();
    }

    /**
     * Shared by every SendOTPAsync of this dialog, including automatic retries and manual resends.
     * The 11th task makes no request and closes the dialog instead.
     */
    int iSendCount = 0;

    /**
     * A failed send immediately starts another task, so failures keep retrying with no delay until
     * iSendCount passes 10.
     */
    private class SendOTPAsync extends AsyncTask<Void, Void, Void> {
        boolean isSend = false;
        /**
         * Task-local spinner, distinct from the dialog's pd.
         */
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Counted before doInBackground, so the check there and in onPostExecute sees this
            // attempt included.
            iSendCount++;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Beyond 10 attempts no request is made and isSend stays false.
            if (iSendCount <= 10) {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put("otp", sGeneratedOTP);
                    param.put("mobile", sMobileNumber);
                    Log.e("OTP Para", "=" + sMobileNumber);
                    String sResult = GetDataFromUrl.PostData(param, "https://app.school-portal.example/sendotp.php");
                    Log.e("OTP Result", "=" + sResult);
                    JSONObject jsonSendOTP = new JSONObject(sResult);
                    // Only a status field equal to "success", ignoring case, counts as sent. A
                    // missing field, another value or any exception leaves isSend false.
                    if (jsonSendOTP.has("status")) {
                        if (jsonSendOTP.getString("status").equalsIgnoreCase("success")) {
                            isSend = true;
                        }
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Closes both the task spinner and the dialog's spinner shown in onCreate, then
            // dismisses without calling the listener.
            if (iSendCount > 10) {
                hideProgress();
                OTP_OnlineClass_Dialog.this.hideProgress();
                dismiss();
                ToastMsg.mToastMsg(mActivity, "OTP send issue from server, Please try again", Toast.LENGTH_LONG);
            } else {
                if (isSend) {
                    hideProgress();
                    onMobileCodeSend();
                } else {
                    hideProgress();
                    // Retry: this task's spinner closes and the new task shows its own.
                    new SendOTPAsync().execute();
                }
            }
        }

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
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Uses the dialog window's token because the fields live in the dialog, not the activity
     * window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * hideProgress is queued first so a previous outer spinner is dismissed before pd is replaced;
     * otherwise the old one would stay up with no reference to close it.
     */
    public void showProgress() {
        hideProgress();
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

    /**
     * The null check covers a hide before any show. The isShowing check skips a spinner already
     * dismissed, for example by a touch outside.
     */
    public void hideProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }
}

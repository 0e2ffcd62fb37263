/*
 * Collects a name, mobile number and birth year, validates them, and asks the server whether the
 * mobile number already has an account before sign-up continues. LoginNowAsync posts only the
 * mobile number. A non-empty user id in the reply marks the number as taken. A reply containing
 * "user not found" saves the three values in MySession and hands over to onOTP. Any other reply is
 * written to the Firestore collection SignupUser and ends in an error toast. A progress dialog is
 * shown from onPreExecute and hidden in onPostExecute.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class Signup_OnlineClass_Dialog extends Dialog {
    public Activity mActivity;
    private onSelectListener onSelectListener;
    Progress_Dialog pd;
    TextInputEditText edName;
    TextInputEditText edMobileNumber;
    TextInputEditText edBirthYear;
    CardView crdCancel;
    CardView crdSignUp;
    LinearLayout layLetsLogin;
    String sName="",sMobileNumber="",sBirthYear="";
    FirebaseFirestore db;
    /**
     * sMobile prefills the mobile field in onCreate, and the user may still change it.
     * Adjust-resize lets the window shrink for the keyboard.
     */
    public Signup_OnlineClass_Dialog(Activity _activity,String sMobile,onSelectListener listener) {
        super(_activity, R.style.MYDIALOG);
        this.mActivity=_activity;
        this.onSelectListener=listener;
        this.sMobileNumber=sMobile;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_singup_dialog);

        db = FirebaseFirestore.getInstance();

        edName=(TextInputEditText) findViewById(R.id.edName);
        edMobileNumber=(TextInputEditText) findViewById(R.id.edMobileNumber);
        edBirthYear=(TextInputEditText) findViewById(R.id.edBirthYear);

        crdCancel=(CardView) findViewById(R.id.crdCancel);
        crdSignUp=(CardView) findViewById(R.id.crdSignUp);
        layLetsLogin=(LinearLayout) findViewById(R.id.layLetsLogin);

        edMobileNumber.setText(sMobileNumber);

        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onCancel();
            }
        });
        layLetsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onLogin();
            }
        });
        crdSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, mobile, birth year; the first failing one
                // gets an error and focus, and no request is sent. The mobile check only looks at
                // length, at least 10 characters.
                sName=edName.getText().toString();
                sMobileNumber=edMobileNumber.getText().toString();
                sBirthYear=edBirthYear.getText().toString();
                if(!sName.equals("")) {
                    // The capitalized name is the value later stored in MySession.
                    sName=URLString.capitalizeString(sName);
                    if (!sMobileNumber.equals("")) {
                        if (sMobileNumber.length() >= 10) {
                            if (!sBirthYear.equals("")) {
                                int iBirthYear=0;
                                try{
                                    iBirthYear=Integer.parseInt(sBirthYear);
                                }catch (NumberFormatException e){
                                    // A non-numeric year becomes 0, which fails the range check
                                    // below and shows the valid-birth-year error.
                                    iBirthYear=0;
                                }
                                int iCurrentYear=Integer.parseInt(ConvertDate.getCurrentYear());
                                // With a current year Y, birth years 1947 through Y-2 pass, so a
                                // year of Y-1 or Y is rejected.
                                if(iBirthYear>=1947 && iBirthYear<=(iCurrentYear-2)) {
                                    new LoginNowAsync().execute();
                                }else{
                                    edBirthYear.setError("Please enter valid birth year.");
                                    edBirthYear.requestFocus();
                                }
                            }else{
                                edBirthYear.setError("Please enter your birth year.");
                                edBirthYear.requestFocus();
                            }
                        }else{
                            edMobileNumber.setError("Please enter valid mobile number.");
                            edMobileNumber.requestFocus();
                        }
                    }else{
                        edMobileNumber.setError("Please enter your mobile number.");
                        edMobileNumber.requestFocus();
                    }
                }else{
                    edName.setError("Please enter your name.");
                    edName.requestFocus();
                }
            }
        });
    }

    /**
     * The document id is the mobile number and set replaces the whole document, so Firestore keeps
     * only the latest logged reply for each number; the write's outcome is not checked.
     */
    public void storeFirebaseLogs(String sMobileNumber, String param, String result) {
        Map<String, Object> student = new HashMap<>();
        student.put("Mobile", sMobileNumber);
        student.put("DateTime", ConvertDate.getCurrendDateTime());
        student.put("TimeStamp", System.currentTimeMillis());
        student.put("DeviceDetails", GetDetails.getAllDetails());
        student.put("Param", param);
        student.put("Result", result);
        db.collection("SignupUser").document(sMobileNumber).set(student);
    }

    /**
     * Fields written in doInBackground are read in onPostExecute, which AsyncTask runs on the UI
     * thread after the background work finishes.
     */
    private class LoginNowAsync extends AsyncTask<Void, Void, Void> {
        String UID="";
        String sResult="";
        String sParam="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> mapData = new HashMap<>();
                // Only the mobile number is sent; the name and birth year are stored locally, and
                // only once the number turns out to be free.
                mapData.put("classuser_mobile", sMobileNumber);

                sParam=""+mapData.toString();
                Log.e("LoginPara", "=" + mapData.toString());
                String mResult = GetDataFromUrl.PostData(mapData, "https://app.classportal.example/webservices5.php?classuserlogin=0");
                Log.e("Login Result", "=" + mResult);

                // The raw reply is kept before parsing, so onPostExecute can still match the "user
                // not found" text when the body is not the expected JSON. If PostData throws,
                // sResult stays empty and the attempt takes the failure branch.
                sResult=mResult;
                try {
                    JSONObject jsonMainObject = new JSONObject(mResult);
                    JSONObject jsonPrinciple = jsonMainObject.getJSONObject("userdata");
                    // A reply without userdata or classuser_id throws JSONException here and
                    // leaves UID empty.
                    UID="" + jsonPrinciple.getString("classuser_id");

                }catch (JSONException e){
                    e.printStackTrace();
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideProgress();
            // An existing account means an id other than empty, "null" in any case, or "0";
            // anything else falls through to the text check.
            if (!UID.equals("") && !UID.toLowerCase().equals("null") && !UID.equals("0")) {
                edMobileNumber.setError("Already created account with this mobile number.");
                edMobileNumber.requestFocus();
            } else {
                // The reply is lowercased first, so a body containing "User Not Found" also
                // matches and continues to the OTP step.
                if(sResult.toLowerCase().contains("user not found")){
                    MySession.setOnlineClassName(mActivity, "" + sName);
                    MySession.setOnlineClassBirthYear(mActivity, "" + sBirthYear);
                    MySession.setOnlineClassMobile(mActivity, "" + sMobileNumber);
                    dismiss();
                    onSelectListener.onOTP();
                }else{
                    // Only this unexpected-reply branch writes a Firestore log.
                    storeFirebaseLogs(sMobileNumber, "" + sParam, "" + sResult);

                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, Please try again.", Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * A new Progress_Dialog is created on every call and stored in pd. It closes on an outside
     * touch while the request keeps running, and hideProgress then finds it not showing.
     */
    public void showProgress(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = new Progress_Dialog(mActivity);
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pd.setCanceledOnTouchOutside(true);
                pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                pd.show();
            }
        });

    }
    /**
     * Dismisses only when pd exists and is still showing, so a dialog already closed by the user
     * is left alone.
     */
    public void hideProgress(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * onLogin and onCancel follow their buttons and onOTP follows a free number; each is called
     * right after this dialog dismisses itself.
     */
    public interface onSelectListener{
        void onSignupCompleted();
        void onLogin();
        void onCancel();
        void onOTP();
    }
}

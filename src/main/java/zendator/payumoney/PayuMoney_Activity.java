/*
 * Runs one PayU Checkout Pro payment for an amount and product passed in the launching intent,
 * then reports the outcome back to the caller. onCreate reads the extras, fills in defaults for
 * type, email and first name, builds the user credential and opens checkout through
 * onPrepareNormal. Each checkout outcome (success, failure, cancel, error) sets sPaymentResponse
 * and isPaymentSuccess and then starts SubmitDataAsync. That task posts the payment record, posts
 * a registration on success for the CLASS or CERTIFICATE types, and ends in callBack, which
 * returns the result and finishes. Hashes the SDK asks for are computed locally in generateHash as
 * SHA-512 over the hash string plus sSalt.
 */
package zendator.payumoney;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MySession;
import zendator.utils.URLString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PayuMoney_Activity extends AppCompatActivity {
    /**
     * Request fields filled from intent extras in onCreate and later sent both to checkout and to
     * the server posts; they start empty, so an absent extra leaves an empty string.
     */
    String sType = "", sAmount = "", sProductName = "", sMobile = "";
    /**
     * sFirstname has no intent extra; onCreate fills it from the login session or a fixed
     * fallback, and sUserCredential is built there as key, colon, email.
     */
    String sTransactionId = "", sFirstname = "", sEmail = "", sUserCredential = "";
    String sSuccessURL = "https://www.academy.example/success.php";
    String sFailURL = "https://www.academy.example/fail.php";
    String sKey = "YOUR_MERCHANT_KEY";
    String sSalt = "YOUR_MERCHANT_SALT";
    /**
     * Outcome state written by the checkout listener before SubmitDataAsync starts, then read by
     * the task's background work and by callBack.
     */
    String sClassUserID = "", sClassID = "", sPaymentResponse = "";
    boolean isPaymentSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payumoney_activity);

        // The current time in milliseconds, as a decimal string, serves as the transaction id; it
        // goes to checkout, to the server post and back to the caller.
        sTransactionId = String.valueOf(System.currentTimeMillis());
        if (getIntent() != null) {
            sAmount = getIntentData("AMOUNT");
            sProductName = getIntentData("PN");
            sMobile = getIntentData("MOBILE");
            sEmail = getIntentData("EMAIL");
            sClassID = getIntentData("CID");
            sClassUserID = getIntentData("UID");
            sType = getIntentData("TYPE");
        } else {
            // finish() only schedules the activity to close; the lines below still run with the
            // empty defaults.
            finish();
        }

        // A blank type, or the text null in any letter case, falls back to DONATE, which matches
        // neither CLASS nor CERTIFICATE, so only the payment record is posted later.
        if (sType.equals("") || (sType.toLowerCase(Locale.ROOT).equals("null"))) {
            sType = "DONATE";
        }
        if (sEmail.equals("")) {
            sEmail = "support@academy.example";
        }
        // sFirstname has no extra and is still empty here, so the session login name is always
        // looked up; the fixed name below covers the case where that is empty too.
        if (sFirstname.equals("")) {
            sFirstname = URLString.isNull(MySession.getLogin(getApplicationContext(), "classuser_name"));
        }
        if (sFirstname.equals("")) {
            sFirstname = "SampleAcademy";
        }

        // Joins merchant key and email with a colon, e.g. key K and email a@b give K:a@b; it must
        // be set before onPrepareNormal reads it.
        sUserCredential = sKey + ":" + sEmail;
        onPrepareNormal();
    }

    /**
     * Returns the extra passed through URLString.isNull, or an empty string when the key is
     * missing or reading it throws.
     */
    public String getIntentData(String key) {
        if (getIntent().hasExtra(key)) {
            try {
                return URLString.isNull(getIntent().getStringExtra(key));
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Builds production payment params from the fields set in onCreate and configures checkout:
     * exit confirmations on both screens, logo and name, no OTP auto-select, and the listed UPI
     * and wallet modes first. It then opens checkout with a listener that handles every outcome
     * and all hash requests.
     */
    public void onPrepareNormal() {
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        builder.setAmount(sAmount).setIsProduction(true).setProductInfo(sProductName)
                .setKey(sKey).setPhone(sMobile).setTransactionId(sTransactionId)
                .setFirstName(sFirstname).setEmail(sEmail)
                .setSurl(sSuccessURL).setFurl(sFailURL).setUserCredential(sUserCredential)
                .setAdditionalParams(new HashMap<String, String>());
        PayUPaymentParams payUPaymentParams = builder.build();
        PayUCheckoutProConfig config = new PayUCheckoutProConfig();
        config.setShowExitConfirmationOnPaymentScreen(true);
        config.setShowExitConfirmationOnCheckoutScreen(true);
        config.setMerchantLogo(R.drawable.logo);
        config.setMerchantName("SAMPLE ACADEMY TRUST");
        config.setAutoSelectOtp(false);
        ArrayList<PaymentMode> paymentModesOrder = new ArrayList<PaymentMode>();
        paymentModesOrder.add(new PaymentMode(PaymentType.UPI, "Google Pay"));
        paymentModesOrder.add(new PaymentMode(PaymentType.UPI, "PhonePe"));
        paymentModesOrder.add(new PaymentMode(PaymentType.WALLET, "PhonePe"));
        paymentModesOrder.add(new PaymentMode(PaymentType.WALLET, "PAYTM"));
        config.setPaymentModesOrder(paymentModesOrder); // order in which payment options are shown

        // Each outcome callback below sets the response text and success flag before calling
        // submitPaymentData, so the background task reads the final values.
        PayUCheckoutPro.open(PayuMoney_Activity.this, payUPaymentParams, config, new PayUCheckoutProListener() {
            @Override
            public void onPaymentSuccess(Object o) {
                sPaymentResponse = "Payment Success";
                isPaymentSuccess = true;
                submitPaymentData();
            }

            @Override
            public void onPaymentFailure(Object o) {
                sPaymentResponse = "Payment Failure";
                isPaymentSuccess = false;
                submitPaymentData();
            }

            @Override
            public void onPaymentCancel(boolean b) {
                // The flag tells whether a transaction was started before the cancel; it is only
                // logged, and the outcome is recorded as a cancel either way.
                Log.e("onCancel", "isTxnInitiated=" + b);
                sPaymentResponse = "Canceled By User";
                isPaymentSuccess = false;
                submitPaymentData();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.e("onError", "=" + errorResponse.getErrorMessage());
                // Building the message is guarded, so a failing error response still records the
                // plain text Error.
                try {
                    sPaymentResponse = "Error: " + errorResponse.getErrorMessage();
                } catch (Exception e) {
                    sPaymentResponse = "Error";
                }
                isPaymentSuccess = false;
                submitPaymentData();
            }

            @Override
            public void setWebViewProperties(WebView webView, Object o) {

            }

            @Override
            public void generateHash(HashMap<String, String> map, PayUHashGenerationListener payUHashGenerationListener) {
                String hashName = map.get("hashName");
                String hashData = map.get("hashString");

                if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                    // Hash is calculated locally from the hash string and the salt
                    String hash = hashCal("SHA-512", hashData + sSalt);
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put(hashName, hash);
                    payUHashGenerationListener.onHashGenerated(dataMap);
                }
            }
        });
    }

    /**
     * Each call starts a new task; every outcome callback calls this once, and the task ends by
     * finishing the activity.
     */
    public void submitPaymentData() {
        new SubmitDataAsync().execute();
    }

    /**
     * Returns S as 1 on success and 0 otherwise, plus the transaction id under ID; the result code
     * is RESULT_OK in both cases, so callers must read S to tell the outcome.
     */
    public void callBack() {
        Intent intent = new Intent();
        if (isPaymentSuccess) {
            intent.putExtra("S", "1");
        } else {
            intent.putExtra("S", "0");
        }
        intent.putExtra("ID", sTransactionId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Pipe-joins key, txnid, amount, product, first name and email, then six pipes giving five
     * empty fields, then the salt, and hashes the result with SHA-512.
     */
    public String getPaymentHash() {
        return hashCal("SHA-512", sKey + "|" + sTransactionId + "|" + sAmount + "|" + sProductName + "|" + sFirstname + "|" + sEmail + "||||||" + sSalt);
    }

    /**
     * Pipe-joins key, the fixed command name, the key:email credential and the salt, then hashes
     * with SHA-512.
     */
    public String getPaymentDetailsHash() {
        return hashCal("SHA-512", sKey + "|payment_related_details_for_mobile_sdk|" + sUserCredential + "|" + sSalt);
    }

    /**
     * Digests the string's bytes in the platform default charset and writes each byte as two
     * lowercase hex digits, so SHA-512 gives 128 characters. Masking with 0xFF keeps negative
     * bytes positive, e.g. -1 becomes ff, and a byte 0x0a gives the single digit a, which gets a
     * leading 0. An unknown algorithm name yields an empty string.
     */
    public String hashCal(String type, String str) {
        byte[] hashseq = str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }

    private class SubmitDataAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            // Relaxes the policy of the calling UI thread, then shows a dialog that neither a
            // touch outside nor back can cancel, so the user waits until callBack closes the
            // screen.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(PayuMoney_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        /**
         * The two posts sit in separate try blocks, so a failed payment record post does not skip
         * the registration post, and neither failure stops callBack.
         */
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> rpData = new HashMap<>();
                rpData.put("title", sProductName);
                rpData.put("mobile", sMobile);
                rpData.put("email", sEmail);
                rpData.put("amount", sAmount);
                rpData.put("classid", sClassID);
                rpData.put("userid", sClassUserID);
                rpData.put("response", sPaymentResponse);
                rpData.put("transactionid", sTransactionId);
                if (isPaymentSuccess) {
                    rpData.put("issuccess", "1");
                } else {
                    rpData.put("issuccess", "0");
                }
                // Epoch milliseconds at post time, distinct from the transaction id taken in
                // onCreate.
                rpData.put("date_time", new Date().getTime() + "");
                Log.e("RegPara", "=" + rpData.toString());
                String resultRegister = GetDataFromUrl.PostData(rpData, "https://www.academy.example/app_payment.php?setdetails=");
                Log.e("PaymentResult", "=" + resultRegister);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Only CLASS and CERTIFICATE trigger a second post, and only after a success with
                // both class user id and class id present; the CERTIFICATE post also sends the
                // amount as the fee.
                if (sType.equals("CLASS")) {
                    if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                        HashMap<String, String> rpData = new HashMap<>();
                        rpData.put("userid", sClassUserID);
                        rpData.put("classid", sClassID);
                        Log.e("RegPara", "=" + rpData.toString());
                        String resultRegister = GetDataFromUrl.PostData(rpData, "https://app.academy.example/webservices5.php?regclass=join");
                        Log.e("RegResult", "=" + resultRegister);
                    }
                } else if (sType.equals("CERTIFICATE")) {
                    //Fees Payment Register
                    if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                        HashMap<String, String> rpData = new HashMap<>();
                        rpData.put("userid", sClassUserID);
                        rpData.put("classid", sClassID);
                        rpData.put("fees", sAmount);
                        Log.e("FeesPayPara", "=" + rpData.toString());
                        String resultRegister = GetDataFromUrl.PostData(rpData, "https://app.academy.example/webservices5.php?paycertifees=pay");
                        Log.e("FeesPayResult", "=" + resultRegister);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread after both posts, whatever they returned, and hands the
            // outcome back through callBack.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            callBack();
        }
    }
}

/*
 * Runs a PayU payment inside a WebView. It reads email, amount, mobile and optional class and user
 * IDs from the intent extras. It builds a transaction ID and a SHA-512 request hash, then posts
 * the fields through a self-submitting HTML form. onPageFinished watches for the success or
 * failure redirect and calls callBack. After a success with both IDs set, RegisterClassAsync first
 * posts a class-join request, clears the IDs, and calls callBack again. The caller always gets
 * RESULT_OK, with "S" set to "1" for success or "0" for failure or cancel, and "ID" holding the
 * transaction ID.
 */
package zendator.org;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.GetDataFromUrl;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class Payment_payumoney extends AppCompatActivity {

    /**
     * The key and salt feed the request hash. The base URL plus "/_payment" becomes the form's
     * target.
     */
    private String mMerchantKey = "YOUR_MERCHANT_KEY", mSalt = "YOUR_MERCHANT_SALT", mBaseURL = "https://secure.payu.in", mAction = "";

    String sClassUserID = "", sClassID = "";

    private String
            mTXNId,
            mFirstName,
            mEmailId,
            mPhone,
            mServiceProvider = "payu_paisa",
            mHash,
            mProductInfo = "",
            mSuccessUrl = "https://www.learningportal.example/success.php",
            mFailedUrl = "https://www.learningportal.example/fail.php";

    /**
     * Rounded up to a whole number before use, but still stored as a double.
     */
    private double mAmount;

    private void onPressingBack() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage("Do you cancel this transaction?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                // Cancelling is reported to the caller as a failure, "0", with the current
                // transaction ID.
                callBack("0", mTXNId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paymnet);

        if (mMerchantKey.equals("")) {
            ToastMsg.mToastMsg(getApplicationContext(), "There is no payment gateway currently integrate", 2);
            finish();
            overridePendingTransition(0, 0);
        }
        TempData.Activity_Array.add(this);
        webView = (WebView) findViewById(R.id.webView);
        // The application context is used as the Context for the toasts in this activity.
        activity = getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFirstName = "";
            mEmailId = bundle.getString("email");
            mAmount = bundle.getDouble("amount");
            mProductInfo = "Learning Portal Donate";
            mPhone = bundle.getString("mobile");
            try {
                // Class and user IDs are optional. A failure while reading them is only printed,
                // and the IDs then keep their empty defaults.
                sClassID = URLString.isNull(bundle.getString("CID"));
                sClassUserID = URLString.isNull(bundle.getString("UID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            isFromOrder = true;
            // Takes the SHA-256 hex of a random int followed by the current epoch seconds, and
            // keeps its first 20 characters as the transaction ID.
            mTXNId = hashCal("SHA-256", Integer.toString(new Random().nextInt()) + (System.currentTimeMillis() / 1000L)).substring(0, 20);
            // Rounds up to whole units. For example, 99.2 becomes 100, which is stored back as the
            // double 100.0.
            mAmount = new BigDecimal(mAmount).setScale(0, RoundingMode.UP).intValue();
            // The hash concatenates the amount as a double, for example "100.0", which is the same
            // text that String.valueOf puts in the form. The order key, txnid, amount,
            // productinfo, firstname and email, then empty fields, then the salt, must match the
            // posted values, or the gateway gets a hash that does not fit the request.
            mHash = hashCal("SHA-512", mMerchantKey + "|" + mTXNId + "|" + mAmount + "|" + mProductInfo + "|" + mFirstName + "|" + mEmailId + "|||||||||||" + mSalt);


            mAction = mBaseURL.concat("/_payment");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Toast.makeText(activity, "Oh no! " + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("urlOver", "-" + url);

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("url", "-" + url);
                    // the gateway redirects to the success or failure page once the payment is done
                    if (url.toLowerCase().contains(mSuccessUrl.toLowerCase()) && !url.toLowerCase().contains("amount")) {
                        callBack("1", mTXNId);
                    } else if (url.toLowerCase().contains(mFailedUrl.toLowerCase()) && !url.toLowerCase().contains("amount")) {
                        callBack("0", mTXNId);
                    }

                    super.onPageFinished(view, url);
                }
            });

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.clearHistory();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            // Field order in the HashMap does not matter, because each value is posted under its
            // own name.
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", mMerchantKey);
            params.put("txnid", mTXNId);
            params.put("amount", String.valueOf(mAmount));
            params.put("productinfo", mProductInfo);
            params.put("firstname", mFirstName);
            params.put("email", mEmailId);
            params.put("phone", mPhone);
            params.put("surl", mSuccessUrl);
            params.put("furl", mFailedUrl);
            params.put("hash", mHash);
            params.put("service_provider", mServiceProvider);
            webViewClientPost(webView, mAction, params.entrySet());
        } else {
            Toast.makeText(activity, "Something went wrong, Try again.", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        onPressingBack();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
    }

    Context activity;


    boolean isFromOrder;

    public void callBack(String str, String TranId) {
        // On success with both IDs set, registration runs first. RegisterClassAsync then empties
        // the IDs and calls back with "1", which now takes the else branch and returns the result.
        if (str.equals("1") && !sClassUserID.equals("") && !sClassID.equals("")) {

            new RegisterClassAsync().execute();

        } else {
            Intent intent = new Intent();
            intent.putExtra("S", str);
            intent.putExtra("ID", TranId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // builds an auto-submitting HTML form that posts the parameters to the gateway
    public void webViewClientPost(WebView webView, String url, Collection<Entry<String, String>> postData) {
        // Names and values are HTML-escaped, so quotes in them cannot end the attribute early. A
        // null name or value is formatted as the text "null". The body's onload submits the form
        // as soon as the page loads.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head>");
        sb.append("<body onload='form1.submit()'>");
        sb.append(String.format("<form id='form1' action='%s' method='%s'>", url, "post"));
        for (Entry<String, String> item : postData) {
            String key = item.getKey() == null ? null : TextUtils.htmlEncode(item.getKey());
            String value = item.getValue() == null ? null : TextUtils.htmlEncode(item.getValue());
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />", key, value));
        }
        sb.append("</form></body></html>");
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }


    /**
     * Writes each digest byte as two lowercase hex digits. A zero is prepended for values below
     * 16, so byte 0x0a becomes "0a". An unknown algorithm name returns an empty string. The input
     * bytes use the platform's default charset.
     */
    public String hashCal(String type, String hashString) {
        StringBuffer hash = new StringBuffer();
        byte[] hashSeq = hashString.getBytes();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSeq);
            byte[] messageDigest = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) hash.append("0");
                hash.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hash.toString();


    }


    /**
     * Shows a progress dialog, posts the user ID and class ID to the class-join endpoint, then
     * finishes the payment callback. The server reply is only logged.
     */
    private class RegisterClassAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";
        Progress_Dialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Relaxes StrictMode on the calling thread before the progress dialog is shown.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(Payment_payumoney.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            HashMap<String, String> paramsName = new HashMap<>();
            paramsName.put("userid", sClassUserID);
            paramsName.put("classid", sClassID);
            Log.e("RegPara", "=" + paramsName.toString());
            sResult = GetDataFromUrl.PostData(paramsName, "https://app.learningportal.example/webservices5.php?regclass=join");
            Log.e("RegResult", "=" + sResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The IDs are cleared so that the following callBack does not register again but
            // returns the result and finishes.
            sClassID = "";
            sClassUserID = "";
            callBack("1", mTXNId);
        }
    }
}

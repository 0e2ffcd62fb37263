/*
 * Test screen that fills the payment fields with fixed values and, on a button tap, asks a server
 * for the two payment hashes. HashDataAsync posts transaction id, amount, product, first name,
 * email and user credential, then parses payment_hash and
 * payment_related_details_for_mobile_sdk_hash from the JSON reply and logs them. getPaymentHash
 * and getPaymentDetailsHash compute hashes of the same fields locally with the stored salt through
 * hashCal.
 */
package zendator.payumoney;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class TestPayuMoneyActivity extends AppCompatActivity {
    Button btnCLick;
    ProgressBar progressBar;
    String sType = "", sAmount = "", sProductName = "", sMobile = "";
    String sTransactionId = "", sFirstname = "", sEmail = "", sUserCredential = "";
    String sSuccessURL = "https://www.academy.example/success.php";
    String sFailURL = "https://www.academy.example/fail.php";
    String sKey = "YOUR_MERCHANT_KEY";
    String sSalt = "YOUR_MERCHANT_SALT";
    Double dAmount = 100.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_payu_money_activity);
        btnCLick = findViewById(R.id.btnCLick);

        sType = "vpa";
        sAmount = "10";
        sProductName = "Test UPI";
        sMobile = "9000000000";
        // A millisecond timestamp with a fixed text suffix, so the id is not a pure number; it is
        // posted as txnid.
        sTransactionId = System.currentTimeMillis() + "abc";
        sFirstname = "Tester";
        sEmail = "tester@mail.example";
        // Key and email joined by a colon, the value the server receives as user_credentials.
        sUserCredential = sKey + ":" + sEmail;

        btnCLick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task with its own dialog and its own result fields.
                new HashDataAsync().execute();
            }
        });
    }

    /**
     * Pipe-joins key, txnid, amount, product, first name and email, then five empty fields and the
     * salt, and hashes the result with SHA-512.
     */
    public String getPaymentHash() {
        return hashCal("SHA-512", sKey + "|" + sTransactionId + "|" + sAmount + "|" + sProductName + "|" + sFirstname + "|" + sEmail + "||||||" + sSalt);
    }

    public String getPaymentDetailsHash() {
        return hashCal("SHA-512", sKey + "|payment_related_details_for_mobile_sdk|" + sUserCredential + "|" + sSalt);
    }

    /**
     * Writes each digest byte as two lowercase hex digits, padding single-digit values with a
     * leading 0; an unknown algorithm name returns an empty string.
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

    private class HashDataAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        /**
         * These start empty and are reset to empty on any failure, so an empty value marks a
         * failed request in onPostExecute.
         */
        String payment_hash = "";
        String payment_related_details_for_mobile_sdk_hash = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // Relaxes the calling thread's policy and shows a dialog that cannot be cancelled;
            // only onPostExecute dismisses it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(TestPayuMoneyActivity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> rpData = new HashMap<>();
                rpData.put("txnid", sTransactionId);
                rpData.put("amount", sAmount);
                rpData.put("productinfo", sProductName);
                rpData.put("firstname", sFirstname);
                rpData.put("email", sEmail);
                rpData.put("user_credentials", sUserCredential);
                Log.e("RegPara", "=" + rpData.toString());
                String resultRegister = GetDataFromUrl.PostData(rpData, "https://www.academy.example/payu.php");
                Log.e("PaymentHash", "=" + resultRegister);

                // getString throws when either key is missing, and the constructor throws for a
                // reply that is not a JSON object; the catch then clears both hashes.
                JSONObject jsonObject = new JSONObject(resultRegister);
                payment_hash = jsonObject.getString("payment_hash");
                payment_related_details_for_mobile_sdk_hash = jsonObject.getString("payment_related_details_for_mobile_sdk_hash");

            } catch (Exception e) {
                e.printStackTrace();
                payment_hash = "";
                payment_related_details_for_mobile_sdk_hash = "";
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Both hashes must be present; if either is empty, only the failure is logged and
            // nothing else happens.
            if (payment_hash.isEmpty() || payment_related_details_for_mobile_sdk_hash.isEmpty()) {
                Log.e("PaymentHash", "Hash request failed");
                return;
            }

            Log.e("payment_hash", "=" + payment_hash);
            Log.e("paymentdetails", "=" + payment_related_details_for_mobile_sdk_hash);
        }
    }
}

/*
 * Runs a Razorpay checkout for an amount passed in the launching Intent and reports the outcome
 * back to the caller. onCreate turns the amount into paise, fills in defaults and calls
 * generateOrderID, which gets an order id from the backend and then opens the checkout through
 * startPayment. The checkout callbacks either submit the result directly or, on other errors, poll
 * the order status through checkPayment before submitting. SubmitDataAsync records the payment
 * with the backend and runs the class join or certificate fee step for the matching type, and
 * callBack then returns S and ID extras and finishes. Most steps write a snapshot of the shared
 * fields to Firestore documents keyed by the mobile number.
 */
package zendator.razorpay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;
import com.razorpay.Checkout;
import com.razorpay.ExternalWalletListener;
import com.razorpay.Order;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;

import zendator.onlineclass.OfflineData;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.AsyncTasks;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetDetails;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the checkout result listener and the external wallet listener, so passing this
 * activity to Checkout.open routes the checkout results to the callback methods below.
 */
public class RazorPayUPIActivity_Backup extends AppCompatActivity implements PaymentResultWithDataListener, ExternalWalletListener {
    private static final String TAG = "RazorPayUPIActivity_Backup";

    Progress_Dialog pd;
    FirebaseFirestore db;
    /**
     * Selects the post-payment action in SubmitDataAsync: CLASS joins a class and CERTIFICATE pays
     * certificate fees. An empty or "null" value becomes DONATE, which does neither.
     */
    String sType="";
    /**
     * Whole-rupee amount with any fraction removed, sent in the backend payment record.
     */
    String sAmountOrignale="";
    /**
     * After onCreate this holds the amount in paise as a string, for example 49900 for an input of
     * 499.50.
     */
    String sAmount="";
    String sProductName="";
    String sMobile="";
    String sFirstname="";
    String sEmail="";
    String sUserCredential="";
    String sSuccessURL="https://www.learnportal.example/success.php";
    String sFailURL="https://www.learnportal.example/fail.php";
    String sClassUserID="";
    String sClassID="";
    /**
     * Order id for the checkout. While it is empty no checkout opens and polling stops at once.
     */
    String sOID="";
    String sPaymentResponse="";
    /**
     * Holds the Razorpay payment id on checkout success, the order id when polling decides the
     * outcome, or the error text from onPaymentError. It is returned to the caller as ID.
     */
    String sTransactionId="";
    boolean isPaymentSuccess=false;
    /**
     * Number of order status polls already started. It is only ever incremented, so all
     * checkPayment chains share one budget of six fetches.
     */
    int checkPaymentCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razorpay_upiactivity);
        db = FirebaseFirestore.getInstance();
        // Extras are read as strings, and an absent key becomes an empty string.
        if (getIntent() != null) {
            sAmount=getIntentData("AMOUNT");
            sProductName=getIntentData("PN");
            sMobile=getIntentData("MOBILE");
            sEmail=getIntentData("EMAIL");
            sClassID=getIntentData("CID");
            sClassUserID=getIntentData("UID");
            sType=getIntentData("TYPE");

            // Drop the fractional part and convert rupees to paise
            if (sAmount.contains(".")){
                sAmount=sAmount.substring(0,sAmount.indexOf("."));
            }
            sAmount=sAmount.replace(".", "");
            // Example: 499.50 is cut to 499, so sAmountOrignale is 499 and sAmount is 49900. An
            // amount without a dot is used as it is, and an empty amount becomes 00.
            sAmountOrignale=sAmount;
            sAmount=sAmount+"00";
        }else {
            finish();
        }

        // A missing type, or the literal text null in any case, falls back to DONATE.
        if (sType.equals("")||sType.toLowerCase(Locale.ROOT).equals("null")){
            sType="DONATE";
        }
        if (sEmail.equals("")){
            sEmail="support@learnportal.example";
        }
        // sFirstname is never set before this point, so the name always comes from the saved login
        // session, with a fixed fallback below when that is empty too.
        if (sFirstname.equals("")){
            sFirstname= URLString.isNull(MySession.getLogin(getApplicationContext(), "classuser_name"));
        }
        if (sFirstname.equals("")){
            sFirstname="LearnPortal";
        }

        // Step 1 of the Firestore log, written only for class purchases.
        if (sType.equals("CLASS")) {
            storeFirebaseLogs("1","");
        }

        // Preloads the checkout while the order request is still running; the checkout itself
        // opens only after generateOrderID has an order id.
        Checkout.preload(getApplicationContext());
        generateOrderID();
    }

    /**
     * Opens the Razorpay checkout for sOID and needs a non-empty order id set first. Results come
     * back through onPaymentSuccess, onPaymentError or onExternalWalletSelected. If building the
     * options or opening the checkout throws, only a toast is shown and the activity stays open
     * without setting a result.
     */
    public void startPayment() {
        String keyID=getApplicationContext().getString(R.string.RazorPayKEYID);
        String secretID=getApplicationContext().getString(R.string.RazorPaySECRETID);
        final Checkout checkout = new Checkout();
        checkout.setKeyID(keyID);
        try {
            JSONObject options = new JSONObject();
            options.put("name", sProductName);
            options.put("description","");
            // Binds the checkout to the order created for the same sAmount, so the amount below
            // must match that order.
            options.put("order_id", sOID);
            options.put("send_sms_hash",false);
            options.put("allow_rotation", false);
            options.put("image", "https://www.learnportal.example/images/logo.png");

            options.put("theme.color", "#045dff");
            options.put("currency", "INR");
            // Amount in paise, as prepared in onCreate.
            options.put("amount", sAmount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", sEmail);
            preFill.put("contact", sMobile);

            options.put("prefill", preFill);
            // Lets the user retry inside the checkout up to four times before an error is
            // reported.
            JSONObject retry = new JSONObject();
            retry.put("enabled", true);
            retry.put("max_count", 4);
            options.put("retry", retry);

            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Polls the order status after a failed checkout, because the payment may still have gone
     * through. Each call waits, fetches the order in the background step, logs the response to
     * RecheckPayment, and then either submits the result or calls itself again. With delays of
     * 400, 700 and 1000 ms, then 3000 ms, at most six fetches run, about 11.1 seconds of waiting
     * in total.
     */
    public void checkPayment() {
        // Called once per poll. showProgress only builds a dialog when none is showing, so
        // repeated polls keep a single dialog.
        showProgress();
        // Poll the order status with growing delays
        int mTime=3000;
        if (checkPaymentCount == 0) {
            mTime=400;
        }else if (checkPaymentCount == 1) {
            mTime=700;
        }else if (checkPaymentCount == 2) {
            mTime=1000;
        }
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the fetch, so the logged tries run from 1 to 6 and the stop
                // test in onPostExecute sees the updated count.
                checkPaymentCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTasks() {
                            boolean isPaid=false;
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                // Without an order id there is nothing to fetch; the try is only
                                // logged, and onPostExecute ends the polling as a failure.
                                if (!sOID.equals("")) {
                                    try {
                                        String keyID = getApplicationContext().getString(R.string.RazorPayKEYID);
                                        String secretID = getApplicationContext().getString(R.string.RazorPaySECRETID);
                                        RazorpayClient razorpay = new RazorpayClient(keyID,secretID);
                                        Order order = razorpay.orders.fetch(sOID);
                                        // Only the status value paid counts. Any other status, or
                                        // an order without a status, leaves isPaid false and
                                        // polling goes on.
                                        if (order!=null && order.has("status")) {
                                            String orderStatus=URLString.isNull((String) order.get("status"));
                                            if (orderStatus.equals("paid")){
                                                isPaid=true;
                                            }
                                        }
                                        Log.e("Payment","="+order.toString());
                                        storeFirebaseLogsRecheck(sOID,order.toString(),""+checkPaymentCount);
                                    }catch (RazorpayException e) {
                                        Log.e("Payment","="+e.getMessage());
                                        // Fetch errors are logged with the try number and count as
                                        // unpaid, so the poll simply moves on to the next try.
                                        storeFirebaseLogsRecheck(sOID,"Error: "+e.getMessage(),""+checkPaymentCount);

                                    }catch (Exception e) {
                                        Log.e("Payment","="+e.getMessage());
                                        storeFirebaseLogsRecheck(sOID,"Error2: "+e.getMessage(),""+checkPaymentCount);
                                    }
                                }else {
                                    storeFirebaseLogsRecheck(sOID,"Error3: OrderID Null",""+checkPaymentCount);
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                // Stops when the order is paid, when there is no order id, or
                                // after the sixth fetch (count above 5). Otherwise it schedules
                                // the next poll. Example: five unpaid fetches each schedule
                                // another, and the sixth ends the flow as a failure.
                                if (checkPaymentCount > 5 || isPaid || sOID.equals("")) {
                                    if (isPaid) {
                                        try {
                                            sPaymentResponse="Payment Success";
                                            // On this path the order id is reported as the
                                            // transaction id, because no payment id came from the
                                            // checkout.
                                            sTransactionId=sOID;
                                            isPaymentSuccess = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        sPaymentResponse="Payment Failure";
                                        sTransactionId=sOID;
                                        isPaymentSuccess = false;
                                    }
                                    submitPaymentData();
                                }else {
                                    checkPayment();
                                }
                            }
                        }.execute();
                    }
                });
                handler.removeCallbacks(this);
            }
        }, mTime);
    }

    /**
     * Writes a step marker and error text, together with the current payment fields, to
     * PaymentClass. The document id is the mobile number and set replaces the whole document, so
     * each later step overwrites the earlier one for that number. Steps used here: 0 checkout
     * error, 1 class start, 2 order created, 3 external wallet, 4 checkout success, 5 submitted
     * with join details, 6 submitted otherwise.
     */
    public void storeFirebaseLogs(String sStep,String sError) {
        Map<String,Object> mData=new HashMap<>();
        mData.put("ClassID",sClassID);
        mData.put("UserID",sClassUserID);
        mData.put("Amount",sAmount);
        mData.put("Name",sFirstname);
        mData.put("Mobile",sMobile);
        mData.put("TransactionID",sTransactionId);
        mData.put("DateTime",ConvertDate.getCurrendDateTime());
        mData.put("TimeStamp",System.currentTimeMillis());

        mData.put("DeviceDetails",GetDetails.getAllDetails());
        mData.put("Status",sStep);
        mData.put("Error",sError);

        db.collection("PaymentClass").document(sMobile).set(mData);
    }

    /**
     * Writes the same snapshot plus the order id, the fetch result or error text and the try
     * number to RecheckPayment. Because the document is keyed by mobile number, only the latest
     * poll stays stored.
     */
    public void storeFirebaseLogsRecheck(String sOrderID,String sResult,String sTry) {
        Map<String,Object> mData=new HashMap<>();
        mData.put("ClassID",sClassID);
        mData.put("UserID",sClassUserID);
        mData.put("Amount",sAmount);
        mData.put("Name",sFirstname);
        mData.put("Mobile",sMobile);
        mData.put("TransactionID",sTransactionId);
        mData.put("DateTime",ConvertDate.getCurrendDateTime());
        mData.put("TimeStamp",System.currentTimeMillis());
        mData.put("DeviceDetails",GetDetails.getAllDetails());
        mData.put("OrderID",sOrderID);
        mData.put("Result",sResult);
        mData.put("Try",""+sTry);
        db.collection("RecheckPayment").document(sMobile).set(mData);
    }

    /**
     * Records the class join request, its last response and the try count in JoinResult, again as
     * one document per mobile number.
     */
    public void storeFirebaseLogs2(String sParam,String sResult,String sTry) {
        Map<String,Object> mData=new HashMap<>();
        mData.put("ClassID",sClassID);
        mData.put("UserID",sClassUserID);
        mData.put("Amount",sAmount);
        mData.put("Name",sFirstname);
        mData.put("Mobile",sMobile);
        mData.put("TransactionID",sTransactionId);
        mData.put("DateTime",ConvertDate.getCurrendDateTime());
        mData.put("TimeStamp",System.currentTimeMillis());
        mData.put("DeviceDetails",GetDetails.getAllDetails());
        mData.put("Param",sParam);
        mData.put("Result",sResult);
        mData.put("Try",sTry);
        db.collection("JoinResult").document(sMobile).set(mData);
    }

    /**
     * Asks the backend to create an order for sAmount in paise and reads its id into sOID. With an
     * id it opens the checkout. Otherwise it shows the backend's msg text, or a generic message,
     * and finishes without setting a result.
     */
    public void generateOrderID() {
        new AsyncTasks() {
            String sError="";
            @Override
            public void onPreExecute() {
                // Turns off StrictMode thread checks for the thread that runs onPreExecute.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                HashMap<String, String> all = new HashMap<>();
                // The receipt is userid_classid_ followed by the current milliseconds, so each
                // attempt gets a distinct receipt.
                all.put("receipt", sClassUserID + "_" + sClassID + "_" + System.currentTimeMillis());
                all.put("amount", sAmount);
                all.put("currency", "INR");
                all.put("userid", sClassUserID);
                all.put("classid", sClassID);
                Log.e("OrderIDPara", "=" + all.toString());
                String sResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/rozorpay/orderid.php?generateorder=0");
                Log.e("OrderIDResult", "=" + sResult);
                try {
                    JSONObject jsonObject = new JSONObject(sResult);
                    // A response may carry both id and msg. The id takes priority in
                    // onPostExecute, and a response that cannot be parsed leaves both empty.
                    if (jsonObject.has("id")) {
                        sOID = jsonObject.getString("id");
                    }
                    if (jsonObject.has("msg")) {
                        sError = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    // Unparseable response leaves sOID empty
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                if (!sOID.isEmpty()) {
                    startPayment();
                } else {
                    if (!sError.isEmpty()) {
                        ToastMsg.mToastMsg(getApplicationContext(), sError, 1);
                        finish();
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops error on orderID creation, please try again.", 1);
                        finish();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onExternalWalletSelected(String s, PaymentData paymentData) {
        // Only logs the chosen wallet as step 3. No result is set and the activity stays open.
        storeFirebaseLogs("3","onExternalWalletSelected: "+s+"  PaymentData: "+paymentData.getData());
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        try {
            sPaymentResponse="Payment Success";
            sTransactionId=razorpayPaymentID;
            isPaymentSuccess = true;
            storeFirebaseLogs("4","onPaymentSuccess");
            submitPaymentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            // Lowercasing the message makes the match independent of case, because the phrase is
            // written in lowercase.
            if (s.toLowerCase().contains("your payment has been declined as the order is invalid")){
                sPaymentResponse="Payment Success";
                sTransactionId=s;
                isPaymentSuccess = true;
                submitPaymentData();
            }else {
                sPaymentResponse="Payment Failure";
                sTransactionId=s;
                isPaymentSuccess = false;
                checkPayment();
            }
            // Logged as step 0 only after the submit or poll has been started, so this record is
            // written before that work finishes.
            storeFirebaseLogs("0",sPaymentResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string extra for sKey, or an empty string when the key is absent or reading it
     * throws.
     */
    public String getIntentData(String sKey) {
        String sReturn="";
        if (getIntent().hasExtra(sKey)){
            try {
                sReturn=URLString.isNull(getIntent().getStringExtra(sKey));
            } catch (Exception e) {
                sReturn="";
            }
        }
        return sReturn;
    }

    /**
     * Each call starts a new SubmitDataAsync, which ends the activity through callBack once its
     * work is done.
     */
    public void submitPaymentData() {
        new SubmitDataAsync().execute();
    }

    /**
     * Sends the outcome to the backend in two separate try blocks, so a failing payment record
     * does not stop the class or certificate step. It then writes the Firestore log and returns
     * the result to the caller.
     */
    private class SubmitDataAsync extends android.os.AsyncTask<Void, Void, Void> {
        /**
         * Counts join posts, plus one more when the join succeeds and the class list is fetched.
         */
        int iTry=0;
        String sClassJoinResult="";
        String sClassJoinParam="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> all = new HashMap<>();
                all.put("title", sProductName);
                all.put("mobile", sMobile);
                all.put("email", sEmail);
                // The payment record uses the whole-rupee amount, not the paise value.
                all.put("amount", sAmountOrignale);
                all.put("classid", sClassID);
                all.put("userid", sClassUserID);
                all.put("response", sPaymentResponse);
                all.put("transactionid", sTransactionId);
                if (isPaymentSuccess) {
                    all.put("issuccess", "1");
                } else {
                    all.put("issuccess", "0");
                }
                // Submission time in epoch milliseconds.
                all.put("date_time", "" + new Date().getTime());

                Log.e("RegPara", "=" + all.toString());
                String sResult = GetDataFromUrl.PostData(all, "https://www.learnportal.example/app_payment.php?setdetails=");
                Log.e("PaymentResult", "=" + sResult);
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (sType.equals("CLASS")) {
                    // Joins only after a successful payment with both ids present.
                    if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                        HashMap<String, String> all = new HashMap<>();
                        all.put("userid", sClassUserID);
                        all.put("classid", sClassID);
                        Log.e("RegPara", "=" + all.toString());
                        sClassJoinParam=all.toString();
                        sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                        Log.e("RegResult", "=" + sClassJoinResult);
                        iTry++;

                        // Each of these blocks posts again only while the last response lacks
                        // success, compared without regard to case. Together with the first post
                        // that allows at most ten posts. Example: success on the third post leaves
                        // iTry at 3, and the class list fetch below raises it to 4.
                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            sClassJoinResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?regclass=join");
                            iTry++;
                        }

                        // After a successful join the user's class list is fetched again and
                        // cached through OfflineData, but only when that response also contains
                        // success.
                        if (sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                            iTry++;
                            String url = "https://app.learnportal.example/webservices5.php?class=0&userid=" + sClassUserID;
                            Log.e("AllClass URL", "-" + url);
                            String result = GetDataFromUrl.GetData(url);
                            Log.e("AllClass Result", "-" + result);
                            if (result.toLowerCase(Locale.ROOT).contains("success")) {
                                OfflineData.setClassResult(getApplicationContext(), result);
                            }
                        }
                    }
                } else if (sType.equals("CERTIFICATE")) {
                    if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                        HashMap<String, String> all = new HashMap<>();
                        all.put("userid", sClassUserID);
                        all.put("classid", sClassID);
                        // The certificate fee is sent as sAmount, the paise string, unlike the
                        // rupee amount in the payment record.
                        all.put("fees", sAmount);
                        Log.e("FeesPayPara", "=" + all.toString());
                        String sFeesPayForCertiResult = GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?paycertifees=pay");
                        Log.e("FeesPayResult", "=" + sFeesPayForCertiResult);
                        // Posted once more when the first response lacks success; the second
                        // response is not checked.
                        if (!sFeesPayForCertiResult.toLowerCase(Locale.ROOT).contains("success")) {
                            GetDataFromUrl.PostData(all, "https://app.learnportal.example/webservices5.php?paycertifees=pay");
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgress();
            // Join details are logged for any successful payment with both ids, even when the type
            // is not CLASS; then they are empty and iTry is 0.
            if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")){
                storeFirebaseLogs("5","Try: "+iTry+"   "+sClassJoinResult);
                storeFirebaseLogs2(sClassJoinParam,sClassJoinResult,""+iTry);
            }else{
                storeFirebaseLogs("6","isPaymentSuccess: "+isPaymentSuccess);
            }
            callBack();
        }
    }

    /**
     * Always returns RESULT_OK, so the caller has to read S (1 for success, 0 for failure) and ID
     * to learn the outcome.
     */
    public void callBack(){
        Intent intent=new Intent();
        if (isPaymentSuccess) {
            intent.putExtra("S", "1");
        }else {
            intent.putExtra("S", "0");
        }
        intent.putExtra("ID", sTransactionId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showProgress() {
        // A transparent, non-cancelable dialog blocks input during the network steps. A new one is
        // built only when none is showing.
        if (pd == null || !pd.isShowing()) {
            pd = new Progress_Dialog(this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }
    }

    public void hideProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Creates the order directly through RazorpayClient with payment_capture on, then logs step 2
     * and either opens the checkout or shows an error and finishes.
     */
    private class OrderIDAsync extends android.os.AsyncTask<Void, Void, Void> {
        ProgressDialog proggressDialog;
        @Override
        protected void onPreExecute() {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            proggressDialog = new ProgressDialog(RazorPayUPIActivity_Backup.this);
            proggressDialog.setMessage("Please Wait...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("amount", sAmount);
                    obj.put("currency", "INR");
                    // Same receipt format as generateOrderID: userid_classid_ followed by the
                    // current milliseconds.
                    obj.put("receipt", sClassUserID + "_" + sClassID + "_" + System.currentTimeMillis());
                    obj.put("payment_capture", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String keyID=getApplicationContext().getString(R.string.RazorPayKEYID);
                String secretID=getApplicationContext().getString(R.string.RazorPaySECRETID);
                RazorpayClient razorpay = new RazorpayClient(keyID,secretID);
                Order order = razorpay.orders.create(obj);
                JSONObject jsonObject = order.toJson();
                Log.e("jsonObject","-"+jsonObject);
                // Any failure while building or creating the order leaves sOID empty, which sends
                // onPostExecute down the error path.
                sOID=jsonObject.getString("id");
            } catch (RazorpayException e) {
                Log.e("Error","-"+e.toString());
            }catch (Exception e) {
                Log.e("Error","-"+e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.e("Call","-1");
            // Dismissal is wrapped in its own try, so a failure there still lets the log and the
            // navigation run.
            try {
                if (proggressDialog.isShowing())
                    proggressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            storeFirebaseLogs("2","On Order ID");
            if (!sOID.equals("")) {
                startPayment();
            }else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops error on orderID creation, please try again.",1);
                finish();
            }
        }
    }
}

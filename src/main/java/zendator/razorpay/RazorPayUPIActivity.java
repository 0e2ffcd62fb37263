/*
 * Runs one Razorpay checkout for a donation, class fee or certificate fee, then hands a success
 * flag and a transaction ID back to the caller. onCreate reads the intent. generateOrderID then
 * asks the app server for an order ID, and startPayment opens Checkout only once an ID has
 * arrived. Checkout reports to onPaymentSuccess, which submits at once, or to onPaymentError,
 * which first polls the order status through checkPayment. Both paths end in submitPaymentData,
 * which posts the outcome, joins the class or pays the certificate fee, and then calls callBack to
 * close the activity. The fields carry state between these steps, and for CLASS payments each
 * stage writes a status record to Firestore.
 */
package zendator.razorpay;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
 * Implements the Checkout result and external-wallet listeners, so Checkout calls back into this
 * activity after razorPay.open(this, ...).
 */
public class RazorPayUPIActivity extends AppCompatActivity implements PaymentResultWithDataListener, ExternalWalletListener {
    //Type: DONATE/CLASS/CERTIFICATE
    FirebaseFirestore db;
    /**
     * Holds one of the TYPE_ constants. An empty value or "null" is replaced by TYPE_DONATE in
     * onCreate, and only TYPE_CLASS leads to Firestore records.
     */
    String sType = "";
    /**
     * Whole-rupee amount as text, such as "499". It is sent to the server and the logs, while
     * iAmount carries the paise value.
     */
    String sAmountOrignale = "";
    String sProductName = "";
    String sMobile = "";
    String sFirstname = "";
    String sEmail = "";
    String sUserCredential = "";
    String sSuccessURL = "https://www.classportal.example/success.php";
    String sFailURL = "https://www.classportal.example/fail.php";
    String sClassUserID = "";
    String sClassID = "";
    public static final String TYPE_DONATE = "DONATE";
    public static final String TYPE_CLASS = "CLASS";
    public static final String TYPE_CERTIFICATE = "CERTIFICATE";
    /**
     * Server-created order ID. It stays empty until generateOrderID succeeds, and it gates both
     * opening Checkout and polling in checkPayment.
     */
    String sOID = "";
    /**
     * The response text, the transaction ID and isPaymentSuccess are set by the Checkout callbacks
     * or by checkPayment, then read by submitPaymentData and callBack.
     */
    String sPaymentResponse = "";
    String sTransactionId = "";
    boolean isPaymentSuccess = false;
    Progress_Dialog pd;
    /**
     * Key pair read from string resources. The key ID opens Checkout, and both values authenticate
     * the RazorpayClient order lookup in checkPayment.
     */
    String sKeyID = "", sSECRETID = "";
    /**
     * Holds the amount in paise after onCreate. For example, intent AMOUNT "499" gives 499 and
     * then 49900, and that value goes into both the order request and the Checkout options.
     */
    int iAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razorpay_upiactivity);
        db = FirebaseFirestore.getInstance();
        sKeyID = getApplicationContext().getString(R.string.RazorPayKEYID);
        sSECRETID = getApplicationContext().getString(R.string.RazorPaySECRETID);

        if (getIntent() != null) {
            // The int cast truncates the double from URLString.getDouble, so a fractional amount
            // such as 499.75 becomes 499 before the paise conversion.
            iAmount = (int) URLString.getDouble(getIntentData("AMOUNT"));
            sProductName = getIntentData("PN");
            sMobile = getIntentData("MOBILE");
            sEmail = getIntentData("EMAIL");
            sClassID = getIntentData("CID");
            sClassUserID = getIntentData("UID");
            sType = getIntentData("TYPE");
            // Captured before the multiplication, so the server and the logs receive the rupee
            // figure, not the paise figure.
            sAmountOrignale = iAmount + "";
            // Razorpay expects the amount in paise
            iAmount = iAmount * 100;
        } else {
            finish();
        }
        // The comparison ignores case, so "null", "NULL" and similar values all fall back to a
        // donation.
        if (sType.equals("") || sType.toLowerCase(Locale.ROOT).equals("null"))
            sType = TYPE_DONATE;
        if (sEmail.equals("")) sEmail = "support@classportal.example";
        // sFirstname starts empty and no intent key sets it, so it comes from the session's
        // classuser_name and then from a fixed fallback name.
        if (sFirstname.equals(""))
            sFirstname = URLString.isNull(MySession.getLogin(getApplicationContext(), "classuser_name"));
        if (sFirstname.equals("")) sFirstname = "ClassPortal";

        if (sType.equals(TYPE_CLASS)) {
            // Status 1 is written before the ID check, so a CLASS attempt rejected for missing IDs
            // still leaves a start record.
            storeFirebaseLogs("1", "");
            if (sClassID.isEmpty() || sClassUserID.isEmpty()) {
                finish();
                return;
            }
        }

        //Preload Checkout resources.
        Checkout.preload(getApplicationContext());
        // Checkout is not opened here; generateOrderID opens it from its onPostExecute once an
        // order ID exists.
        generateOrderID();
    }

    /**
     * Builds the Checkout options from fields filled in onCreate and generateOrderID, so it has to
     * run after sOID is set.
     */
    public void startPayment() {
        final Checkout razorPay = new Checkout();

        razorPay.setKeyID(sKeyID);

        try {
            JSONObject options = new JSONObject();

            options.put("name", sProductName);
            options.put("description", "");
            // Linking the payment to the server-created order lets checkPayment later fetch this
            // same order's status.
            options.put("order_id", sOID);
            options.put("send_sms_hash", false);
            options.put("allow_rotation", false);
            options.put("image", "https://www.classportal.example/images/logo.png");
            options.put("theme.color", "#045dff");
            options.put("currency", "INR");
            // Uses the same paise value that generateOrderID sent when creating the order.
            options.put("amount", iAmount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", sEmail);
            preFill.put("contact", sMobile);

            options.put("prefill", preFill);

            JSONObject retry = new JSONObject();
            retry.put("enabled", true);
            // Turns on retries inside Checkout, capped at 4.
            retry.put("max_count", 4);

            options.put("retry", retry);

            JSONObject notesObj = new JSONObject();
            // Copies the order ID into the payment notes, so the payment record carries it too.
            notesObj.put("OID", sOID);
            options.put("notes", notesObj);

            razorPay.open(this, options);
        } catch (Exception e) {
            // The error appears only as a toast; submitPaymentData and callBack are not reached
            // from this path.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Counts completed order lookups. It picks the next delay, and polling stops once it exceeds
     * 5.
     */
    int checkPaymentCount = 0;

    /**
     * Polls the order status after a payment error. Each call waits, fetches the order on a
     * worker, and from onPostExecute either calls itself again or settles the result and submits
     * it. The delays, keyed by the count before it is incremented, are 400, 700 and 1000 ms, then
     * 3000 ms. As the count rises from 0 to 6, that gives six lookups with 11100 ms of waiting
     * before the last one. Polling ends sooner if the order shows paid or sOID is empty.
     */
    public void checkPayment() {
        // showProgress reuses a dialog that is already showing, so repeated polling calls don't
        // stack dialogs; submitPaymentData's onPostExecute hides it later.
        showProgress();
        int iTime = 400;
        if (checkPaymentCount == 0) {
            iTime = 400;
        } else if (checkPaymentCount == 1) {
            iTime = 700;
        } else if (checkPaymentCount == 2) {
            iTime = 1000;
        } else {
            iTime = 3000;
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the lookup, so the Firestore Try value for the first lookup
                // is 1.
                checkPaymentCount++;
                RazorPayUPIActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The helper task is started on the UI thread, and each attempt gets its
                        // own isPaid, starting false.
                        new AsyncTasks() {
                            boolean isPaid = false;

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void doInBackground() {
                                if (!sOID.equals("")) {
                                    try {
                                        RazorpayClient razorpay = new RazorpayClient(sKeyID, sSECRETID);
                                        Order order = razorpay.orders.fetch(sOID);
                                        if (order != null && order.has("status")) {
                                            // Only the exact status "paid" counts. Any other
                                            // status, an error or a missing order leaves isPaid
                                            // false and lets polling continue.
                                            if (URLString.isNull((String) order.get("status")).equals("paid")) {
                                                isPaid = true;
                                            }
                                        }
                                        Log.e("Payment", "=" + order.toString());
                                        // Each outcome, including errors, replaces this mobile's
                                        // RecheckPayment2 document with the latest try.
                                        storeFirebaseLogsRecheck(sOID, order.toString(), checkPaymentCount + "");
                                    } catch (RazorpayException er) {
                                        Log.e("Payment", "=" + er.getMessage());
                                        storeFirebaseLogsRecheck(sOID, "Error: " + er.getMessage(), checkPaymentCount + "");
                                    } catch (Exception ex) {
                                        Log.e("Payment", "=" + ex.getMessage());
                                        storeFirebaseLogsRecheck(sOID, "Error2: " + ex.getMessage(), checkPaymentCount + "");
                                    }
                                } else {
                                    storeFirebaseLogsRecheck(sOID, "Error3: OrderID Null", checkPaymentCount + "");
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                // Polling continues while the count is 5 or less. After the sixth
                                // lookup the count is 6, so the result is settled whether or not
                                // the order is paid.
                                if (checkPaymentCount <= 5 && !isPaid && !sOID.equals("")) {
                                    checkPayment();
                                } else {
                                    if (isPaid) {
                                        try {
                                            sPaymentResponse = "Payment Success";
                                            // The order ID replaces the error description that
                                            // onPaymentError stored, so the caller receives the
                                            // order ID in either outcome.
                                            sTransactionId = sOID;
                                            isPaymentSuccess = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        sPaymentResponse = "Payment Failure";
                                        sTransactionId = sOID;
                                        isPaymentSuccess = false;
                                    }
                                    submitPaymentData();
                                }
                            }
                        }.execute();
                    }
                });
                // removeCallbacks only clears pending posts of this runnable; the next attempt
                // posts a new runnable from its own checkPayment call.
                handler.removeCallbacks(this); //stop handler when work is complete
            }
        }, iTime); //run after iTime milliseconds
    }

    //1 = start,
    //3: builtin wallet selection,
    //4: onPaymentSuccess,
    //5: stored payment data to app, class result,
    //6: isPaymentSuccess false
    //0: Payment Error and status
    public void storeFirebaseLogs(String status, String error) {
        // Only CLASS payments are recorded. The document ID is the mobile number and set replaces
        // it, so each mobile keeps only its latest status. The transaction ID is whatever the
        // callbacks had stored at that moment.
        if (sType.equals(TYPE_CLASS)) {
            Map<String, Object> menuItem = new HashMap<>();
            menuItem.put("ClassID", sClassID);
            menuItem.put("UserID", sClassUserID);
            menuItem.put("Amount", sAmountOrignale);
            menuItem.put("Name", sFirstname);
            menuItem.put("Mobile", sMobile);
            menuItem.put("TransactionID", sTransactionId);
            menuItem.put("DateTime", ConvertDate.getCurrendDateTime());
            menuItem.put("TimeStamp", System.currentTimeMillis());
            menuItem.put("DeviceDetails", GetDetails.getAllDetails());
            menuItem.put("Status", status);
            menuItem.put("Error", error);
            db.collection("PaymentClass2").document(sMobile).set(menuItem);
        }
    }

    /**
     * Uses the same record shape as storeFirebaseLogs, plus the order ID, the lookup result and
     * the try count. It writes to its own collection, so each recheck overwrites only the previous
     * recheck for this mobile.
     */
    public void storeFirebaseLogsRecheck(String OID, String Result, String tryCount) {
        if (sType.equals(TYPE_CLASS)) {
            Map<String, Object> menuItem = new HashMap<>();
            menuItem.put("ClassID", sClassID);
            menuItem.put("UserID", sClassUserID);
            menuItem.put("Amount", sAmountOrignale);
            menuItem.put("Name", sFirstname);
            menuItem.put("Mobile", sMobile);
            menuItem.put("TransactionID", sTransactionId);
            menuItem.put("DateTime", ConvertDate.getCurrendDateTime());
            menuItem.put("TimeStamp", System.currentTimeMillis());
            menuItem.put("DeviceDetails", GetDetails.getAllDetails());
            menuItem.put("OrderID", OID);
            menuItem.put("Result", Result);
            menuItem.put("Try", "" + tryCount);
            db.collection("RecheckPayment2").document(sMobile).set(menuItem);
        }
    }

    /**
     * Records the class-join request parameters, the last join response and the attempt count from
     * submitPaymentData, again as one document per mobile.
     */
    public void storeFirebaseLogs2(String param, String joinResult, String tryCount) {
        if (sType.equals(TYPE_CLASS)) {
            Map<String, Object> menuItem = new HashMap<>();
            menuItem.put("ClassID", sClassID);
            menuItem.put("UserID", sClassUserID);
            menuItem.put("Amount", sAmountOrignale);
            menuItem.put("Name", sFirstname);
            menuItem.put("Mobile", sMobile);
            menuItem.put("TransactionID", sTransactionId);
            menuItem.put("DateTime", ConvertDate.getCurrendDateTime());
            menuItem.put("TimeStamp", System.currentTimeMillis());
            menuItem.put("DeviceDetails", GetDetails.getAllDetails());
            menuItem.put("Param", param);
            menuItem.put("Result", joinResult);
            menuItem.put("Try", tryCount);
            db.collection("JoinResult2").document(sMobile).set(menuItem);
        }
    }

    @Override
    public void onExternalWalletSelected(String s, PaymentData paymentData) {
        // Only records status 3 with the wallet name; nothing here submits a result or closes the
        // activity.
        storeFirebaseLogs("3", "onExternalWalletSelected: " + s + "  PaymentData: " + paymentData.getData());
        //When user selects an external wallet.
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Submits immediately on the Checkout callback, without the order lookup that the error
        // path performs.
        try {
            //Payment Success s == razorpay_payment_id
            sPaymentResponse = "Payment Success";
            sTransactionId = s;
            isPaymentSuccess = true;
            storeFirebaseLogs("4", "onPaymentSuccess");
            submitPaymentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            sPaymentResponse = "Payment Failure";
            // On error, Checkout passes a description rather than a payment ID, so this value
            // holds only until checkPayment replaces it with the order ID.
            sTransactionId = s;
            isPaymentSuccess = false;
            // Recheck the order status on the server before reporting failure
            checkPayment();
            // checkPayment only posts delayed work, so this status 0 record is written before any
            // order lookup runs.
            storeFirebaseLogs("0", sPaymentResponse);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back press is ignored while the payment is in progress
    }

    /**
     * Returns "" when the key is absent or reading it throws; otherwise the string passes through
     * URLString.isNull. Callers therefore compare against "".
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
     * Runs once a payment outcome is known. The payment report and the type-specific step each
     * have their own try, so an exception in the report does not skip the class join or fee
     * payment. onPostExecute records the outcome and then calls callBack, which finishes the
     * activity.
     */
    public void submitPaymentData() {
        new AsyncTasks() {

            int iTry = 0;
            String sClassJoinResult = "", sClassJoinParam = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", sProductName);
                    params.put("mobile", sMobile);
                    params.put("email", sEmail);
                    params.put("amount", sAmountOrignale);
                    params.put("classid", sClassID);
                    params.put("userid", sClassUserID);
                    params.put("response", sPaymentResponse);
                    params.put("transactionid", sTransactionId);
                    // issuccess is "1" or "0" from isPaymentSuccess, and date_time is the device's
                    // epoch milliseconds.
                    if (isPaymentSuccess) params.put("issuccess", "1");
                    else params.put("issuccess", "0");
                    params.put("date_time", new Date().getTime() + "");

                    Log.e("RegPara", "=" + params.toString());
                    String result = GetDataFromUrl.PostData(params, "https://www.classportal.example/app_payment.php?setdetails=");
                    Log.e("PaymentResult", "=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (sType.equals(TYPE_CLASS)) {
                        // The join runs only on success with both IDs present; onCreate already
                        // finishes any CLASS flow missing either ID.
                        if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("userid", sClassUserID);
                            params.put("classid", sClassID);

                            Log.e("RegPara", "=" + params.toString());
                            sClassJoinParam = params.toString();

                            // Makes at most ten join posts: this one plus nine repeats, each
                            // skipped once a response contains "success" in any case. iTry counts
                            // the posts made, so success on the third post leaves iTry at 3.
                            sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                            Log.e("RegResult", "=" + sClassJoinResult);
                            iTry++;

                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?regclass=join");
                                iTry++;
                            }
                            // After a successful join, fetches the user's full class list with
                            // class=0 and caches it through OfflineData only when that reply also
                            // contains "success".
                            if (sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                String parameterString = "class=";
                                parameterString += "0";
                                parameterString += "&userid=" + sClassUserID;
                                String dataUrl = "https://app.classportal.example/webservices5.php?" + parameterString;
                                Log.e("AllClass URL", "-" + dataUrl);
                                String results = GetDataFromUrl.GetData(dataUrl);
                                Log.e("AllClass Result", "-" + results);
                                if (results.toLowerCase(Locale.ROOT).contains("success")) {
                                    OfflineData.setClassResult(getApplicationContext(), results);
                                }
                            }
                        }
                    } else if (sType.equals(TYPE_CERTIFICATE)) {
                        // Posts the certificate fee at most twice, the second time only if the
                        // first reply lacks "success"; the second reply is not checked.
                        if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("userid", sClassUserID);
                            params.put("classid", sClassID);
                            params.put("fees", sAmountOrignale);

                            Log.e("FeesPayPara", "=" + params.toString());
                            String result = GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?paycertifees=pay");
                            Log.e("FeesPayResult", "=" + result);

                            if (!result.toLowerCase(Locale.ROOT).contains("success")) {
                                GetDataFromUrl.PostData(params, "https://app.classportal.example/webservices5.php?paycertifees=pay");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                // Uses the same condition as the join step, so for CLASS this records the join
                // attempts as status 5. For other types storeFirebaseLogs writes nothing.
                if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                    storeFirebaseLogs("5", "Try: " + iTry + "   " + sClassJoinResult);
                    storeFirebaseLogs2(sClassJoinParam, sClassJoinResult, iTry + "");
                } else {
                    storeFirebaseLogs("6", "isPaymentSuccess: " + isPaymentSuccess);
                }
                callBack();
            }
        }.execute();
    }

    /**
     * Always returns RESULT_OK, so the caller has to read extra S ("1" for success, "0" for
     * failure) and ID for the payment or order ID.
     */
    public void callBack() {
        Intent returnIntent = new Intent();
        if (isPaymentSuccess) {
            returnIntent.putExtra("S", "1");
        } else {
            returnIntent.putExtra("S", "0");
        }
        returnIntent.putExtra("ID", sTransactionId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Builds a new dialog only when none is showing. The dialog can't be cancelled by touch or
     * back, so it stays until hideProgress.
     */
    public void showProgress() {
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
     * Asks the app server to create an order, then on the UI thread either opens Checkout or
     * closes the activity.
     */
    public void generateOrderID() {
        new AsyncTasks() {
            String sError = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                Map<String, String> params = new HashMap<>();
                // The receipt joins user ID, class ID and the current milliseconds, so repeated
                // attempts get distinct receipts; user 12 and class 34 give "12_34_" followed by
                // the millis.
                params.put("receipt", sClassUserID + "_" + sClassID + "_" + System.currentTimeMillis());
                params.put("amount", iAmount + "");
                params.put("currency", "INR");
                Log.e("OrderIDPara", "=" + params.toString());
                String url = "https://app.classportal.example/rozorpay/orderid.php?generateorder=0";
                String result = GetDataFromUrl.PostData(params, url);
                Log.e("OrderIDResult", "=" + result);

                // A reply that is not JSON leaves both sOID and sError empty, which leads to the
                // generic toast below.
                try {
                    JSONObject jPayu = new JSONObject(result);
                    if (jPayu.has("id")) {
                        sOID = jPayu.getString("id");
                    }
                    if (jPayu.has("msg")) {
                        sError = jPayu.getString("msg");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();

                // An order ID wins even when the reply also carries a msg, so the error text is
                // then ignored.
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

}

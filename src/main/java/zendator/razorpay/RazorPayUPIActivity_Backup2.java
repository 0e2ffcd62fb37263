/*
 * Takes an amount, product and user details from the launching Intent, asks a server for a
 * Razorpay order id, opens Razorpay Checkout for that order and hands the outcome back to the
 * caller as an activity result. Control runs from onCreate to generateOrderID and then to
 * startPayment. Checkout then calls onPaymentSuccess, which goes straight to submitPaymentData, or
 * onPaymentError, which first polls the order status through checkPayment. submitPaymentData posts
 * the payment, registers a class join or certificate fee when the type calls for it, and ends in
 * callBack. The String fields carry state along this path, and Firestore documents keyed by the
 * mobile number record each stage.
 */
package zendator.razorpay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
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
 * Registers as both Checkout listeners, so Razorpay reports the payment result and any
 * external-wallet choice back to this activity.
 */
public class RazorPayUPIActivity_Backup2  extends AppCompatActivity implements PaymentResultWithDataListener, ExternalWalletListener {

    /**
     * After onCreate, sAmountOrignale holds the whole-unit amount and sAmount holds the same
     * amount in hundredths, which is what Checkout, the order request and the logs use. sFirstname
     * is not read from the Intent; onCreate fills it from the session or a fixed default.
     */
    String sType="",sAmountOrignale="",sAmount="", sProductName="", sMobile="", sFirstname="", sEmail ="";
    String sUserCredential = "",sSuccessURL = "https://www.learnhub.example/success.php";
    String sFailURL = "https://www.learnhub.example/fail.php", sClassUserID = "", sClassID = "";
    /**
     * sOID is the server-created order id, and an empty value means no order exists.
     * sTransactionId is set by the payment callbacks or by polling and is returned to the caller.
     */
    String sOID="", sPaymentResponse="", sTransactionId ="";
    boolean isPaymentSuccess = false;
    FirebaseFirestore db;
    String sKeyID="",sSECRETID="";
    /**
     * Number of status polls done so far; it picks the next delay in checkPayment, and polling
     * stops once it passes 5.
     */
    int checkPaymentCount=0;
    /**
     * The TYPE extra is compared against these three values; only CLASS and CERTIFICATE trigger
     * follow-up server calls in submitPaymentData.
     */
    public static final String TYPE_CLASS = "CLASS";
    public static final String TYPE_CERTIFICATE = "CERTIFICATE";
    public static final String TYPE_DONATE = "DONATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razorpay_upiactivity);
        // Shared Firestore instance that every store* logging method writes through.
        db = FirebaseFirestore.getInstance();
        //---RAZOPAY KeyID
        sKeyID  = getApplicationContext().getString(R.string.RazorPayKEYID);
        sSECRETID  = getApplicationContext().getString(R.string.RazorPaySECRETID);

        if(getIntent()!=null) {
            // Each extra goes through getIntentData, so a missing or failing extra becomes an
            // empty string rather than null.
            sAmount = getIntentData("AMOUNT");
            sProductName = getIntentData("PN");
            sMobile = getIntentData("MOBILE");
            sEmail = getIntentData("EMAIL");
            sClassID = getIntentData("CID");
            sClassUserID = getIntentData("UID");
            sType = getIntentData("TYPE");

            // The amount is truncated, not rounded: "149.99" becomes "149". sAmountOrignale then
            // keeps "149", and sAmount becomes "14900".
            if (sAmount.contains(".")) {
                sAmount = sAmount.substring(0,sAmount.indexOf("."));
            }
            sAmount = sAmount.replace(".","");
            sAmountOrignale = sAmount;
            sAmount = sAmount + "00";
        }else
            finish();

        // An empty TYPE, or the literal text "null", falls back to donation, which skips both the
        // class join and the certificate fee steps.
        if(sType.equals("") || sType.toLowerCase(Locale.ROOT).equals("null")){
            sType = TYPE_DONATE;
        }
        // Fallbacks make sure the Checkout prefill and the log records get non-empty email and
        // name values.
        if(sEmail.equals(""))
            sEmail = "support@learnhub.example";
        if(sFirstname.equals(""))
            sFirstname = URLString.isNull(MySession.getLogin(getApplicationContext(),"classuser_name"));
        if(sFirstname.equals(""))
            sFirstname = "LearnHub";

        // Status "1" in the PaymentClass2 log marks that a class purchase has started; other types
        // write no start record.
        if(sType.equals(TYPE_CLASS)) {
            storeFirebaseLogs("1","");
        }

        // Preloading lets Checkout get its resources ready while the order id request is still
        // running.
        Checkout.preload(getApplicationContext());

        // Payment does not open here; generateOrderID calls startPayment only after the server
        // returns an order id.
        generateOrderID();
    }

    /**
     * Needs sOID to be set already, because the order_id option ties this Checkout session to the
     * server-created order. The amount option is the hundredths string, for example "14900".
     */
    public void startPayment() {

        final Checkout co = new Checkout();
        co.setKeyID(sKeyID);
        try {
            JSONObject options = new JSONObject();
            options.put("name", sProductName);
            options.put("description", "");
            options.put("order_id", sOID);
            options.put("send_sms_hash",false);

            options.put("allow_rotation", false);
            options.put("callback_url", "https://app.learnhub.example/rozorpay/responseapp.php");

            options.put("image", "https://www.learnhub.example/images/logo.png");
            options.put("theme.color", "#045dff");
            options.put("currency", "INR");
            options.put("amount", sAmount);
            JSONObject preFill = new JSONObject();
            preFill.put("email", sEmail);
            preFill.put("contact", sMobile);
            options.put("prefill", preFill);

            // Lets the user retry a failed attempt inside the Checkout sheet, up to max_count
            // times, before onPaymentError is reported.
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            // Opens the payment sheet; the outcome comes back asynchronously through
            // onPaymentSuccess, onPaymentError or onExternalWalletSelected.
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Polls the order status on a growing delay: 400, 700 and 1000 ms, then 3000 ms for each later
     * poll. Each poll increments the counter before fetching, and polling stops when the counter
     * exceeds 5. That gives at most six fetches after about 400+700+1000+3000+3000+3000 = 11100 ms
     * of delay, plus request time.
     */
    public void checkPayment(){
        // showProgress creates a dialog only when none is showing, so calling it on every poll
        // does not stack dialogs.
        showProgress();
        int iTimer;
        if(checkPaymentCount==0)
            iTimer = 400;
        else if(checkPaymentCount==1)
            iTimer = 700;
        else if(checkPaymentCount==2)
            iTimer = 1000;
        else
            iTimer = 3000;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                checkPaymentCount++;
                // The AsyncTasks instance is created and started from the UI thread, even though
                // this runnable is already posted through a Handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTasks() {
                            boolean isPaid = false;
                            @Override
                            public void doInBackground() {
                                // With no order id there is nothing to fetch; the attempt is
                                // logged as Error3, and onPostExecute then stops polling because
                                // sOID is empty.
                                if(!sOID.equals("")) {
                                    try {
                                        RazorpayClient razorpay = new RazorpayClient(sKeyID, sSECRETID);
                                        Order order;
                                        order = razorpay.orders.fetch(sOID);
                                        // A payment counts as done only when the fetched order has
                                        // a status field equal to "paid"; any other status, or an
                                        // exception, leaves isPaid false.
                                        if (order!=null && order.has("status") && URLString.isNull((String) order.get("status")).equals("paid"))
                                            isPaid = true;
                                        Log.e("Payment", "="+order.toString());
                                        // Each attempt overwrites the same RecheckPayment2
                                        // document, so only the latest poll's result is kept.
                                        storeFirebaseLogsRecheck(sOID,order.toString(),""+checkPaymentCount);
                                    } catch (RazorpayException e) {
                                        Log.e("Payment", "="+e.getMessage());
                                        storeFirebaseLogsRecheck(sOID,"Error: "+e.getMessage(),""+checkPaymentCount);

                                    } catch (Exception e){
                                        Log.e("Payment", "="+e.getMessage());
                                        storeFirebaseLogsRecheck(sOID,"Error2: "+e.getMessage(),""+checkPaymentCount);
                                    }
                                }else{
                                    storeFirebaseLogsRecheck(sOID,"Error3: OrderID Null",""+checkPaymentCount);
                                }

                            }

                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onPostExecute() {
                                // Polling ends on a paid order, a missing order id, or too many
                                // tries; otherwise onPostExecute schedules the next poll.
                                if(checkPaymentCount>5 || isPaid || sOID.equals("")) {
                                    if(isPaid) {
                                        try {
                                            sPaymentResponse = "Payment Success";
                                            // On this path the reported transaction id becomes the
                                            // order id, replacing the error text that
                                            // onPaymentError stored.
                                            sTransactionId = sOID;
                                            isPaymentSuccess = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        sPaymentResponse = "Payment Failure";
                                        sTransactionId = sOID;
                                        isPaymentSuccess = false;
                                    }
                                    submitPaymentData();
                                }else{
                                    checkPayment();
                                }
                            }
                        }.execute();



                    }
                });

                handler.removeCallbacks(this);
            }
        }, iTimer);
    }

    /**
     * Writes a status snapshot whose document id is the mobile number, so set() replaces any
     * earlier snapshot for that number. The Status codes used in this class are 1 (start), 3
     * (external wallet), 4 (success callback), 0 (error callback), 5 (paid with user and class
     * ids) and 6 (other outcomes).
     */
    public void storeFirebaseLogs(String iCount,String sMessage){
        Map<String,Object> map = new HashMap<>();
        map.put("ClassID",sClassID);
        map.put("UserID",sClassUserID);
        map.put("Amount",sAmount);
        map.put("Name",sFirstname);
        map.put("Mobile",sMobile);
        map.put("TransactionID",sTransactionId);
        map.put("DateTime", ConvertDate.getCurrendDateTime());
        map.put("TimeStamp",System.currentTimeMillis());
        map.put("DeviceDetails", GetDetails.getAllDetails());
        map.put("Status",iCount);
        map.put("Error",sMessage);

        db.collection("PaymentClass2").document(sMobile).set(map);
    }
    /**
     * Same record layout, written to a separate collection for polling results; Try carries
     * checkPaymentCount as text.
     */
    public void storeFirebaseLogsRecheck(String sOrderID,String sResult,String iTry){
        Map<String,Object> map = new HashMap<>();
        map.put("ClassID",sClassID);
        map.put("UserID",sClassUserID);
        map.put("Amount",sAmount);
        map.put("Name",sFirstname);
        map.put("Mobile",sMobile);
        map.put("TransactionID",sTransactionId);
        map.put("DateTime", ConvertDate.getCurrendDateTime());
        map.put("TimeStamp",System.currentTimeMillis());
        map.put("DeviceDetails", GetDetails.getAllDetails());
        map.put("OrderID",sOrderID);
        map.put("Result",sResult);
        map.put("Try",""+iTry);

        db.collection("RecheckPayment2").document(sMobile).set(map);
    }
    /**
     * Records the class-join request parameters, the last server reply and the number of posts
     * made in submitPaymentData.
     */
    public void storeFirebaseLogs2(String sClassJoinParam, String sClassJoinResult,String iTry){
        Map<String,Object> map = new HashMap<>();
        map.put("ClassID",sClassID);
        map.put("UserID",sClassUserID);
        map.put("Amount",sAmount);
        map.put("Name",sFirstname);
        map.put("Mobile",sMobile);
        map.put("TransactionID",sTransactionId);
        map.put("DateTime", ConvertDate.getCurrendDateTime());
        map.put("TimeStamp",System.currentTimeMillis());
        map.put("DeviceDetails", GetDetails.getAllDetails());
        map.put("Param",sClassJoinParam);
        map.put("Result",sClassJoinResult);
        map.put("Try",iTry);

        db.collection("JoinResult2").document(sMobile).set(map);
    }

    /**
     * Asks the server for an order id before payment can start, and shows a progress dialog while
     * it waits.
     */
    public void generateOrderID(){
        new AsyncTasks() {
            String sError = "";
            @Override
            public void onPreExecute() {
                // Relaxes StrictMode on the thread that runs onPreExecute, so network calls made
                // on that thread are not rejected.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                String url = "https://app.learnhub.example/rozorpay/orderid.php?generateorder=0";
                HashMap<String, String> map = new HashMap<String, String>();
                // The receipt combines user id, class id and the current millisecond time; for
                // example, user 12 and class 5 give "12_5_" followed by the millis.
                map.put("receipt", sClassUserID+"_"+sClassID+"_"+System.currentTimeMillis());
                map.put("amount", sAmount);
                map.put("currency", "INR");
                //-----additional
                map.put("uid", sClassUserID);
                map.put("cid", sClassID);
                map.put("mobile", sMobile);
                map.put("type", sType);
                Log.e("OrderIDPara", "="+map.toString());

                // The reply is parsed as JSON: "id" supplies the order id and "msg" a server
                // message. A parse failure leaves both empty.
                String result = GetDataFromUrl.PostData(map, url);
                Log.e("OrderIDResult", "="+result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("id"))
                        sOID = jsonObj.getString("id");
                    if (jsonObj.has("msg"))
                        sError = jsonObj.getString("msg");
                }catch(JSONException e){

                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                // With an order id, Checkout opens. Without one, the server's message or a generic
                // toast is shown and the activity finishes with no result set.
                if(!sOID.isEmpty()) {
                    startPayment();
                }else{
                    if(!sError.isEmpty()){
                        ToastMsg.mToastMsg(getApplicationContext(),sError, 1);
                        finish();
                    }else {
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops error on orderID creation, please try again.", 1);
                        finish();
                    }
                }


            }
        }.execute();
    }

    /**
     * An external wallet choice is only logged; it does not end the flow or call callBack.
     */
    @Override
    public void onExternalWalletSelected(String s, PaymentData paymentData) {
        storeFirebaseLogs("3","onExternalWalletSelected: "+s+"  PaymentData: "+paymentData.getData());
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            sPaymentResponse = "Payment Success";
            sTransactionId = s;
            isPaymentSuccess = true;
            storeFirebaseLogs("4","onPaymentSuccess");
            submitPaymentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int errorID, String s, PaymentData paymentData) {
        try {
            sPaymentResponse = "Payment Failure";
            sTransactionId = s;
            isPaymentSuccess = false;
            checkPayment();
            storeFirebaseLogs("0",sPaymentResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string both when the extra is absent and when reading it throws; any other
     * value goes through URLString.isNull.
     */
    public String getIntentData(String sTag) {
        if(getIntent().hasExtra(sTag)) {
            try {
                return URLString.isNull(getIntent().getStringExtra(sTag));
            } catch (Exception e) {
                return "";
            }
        }else
            return "";
    }

    /**
     * The empty override stops the back button from closing the activity, so it ends only through
     * the finish calls in this class.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Runs two phases off the UI thread. First it reports the payment to the server whatever the
     * outcome. Then, for a paid CLASS or CERTIFICATE purchase with both ids present, it registers
     * the join or the fee. onPostExecute logs the outcome and calls callBack.
     */
    public void submitPaymentData(){
        new AsyncTasks() {
            int iTry=0;
            String sClassJoinResult="",sClassJoinParam="";
            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                try {
                    String url = "https://www.learnhub.example/app_payment.php?setdetails=";
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title",sProductName);
                    map.put("mobile",sMobile);
                    map.put("email",sEmail);
                    // This report sends the whole-unit amount, for example "149", and not the
                    // hundredths value that the order used.
                    map.put("amount",sAmountOrignale);
                    map.put("classid",sClassID);
                    map.put("userid",sClassUserID);
                    map.put("response",sPaymentResponse);
                    map.put("transactionid",sTransactionId);
                    if(isPaymentSuccess)
                        map.put("issuccess","1");
                    else
                        map.put("issuccess","0");
                    // date_time is epoch milliseconds sent as text.
                    long date_time = new Date().getTime();
                    map.put("date_time",""+date_time);
                    Log.e("RegPara", "="+map.toString());
                    String sData = GetDataFromUrl.PostData(map, url);
                    Log.e("PaymentResult", "="+sData);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The join post is sent up to ten times, stopping once the reply contains
                // "success" in any letter case. iTry counts the posts, so success on the third
                // post leaves iTry at 3.
                try {
                    if (sType.equals(TYPE_CLASS)) {
                        if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                            String url = "https://app.learnhub.example/webservices5.php?regclass=join";
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userid", sClassUserID);
                            map.put("classid", sClassID);

                            Log.e("RegPara", "=" + map.toString());
                            sClassJoinParam = "" + map.toString();
                            sClassJoinResult = GetDataFromUrl.PostData(map, url);
                            Log.e("RegResult", "=" + sClassJoinResult);
                            iTry++;

                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }
                            if (!sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                sClassJoinResult = GetDataFromUrl.PostData(map, url);
                                iTry++;
                            }

                            // After a successful join, the user's full class list is fetched and
                            // cached through OfflineData, but only when that reply also contains
                            // "success".
                            if (sClassJoinResult.toLowerCase(Locale.ROOT).contains("success")) {
                                String sAllClassUrl = "https://app.learnhub.example/webservices5.php?class=0&userid=" + sClassUserID;
                                Log.e("AllClass URL", "-" + sAllClassUrl);
                                String sAllClassResult = GetDataFromUrl.GetData(sAllClassUrl);
                                Log.e("AllClass Result", "-" + sAllClassResult);
                                if (sAllClassResult.toLowerCase(Locale.ROOT).contains("success")) {
                                    OfflineData.setClassResult(getApplicationContext(), sAllClassResult);
                                }
                            }
                        }
                    }
                    //----Update Certificate fees paid
                    else if(sType.equals(TYPE_CERTIFICATE)){
                        if (isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                            String url = "https://app.learnhub.example/webservices5.php?paycertifees=pay";
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("userid", sClassUserID);
                            map.put("classid", sClassID);
                            // The fee sent here is the hundredths value, so a 149 payment is
                            // posted as "14900".
                            map.put("fees",sAmount);

                            Log.e("FeesPayPara", "=" + map.toString());
                            String sData = GetDataFromUrl.PostData(map, url);
                            Log.e("FeesPayResult", "=" + sData);

                            //---Retry
                            if (!sData.toLowerCase(Locale.ROOT).contains("success")) {
                                GetDataFromUrl.PostData(map, url);
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                // This check does not look at the type, so a successful donation with both ids
                // also writes status 5 with an empty join result and iTry 0.
                if(isPaymentSuccess && !sClassUserID.equals("") && !sClassID.equals("")) {
                    storeFirebaseLogs("5","Try: "+iTry+"   "+sClassJoinResult);
                    storeFirebaseLogs2(sClassJoinParam,sClassJoinResult,""+iTry);
                }else{
                    storeFirebaseLogs("6","isPaymentSuccess: "+isPaymentSuccess);
                }

                callBack();
            }
        }.execute();
    }


    /**
     * Always returns RESULT_OK. The caller tells success from failure by extra S ("1" or "0"), and
     * ID carries the payment id, the order id or the error text, depending on which path set it.
     */
    public void callBack(){
        Intent i = new Intent();
        if(isPaymentSuccess)
            i.putExtra("S", "1");
        else
            i.putExtra("S", "0");
        i.putExtra("ID",sTransactionId);
        setResult(RESULT_OK, i);
        finish();
    }

    //--------------------------------Progress-----------------------------------------------------
    Progress_Dialog pd;

    public RazorPayUPIActivity_Backup2(){
    }

    /**
     * A new dialog is built only when none is currently showing. It cannot be cancelled by touch
     * or back, so it stays until hideProgress dismisses it.
     */
    public void showProgress(){
        if (pd == null || !pd.isShowing()) {
            pd = new Progress_Dialog(this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.getWindow().setSoftInputMode(2);
            pd.show();
        }
    }

    public void hideProgress(){
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

}

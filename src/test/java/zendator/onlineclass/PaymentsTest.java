/*
 * Drives the app's payment screens under Robolectric against a backend stub that is restarted,
 * with its payment records cleared, before each test. Each test clicks through a screen such as
 * the donation form, a class row or the certificate fees dialog, then run() takes the activity
 * started for a result, builds it from the same intent, turns the main looper until it finishes
 * and hands its result back to the caller. Checkout.answer decides the payment outcome: its value
 * at class load is kept in UNPAID and put back after each test, while paid() swaps in an answer
 * that reports success. Assertions then read the backend tables through record().
 */
package zendator.onlineclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendator.onlineclass.OnlineClassTest.confirm;
import static zendator.onlineclass.OnlineClassTest.details;
import static zendator.onlineclass.OnlineClassTest.hub;
import static zendator.onlineclass.OnlineClassTest.joined;
import static zendator.onlineclass.OnlineClassTest.loggedIn;
import static zendator.onlineclass.OnlineClassTest.row;
import static zendator.onlineclass.OnlineClassTest.shown;
import static zendator.onlineclass.OnlineClassTest.table;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import zendator.AppTest;
import zendator.org.Class_Fees_Done_Dialog;
import zendator.org.Donate_Activity;
import zendator.org.Donate_Done_Dialog;
import zendator.org.Payment_payumoney;
import zendator.org.R;
import zendator.payumoney.PayuMoney_Activity;
import zendator.payumoney.TestPayuMoneyActivity;
import zendator.razorpay.RazorPayUPIActivity;
import zendator.stubs.Backend;

/** Donations and the class and certificate fees, paid through the Razorpay screen; the PayU screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTest {
    /**
     * Captured once, before any test replaces Checkout.answer, so unpaid() can restore it and a
     * paid() in one test cannot leak into the next.
     */
    static final BiConsumer<Activity, JSONObject> UNPAID = Checkout.answer;

    @Before
    public void freshBackend() throws Exception {
        // Stop then start returns the stub to its start state; this also revives it after a test
        // that stopped it to simulate being offline.
        Backend.stop();
        Backend.start();
        // Clearing here makes payments().get(0) and get(1) the first and second records written by
        // the current test.
        payments().clear();
    }

    @After
    public void unpaid() {
        Checkout.answer = UNPAID;
    }

    /** The payment service takes the payment, which only a test does. */
    static void paid() {
        // The screen must implement PaymentResultWithDataListener or the cast fails; the id is
        // "pay_" plus the order_id option, so an order_id of order_2 gives pay_order_2.
        Checkout.answer = (activity, options) -> ((PaymentResultWithDataListener) activity)
                .onPaymentSuccess("pay_" + options.optString("order_id"), new PaymentData());
    }

    /** Runs the screen that the activity started for a result to its end and hands the result back, as the system would. */
    static <T extends Activity> T run(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult next;
        // Pops started intents until one has a non-negative request code, so calls made with plain
        // startActivity before the payment screen are skipped.
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next.requestCode < 0); // a screen started with no result asked, such as a class's details page
        Intent intent = next.intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the caller's own intent, so its extras are exactly what the
        // caller sent; setup() runs it through create, start and resume.
        T pay = ended(Robolectric.buildActivity(screen, intent).setup().get());
        // Passes the finished screen's result code and intent to the caller, whose
        // onActivityResult then runs as if the system delivered them.
        shadowOf(from).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> true);
        return pay;
    }

    /** Runs the main looper, half a second a step, until the screen finishes. */
    static <T extends Activity> T ended(T screen) {
        // Twenty seconds of real time, not looper time, bound the wait.
        long end = System.currentTimeMillis() + 20000;
        while (!screen.isFinishing()) {
            // Advancing the looper clock by half a second lets delayed posts and timeouts on the
            // main thread fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short real sleep gives work on other threads, such as backend calls, time to
                // post back to the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure rather than looping on.
                throw new AssertionError(e);
            }
        }
        return screen;
    }

    static String texts(Dialog dialog) {
        // Collects the text of the dialog's whole view tree through the View overload.
        return texts(dialog.getWindow().getDecorView());
    }

    /** The payment records, which these tests start with none of. */
    static List<Map<String, Object>> payments() {
        return table("payments");
    }

    /**
     * Opens the donation form from the home screen, fills both fields and taps donate; it returns
     * without waiting, so callers run() the payment screen next.
     */
    static Donate_Activity donate(String amount, String mobile) {
        OnlineClass_Home_Activity hub = hub();
        hub.findViewById(R.id.layDonateBottom).performClick();
        Donate_Activity donate = follow(hub, Donate_Activity.class);
        ((EditText) donate.findViewById(R.id.edAmount)).setText(amount);
        ((EditText) donate.findViewById(R.id.edMobile)).setText(mobile);
        donate.findViewById(R.id.layDonateNow).performClick();
        return donate;
    }

    @Test
    public void aDonationUnpaidIsReportedFailedAndPaidIsRecorded() {
        Donate_Activity donate = donate("100", "9876543210");
        assertEquals("Donate", ((TextView) donate.findViewById(R.id.txtTitle)).getText().toString());
        run(donate, RazorPayUPIActivity.class);
        assertTrue(donate.isFinishing());
        // The unpaid attempt still writes one payment record, marked as a failure with issuccess
        // 0, and writes no donation.
        assertEquals(1, payments().size());
        assertEquals("Payment Failure 0 100 9876543210 Sample Trust Donation", record(payments().get(0),
                "response", "issuccess", "amount", "mobile", "title"));
        assertTrue(table("donations").isEmpty());

        paid();
        // A second form is needed because the first finished after the failed payment.
        Donate_Activity again = donate("100", "9876543210");
        run(again, RazorPayUPIActivity.class);
        Donate_Done_Dialog done = shown(Donate_Done_Dialog.class);
        assertTrue(texts(done).contains("100\n"));
        // The donation row is written after the dialog appears, so the test waits for it.
        waitFor(() -> table("donations").size() == 1);
        assertEquals("100 9876543210 pay_order_2", record(table("donations").get(0), "trans_amount", "trans_mobile", "trans_transid"));
        // The success record is the second payment of this test, which is why it sits at index 1.
        assertEquals("Payment Success 1 pay_order_2", record(payments().get(1), "response", "issuccess", "transactionid"));
        done.findViewById(R.id.layExit).performClick();
        assertTrue(again.isFinishing());
    }

    static String record(Map<String, Object> row, String... fields) {
        StringBuilder out = new StringBuilder();
        for (String field : fields) {
            // Values are joined by single spaces with none leading; a missing field appends
            // "null", so fields amount and nope on a row with amount 100 give "100 null".
            out.append(out.length() > 0 ? " " : "").append(row.get(field));
        }
        return out.toString();
    }

    @Test
    public void aDonationNeedsAnAmountAndATenDigitMobile() {
        Donate_Activity donate = donate("", "9876543210");
        // An empty amount is rejected before the mobile is checked.
        assertEquals("Please enter donate amount", ((EditText) donate.findViewById(R.id.edAmount)).getError());
        // Both an empty and a five-digit mobile are tried; the error checked after the loop is the
        // one left by the last attempt.
        for (String mobile : new String[]{"", "98765"}) {
            ((EditText) donate.findViewById(R.id.edAmount)).setText("100");
            ((EditText) donate.findViewById(R.id.edMobile)).setText(mobile);
            donate.findViewById(R.id.layDonateNow).performClick();
        }
        assertEquals("Please enter valid mobile number", ((EditText) donate.findViewById(R.id.edMobile)).getError());
        // No screen was started by any of the rejected taps.
        assertNull(shadowOf(donate).getNextStartedActivity());
    }

    @Test
    public void noOrderBelowOneRupeeOrOfflineAndNothingRecorded() {
        Donate_Activity donate = donate("0.5", "9876543210");
        run(donate, RazorPayUPIActivity.class);
        // Half a rupee is refused when the order is created, the form stays open and nothing is
        // recorded.
        assertEquals("Order amount less than minimum amount allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(!donate.isFinishing() && payments().isEmpty());

        // With the stub stopped, order creation fails; the payment screen is still started and
        // returns, so it is run to its end.
        Backend.stop();
        donate.findViewById(R.id.layDonateNow).performClick();
        run(donate, RazorPayUPIActivity.class);
        assertEquals("!Oops error on orderID creation, please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(!donate.isFinishing());
    }

    @Test
    public void aClassFeeUnpaidLeavesTheUserOutAndPaidRegistersThem() {
        OnlineClass_Home_Activity hub = loggedIn("9000000005");
        // Registering for a paid class asks for confirmation first and then starts the payment
        // screen.
        row(hub, "Drawing for Children").findViewById(R.id.crdRegisterNow).performClick();
        assertTrue(confirm().contains("No Refunds, No Changes"));
        run(hub, RazorPayUPIActivity.class);
        // An unpaid fee leaves class 3 with no join, yet the attempt is recorded against class 3
        // and user 5.
        assertEquals(0, joined("3"));
        assertEquals("499 3 5 0", record(payments().get(0), "amount", "classid", "userid", "issuccess"));

        paid();
        row(hub, "Drawing for Children").findViewById(R.id.crdRegisterNow).performClick();
        confirm();
        run(hub, RazorPayUPIActivity.class);
        // Only the paid attempt adds the join, shows the done dialog naming the class and stores
        // the class in the offline cache.
        assertEquals(1, joined("3"));
        assertEquals("Successfully joined class", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(shown(Class_Fees_Done_Dialog.class)).contains("Drawing for Children\n"));
        assertTrue(OfflineData.getClassResult(hub).contains("Drawing for Children"));
    }

    @Test
    public void aPaidClassFromItsDetailsPageAsksTheFee() {
        OnlineClass_Home_Activity hub = loggedIn("9000000005");
        details(hub, "Drawing for Children").crdRegisterNow.performClick();
        // The details page is opened without a result request, so run() skips it and takes the
        // payment screen started afterwards.
        run(hub, RazorPayUPIActivity.class);
        assertEquals(0, joined("3"));
        assertEquals("499 3 5 0", record(payments().get(0), "amount", "classid", "userid", "issuccess"));
    }

    @Test
    public void aCertificateFeeUnpaidKeepsItLockedAndPaidOpensIt() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        // The first pass is unpaid; paid() at the end of each pass makes the second pass pay, so
        // the join's fees column goes from "0" to "1".
        for (int i = 0; i < 2; i++) {
            row(hub, "Spoken English").findViewById(R.id.crdDownloadCertificate).performClick();
            waitFor(() -> shown(OnlineClass_Certificate_Fees_Dialog.class) != null);
            OnlineClass_Certificate_Fees_Dialog fees = shown(OnlineClass_Certificate_Fees_Dialog.class);
            // A custom amount of 150 is entered, which the second payment record carries.
            fees.edOtherAmount.setText("150");
            fees.crdDownloadCertificate.performClick();
            run(hub, RazorPayUPIActivity.class);
            assertEquals(i == 0 ? "0" : "1", OnlineClassTest.table("classjoins").stream()
                    .filter(join -> join.get("classid").equals("6")).findFirst().orElseThrow().get("fees"));
            paid();
        }
        waitFor(() -> shown(Certificate_OnlineClass_Dialog.class) != null);
        assertEquals("150 6 2 1", record(payments().get(1), "amount", "classid", "userid", "issuccess"));
    }

    @Test
    public void aCertificateFeeFromTheDetailsPageIsAsked() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        details(hub, "Spoken English").crdDownloadCertificate.performClick();
        waitFor(() -> shown(OnlineClass_Certificate_Fees_Dialog.class) != null);
        shown(OnlineClass_Certificate_Fees_Dialog.class).crdDownloadCertificate.performClick();
        run(hub, RazorPayUPIActivity.class);
        assertNull(shown(Certificate_OnlineClass_Dialog.class));
        // Without a custom amount the fee recorded is 100, and the unpaid attempt does not open
        // the certificate.
        assertEquals("100 6 2 0", record(payments().get(0), "amount", "classid", "userid", "issuccess"));
    }

    @Test
    public void payUReportsUnpaidAndItsScreensReturnFailure() {
        // This screen finishes by itself without payment, returning S of "0" and recording the
        // attempt as canceled.
        PayuMoney_Activity payu = ended(Robolectric.buildActivity(PayuMoney_Activity.class, new Intent().putExtra("AMOUNT", "499")
                .putExtra("PN", "Drawing").putExtra("MOBILE", "9000000005").putExtra("CID", "3").putExtra("UID", "5")
                .putExtra("TYPE", "CLASS")).setup().get());
        assertEquals("0", shadowOf(payu).getResultIntent().getStringExtra("S"));
        assertEquals("Canceled By User 0 499", record(payments().get(0), "response", "issuccess", "amount"));
        assertEquals(0, joined("3"));

        // The web form goes to the gateway; leaving it, or its failure page, is a failure; its success page registers the class
        String fail = "https://www.learningportal.example/fail.php", success = "https://www.learningportal.example/success.php";
        // Success is last because the backend is not reset between passes, so the join count must
        // stay 0 until then.
        for (String end : new String[]{"back", fail, success}) {
            Payment_payumoney form = Robolectric.buildActivity(Payment_payumoney.class, new Intent().putExtra("amount", 498.2)
                    .putExtra("email", "a@b.example").putExtra("mobile", "9000000005").putExtra("CID", "3").putExtra("UID", "5")).setup().get();
            WebView web = form.findViewById(R.id.webView);
            // The form posts the amount in a hidden field, and for 498.2 that field reads 499.0.
            assertTrue(shadowOf(web).getLastLoadData().data.contains("name='amount' type='hidden' value='499.0'"));
            if (end.equals("back")) {
                // Leaving the form asks for confirmation; accepting it ends the form as a failure.
                form.onBackPressed();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                // Finishing a page with the gateway's failure or success address ends the form;
                // only the success page returns S "1" and joins class 3.
                shadowOf(web).getWebViewClient().onPageFinished(web, end);
            }
            ended(form);
            assertEquals(end.equals(success) ? "1" : "0", shadowOf(form).getResultIntent().getStringExtra("S"));
            assertEquals(end.equals(success) ? 1 : 0, joined("3"));
        }

        TestPayuMoneyActivity hashes = Robolectric.buildActivity(TestPayuMoneyActivity.class).setup().get();
        hashes.findViewById(R.id.btnCLick).performClick();
        // The hash is logged under the payment_hash tag from other work, so the test waits until
        // the log appears.
        waitFor(() -> !ShadowLog.getLogsForTag("payment_hash").isEmpty());
        // The logged message is "=" followed by the same hash the activity exposes.
        assertEquals("=" + hashes.getPaymentHash(), ShadowLog.getLogsForTag("payment_hash").get(0).msg);
    }
}

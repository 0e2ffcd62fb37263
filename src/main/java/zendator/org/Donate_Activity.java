/*
 * Collects a donation amount and a mobile number, hands them to a payment activity, and shows a
 * confirmation dialog when that activity reports success. The onCreate method wires the click
 * handlers: two handlers copy fixed numbers to the clipboard, and the third runs DonateNow, which
 * validates the form and starts the payment. The result returns through activityResultLauncher.
 * That callback reads the payment status and opens Donate_Done_Dialog, passing the sAmount and
 * sMobile values that DonateNow saved. The back arrow and the system back button both go through
 * back(), which opens Home first when the screen was started with extras.
 */
package zendator.org;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import zendator.razorpay.RazorPayUPIActivity;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

public class Donate_Activity extends AppCompatActivity {
    ImageView imgLeft, imgRight;
    TextView txtTitle;
    LinearLayout layPhonePeGPay, layDonateNow;
    EditText edAmount, edMobile;
    TextView txtHeader1, txtHeader2;
    LinearLayout layAccount;

    /**
     * s1 and s2 are HTML fragments shown in the two header TextViews through Html.fromHtml in
     * onCreate, so their styling comes from the inline strong and span tags.
     */
    String s1 = "<span style=\"font-size: small;\"><strong>\u0c28\u0c2e\u0c38\u0c4d\u0c15\u0c3e\u0c30\u0c02,</strong>";
    String s2 = "</span><strong><span style=\"color: #008000; font-size: small;\">Sample Learning Foundation(NGO Regd No: 000/0000)</span><span style=\"font-size: small;\"> \u0c26\u0c4d\u0c35\u0c3e\u0c30\u0c3e \u0c35\u0c3f\u0c32\u0c41\u0c35\u0c32\u0c41, \u0c28\u0c48\u0c2a\u0c41\u0c23\u0c4d\u0c2f\u0c3e\u0c32 \u0c24\u0c4b \u0c15\u0c42\u0c21\u0c3f\u0c28 \u0c35\u0c3f\u0c26\u0c4d\u0c2f\u0c28\u0c41 \u0c35\u0c46\u0c2c\u0c4d \u0c38\u0c48\u0c1f\u0c4d, \u0c2e\u0c4a\u0c2c\u0c48\u0c32\u0c4d \u0c06\u0c2a\u0c4d \u0c26\u0c4d\u0c35\u0c3e\u0c30\u0c3e </span><span style=\"color: #0000ff; font-size: small;\">\u0c09\u0c1a\u0c3f\u0c24\u0c02\u0c17\u0c3e</span><span style=\"font-size: small;\"> \u0c05\u0c02\u0c26\u0c3f\u0c38\u0c4d\u0c24\u0c41\u0c28\u0c4d\u0c28\u0c3e\u0c2e\u0c41. \u0c08 \u0c1c\u0c4d\u0c1e\u0c3e\u0c28\u0c3e\u0c28\u0c4d\u0c28\u0c3f \u0c2d\u0c35\u0c3f\u0c37\u0c4d\u0c2f \u0c24\u0c30\u0c3e\u0c32\u0c35\u0c3e\u0c30\u0c3f\u0c15\u0c3f \u0c05\u0c02\u0c26\u0c3f\u0c02\u0c1a\u0c1f\u0c3e\u0c28\u0c3f\u0c15\u0c3f, \u0c15\u0c4d\u0c30\u0c4a\u0c24\u0c4d\u0c24 \u0c38\u0c47\u0c35\u0c32\u0c41 \u0c05\u0c02\u0c26\u0c3f\u0c02\u0c1a\u0c1f\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c2e\u0c40 \u0c38\u0c39\u0c3e\u0c2f\u0c02,</span> <span style=\"font-size: small;\">\u0c2a\u0c4d\u0c30\u0c4b\u0c24\u0c4d\u0c38\u0c3e\u0c39\u0c02 \u0c0e\u0c02\u0c24\u0c48\u0c28\u0c3e \u0c05\u0c35\u0c38\u0c30\u0c02. \u0c2e\u0c40\u0c30\u0c41 \u0c1a\u0c47\u0c38\u0c47 \u0c1a\u0c3f\u0c30\u0c41 \u0c2a\u0c4d\u0c30\u0c4b\u0c24\u0c4d\u0c38\u0c3e\u0c39\u0c02&nbsp;<span style=\"font-size: small;\"> \u0c2e\u0c3e\u0c15\u0c41 \u0c15\u0c4a\u0c02\u0c21\u0c02\u0c24 \u0c05\u0c02\u0c21, \u0c2c\u0c32\u0c3e\u0c28\u0c4d\u0c28\u0c3f \u0c07\u0c38\u0c4d\u0c24\u0c41\u0c02\u0c26\u0c3f.</span></strong>";

    /**
     * Set in onCreate when the launching intent carries any extras at all, whatever their keys;
     * back() then starts Home before finishing.
     */
    boolean isBack = false;
    /**
     * Raw field text saved by the last DonateNow call; the result callback reads these later to
     * fill the dialog, so they must be set before the launch.
     */
    String sAmount = "", sMobile = "";

    /**
     * Registered during field initialization, which AndroidX requires to happen before the
     * activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // A cancelled or non-OK result, or an OK result with no data, does nothing
                        // here and leaves the donor on the form.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                String status = URLString.isNull(data.getStringExtra("S"));
                                String ID = URLString.isNull(data.getStringExtra("ID"));
                                // Only status "1" counts as success: the dialog gets the returned
                                // ID, an empty email, and the saved mobile and amount, and closing
                                // it finishes this activity. Any other status finishes the
                                // activity at once.
                                if (status.equals("1")) {
                                    new Donate_Done_Dialog(Donate_Activity.this, ID, "", sMobile, sAmount, new Donate_Done_Dialog.onSelectListener() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }
                                    }).show();
                                } else {
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning from the payment screen
        // reports the view again.
        MyApplication.getInstance().trackScreenView("Donate View");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate_activity);
        SetStatusBar.set(this, R.color.colorPrimaryDark);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (ImageView) findViewById(R.id.imgRight);

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        layPhonePeGPay = (LinearLayout) findViewById(R.id.layPhonePeGPay);
        layDonateNow = (LinearLayout) findViewById(R.id.layDonateNow);

        edAmount = (EditText) findViewById(R.id.edAmount);
        edMobile = (EditText) findViewById(R.id.edMobile);

        layAccount = (LinearLayout) findViewById(R.id.layAccount);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        try {
            // getExtras returns null when the intent has no extras, which leaves isBack false.
            Bundle bMsg = getIntent().getExtras();
            if (bMsg != null) {
                isBack = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        txtHeader1 = (TextView) findViewById(R.id.txtHeader1);
        txtHeader2 = (TextView) findViewById(R.id.txtHeader2);

        txtHeader1.setText(Html.fromHtml(s1));
        txtHeader2.setText(Html.fromHtml(s2));

        // Both copy handlers replace the current clipboard contents and show a toast telling the
        // user what was copied.
        layPhonePeGPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy();
                ToastMsg.mToastMsg(Donate_Activity.this.getApplicationContext(), "Number Copied, Open PhonePe/GooglePay app and paste it.", 2);
            }
        });

        layAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAccountNumber();
                ToastMsg.mToastMsg(Donate_Activity.this.getApplicationContext(), "Account Number Copied!", 2);
            }
        });

        layDonateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonateNow();
            }
        });

    }

    /**
     * Reads both fields into sAmount and sMobile, validates them, and launches the payment screen
     * only when every check passes.
     */
    public void DonateNow() {

        sAmount = edAmount.getText().toString();
        sMobile = edMobile.getText().toString();

        // A NumberFormatException leaves aVal at 0.0, so "abc" or an empty field fails the amount
        // check below, just as "-5" does.
        double aVal = 0.0;
        try {
            aVal = Double.parseDouble(sAmount);
        } catch (NumberFormatException nfe) {
        }

        // Checks run in order and stop at the first failure: that field gets focus and an error
        // message, and nothing is launched.
        if (aVal <= 0) {
            edAmount.requestFocus();
            edAmount.setError("Please enter donate amount");
            return;
        } else if (sMobile.equals("")) {
            edMobile.requestFocus();
            edMobile.setError("Please enter your mobile number");
            return;
        } else if (sMobile.length() != 10) {
            edMobile.requestFocus();
            edMobile.setError("Please enter valid mobile number");
            return;
        } else {

            Intent newolt = new Intent(this, RazorPayUPIActivity.class);
            // The amount is sent as a double's string form, so "100" becomes "100.0" and "12.50"
            // becomes "12.5".
            newolt.putExtra("AMOUNT", "" + aVal);
            newolt.putExtra("PN", "Sample Trust Donation");
            newolt.putExtra("MOBILE", sMobile);
            newolt.putExtra("EMAIL", "");
            newolt.putExtra("TYPE", "DONATE");
            activityResultLauncher.launch(newolt);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent retIntent) {
        super.onActivityResult(requestCode, resultCode, retIntent);
        // Handles results delivered with request code 101. The "" + prefix turns a missing extra
        // into the string "null", so a missing status fails the "1" test and the activity
        // finishes.
        if (resultCode == RESULT_OK) {
            if (retIntent != null) {
                switch (requestCode) {
                    case 101:
                        String status = "" + retIntent.getStringExtra("S");
                        String ID = "" + retIntent.getStringExtra("ID");
                        if (status.equals("1")) {
                            new Donate_Done_Dialog(Donate_Activity.this, ID, "", sMobile, sAmount, new Donate_Done_Dialog.onSelectListener() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            }).show();
                        } else {
                            finish();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Matches the whole sequence against Android's Patterns.EMAIL_ADDRESS.
     */
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void copy() {
        // Places a fixed number on the clipboard as plain text labeled "donate".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("donate", "9000000000");
        clipboard.setPrimaryClip(clip);
    }

    public void copyAccountNumber() {
        // Places a fixed account number on the clipboard as plain text labeled "account".
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("account", "00000000000000");
        clipboard.setPrimaryClip(clip);
    }

    public void back() {
        if (isBack) {
            // Starts Home before finish() so the user lands there instead of leaving the app's
            // task.
            startActivity(new Intent(this, Home.class));
        }
        finish();
        // Replaces the default exit animation with the from_middle and to_middle animations.
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }

    @Override
    public void onBackPressed() {
        back();
    }

}

/*
 * Dialog that asks how much to pay for a certificate, prefilled from "class_certificateamount" in
 * OnlineClass_Home_Activity.selectedMap. It shows the base fee and twice that fee as suggestions,
 * accepts any amount at least equal to the base fee, then dismisses itself and passes the amount
 * to onPayNow. The fee is read in the constructor, so selectedMap must hold the selected class
 * before the dialog is created.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.URLString;

import java.text.DecimalFormat;

public class OnlineClass_Certificate_Fees_Dialog extends Dialog {

    public Activity mActivity;
    EditText edOtherAmount;
    CardView crdDownloadCertificate;
    TextView txtAmount;
    float feesAmount = 0;
    /**
     * "##.##" drops trailing zeros and rounds to two decimals, so 150.0 shows as "150" and 99.999
     * as "100".
     */
    DecimalFormat df = new DecimalFormat("##.##");


    private onSelectListener onSelectListener;


    /**
     * The dialog has a transparent background, closes on back or an outside touch, and resizes for
     * the soft keyboard.
     */
    public OnlineClass_Certificate_Fees_Dialog(Activity a, onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        this.mActivity = a;
        this.onSelectListener = onSelectListener;


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String feesCertificate = OnlineClass_Home_Activity.selectedMap.get("class_certificateamount");
        feesAmount = URLString.getFloat(feesCertificate);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_certificate_fees_dialog);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        crdDownloadCertificate = (CardView) findViewById(R.id.crdDownloadCertificate);
        edOtherAmount = (EditText) findViewById(R.id.edOtherAmount);


        edOtherAmount.setText(df.format(feesAmount));
        float feesDouble = feesAmount;
        // For example, a fee of 150 gives "(150/- or 300/- or Any)".
        String Fees = "(" + df.format(feesAmount) + "/- or " + df.format(feesDouble * 2) + "/- or Any)";
        txtAmount.setText(Fees);


        crdDownloadCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or zero entry falls back to the base fee; less than the fee is rejected
                float fees = URLString.getFloat(edOtherAmount.getText().toString());
                if (fees <= 0) {
                    fees = feesAmount;
                } else {
                    // With a base fee of 150, an entry of 100 is rejected here, while 150 or 200
                    // is passed on.
                    if (feesAmount > fees) {
                        edOtherAmount.setError("Please enter amount greater than " + df.format(feesAmount));
                        edOtherAmount.requestFocus();
                        return;
                    }
                }

                dismiss();
                onSelectListener.onPayNow(fees);


            }
        });
    }


    /**
     * onPayNow receives either the amount entered or the base fee when the entry was empty or
     * zero.
     */
    public interface onSelectListener {
        public void onPayNow(float amount);

        public void onCancel();
    }


}

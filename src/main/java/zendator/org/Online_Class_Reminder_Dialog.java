/*
 * Shows a cancellable reminder dialog with two choices, "later" and "let me check". The chosen
 * option is reported to the listener passed in the constructor. Each tap dismisses the dialog
 * before calling the listener. Closing it by touching outside or pressing back calls neither
 * method.
 */
package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Online_Class_Reminder_Dialog extends Dialog {

    LinearLayout layLater, layLetMeCheck;
    public Activity mActivity;
    private onSelectListener onSelectListener;

    public Online_Class_Reminder_Dialog(Activity a,onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        this.mActivity = a;
        this.onSelectListener = onSelectListener;
        // The window background is cleared so that only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Receives exactly one of the two choices for each tap on an option.
     */
    public interface onSelectListener {
        void onLater();
        void onGoOnlineClass();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_class_reminder_dialog);
        layLater = (LinearLayout) findViewById(R.id.layLater);
        layLetMeCheck = (LinearLayout) findViewById(R.id.layLetMeCheck);
        layLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so the listener can start another screen or
                // dialog without this one still showing.
                dismiss();
                onSelectListener.onLater();
            }
        });
        layLetMeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSelectListener.onGoOnlineClass();
            }
        });
    }
}

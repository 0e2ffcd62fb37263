/*
 * Shows a cancellable dialog with a transparent background that displays a class name passed in by
 * the caller. Its exit row closes the dialog and then calls the listener's onCancel. Closing it by
 * tapping outside or pressing back does not call the listener.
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
import android.widget.TextView;

public class Class_Fees_Done_Dialog extends Dialog {
    public Activity mActivity;
    LinearLayout layExit;
    String sClassName;
    TextView txtClassName;
    /**
     * Must be non-null whenever the exit row can be tapped, because onCancel is called without a
     * check.
     */
    private Class_Fees_Done_Dialog.onSelectListener onSelectListener;

    public Class_Fees_Done_Dialog(Activity a, String className, Class_Fees_Done_Dialog.onSelectListener listener) {
        super(a, R.style.MYDIALOG);
        mActivity = a;
        sClassName = className;
        this.onSelectListener = listener;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_fees_done_dialog);
        layExit = (LinearLayout) findViewById(R.id.layExit);
        txtClassName = (TextView) findViewById(R.id.txtClassName);
        // Set once in onCreate from the constructor value, so the name cannot change after the
        // dialog is first shown.
        txtClassName.setText(sClassName);
        layExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener acts after it
                // has closed.
                dismiss();
                onSelectListener.onCancel();
            }
        });
    }

    /**
     * The only callback, fired solely from the exit row.
     */
    public interface onSelectListener {
        void onCancel();
    }

}

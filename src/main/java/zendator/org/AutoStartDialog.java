/*
 * Shows a cancellable dialog with a transparent window background that offers to turn on
 * auto-start for the app. As soon as the dialog is created, it writes "1" and
 * "isAutoStartPermission" to MySession, whichever button is later tapped. The Yes row passes the
 * stored activity to AutoStartHelper and then closes the dialog. The close icon only dismisses.
 */
package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zendator.alarm.AutoStartHelper;
import zendator.utils.MySession;

public class AutoStartDialog extends Dialog {
        public Activity activity;
        LinearLayout layYes;
        ImageView imgClose;
        public AutoStartDialog(Activity activity) {
            super(activity, R.style.MYDIALOG);
            // Clears the window background so only the inflated layout is drawn.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.activity = activity;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.autustart_dialog);
            layYes = (LinearLayout) findViewById(R.id.layYes);
            imgClose = (ImageView) findViewById(R.id.imgClose);
            // Runs once per dialog creation, before any click, so the session value is written
            // even if the user only closes the dialog.
            MySession.set(activity, "1", "isAutoStartPermission");

            layYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        addAutoStartup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when addAutoStartup throws, so the dialog always closes after
                    // Yes.
                    dismiss();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    public void addAutoStartup() {

        try {

            // Exceptions are caught here as well, so the try block in the Yes handler only sees
            // what escapes this method.
            AutoStartHelper.getInstance().getAutoStartPermission(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    }

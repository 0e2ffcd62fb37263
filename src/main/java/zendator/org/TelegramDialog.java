/*
 * Asks the user to join a channel through a dialog that cannot be cancelled. It has two actions:
 * one only closes it, and the other opens a fixed channel address with an ACTION_VIEW intent on
 * the owning activity and then closes it.
 */
package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TelegramDialog extends Dialog {

    public Activity activity;
    LinearLayout layLater, layJoin;

    public TelegramDialog(Activity activity) {
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touch outside and the back key are both disabled, so only the two actions can close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telegram_join_dialog);

        layLater = findViewById(R.id.layLater);
        layJoin = findViewById(R.id.layJoin);

        layLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/example_channel"));
                // Started from the stored activity; if no app handles the address, startActivity
                // throws ActivityNotFoundException and the dismiss below never runs.
                activity.startActivity(intent);
                dismiss();
            }
        });
    }
}

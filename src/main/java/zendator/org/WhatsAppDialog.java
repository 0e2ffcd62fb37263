package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Asks to join the online classes' WhatsApp group: "Later" closes it, "Join" opens the group's
 * link. Like TelegramDialog, only its buttons close it.
 */
public class WhatsAppDialog extends Dialog implements View.OnClickListener {
    Activity activity;

    public WhatsAppDialog(Activity activity) {
        super(activity, R.style.MYDIALOG);
        this.activity = activity;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapp_join_dialog);
        findViewById(R.id.layLater).setOnClickListener(this);
        findViewById(R.id.layJoin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layJoin) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.onlineclasses.example/join")));
        }
        dismiss();
    }
}

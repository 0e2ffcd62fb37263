package zendator.org;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/** Tells how to join the classes' WhatsApp group, whose page the caller opens; OK closes it. */
public class WhatsAppDialog extends Dialog {

    public WhatsAppDialog(Activity activity) {
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapp_dialog);
        findViewById(R.id.layOK).setOnClickListener(v -> dismiss());
    }
}

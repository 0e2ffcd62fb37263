/*
 * A title-less dialog that fills the screen and shows a progress bar with its spinner tinted a
 * fixed colour.
 */
package zendator.org;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class Progress_Dialog extends Dialog {
    public Context c;
    ProgressBar progressBar2;

    public Progress_Dialog(Context a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progressh_dialog);
        // The size is set after the content is attached, so the dialog window covers the whole
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar2.getIndeterminateDrawable().setColorFilter(Color.parseColor("#fb5b1e"), PorterDuff.Mode.SRC_ATOP);
    }

}

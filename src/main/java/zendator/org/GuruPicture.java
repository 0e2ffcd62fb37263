/*
 * Shows the guru picture layout with a back button that closes the screen.
 */
package zendator.org;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.SetStatusBar;

/**
 * The drawer's picture of the guru, full screen, with a back button.
 */
public class GuruPicture extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guru_picture);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}

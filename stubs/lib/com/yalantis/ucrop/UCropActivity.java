/* Stand-in for the uCrop library, which no registry serves here: only the members the app calls. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at once, without a screen: the largest centred part of the aspect ratio, saved
 * as JPEG at the destination, which the result then names; a picture it can't read cancels.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI), destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(stream);
            float x = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = picture.getWidth(), height = picture.getHeight();
            if (x > 0 && y > 0) {
                width = (int) Math.min(width, height * x / y);
                height = (int) Math.min(height, width * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            new File(destination.getPath()).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(destination.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

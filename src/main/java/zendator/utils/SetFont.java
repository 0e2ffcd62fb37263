/*
 * Loads typefaces: myFont reads any font file from assets, and getNunito takes Nunito from font
 * resources on API 26 and later, or from an asset file below that.
 */
package zendator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;

import zendator.org.R;

public class SetFont {
    public static Typeface myFont(Context mContext, String fontPath) {
        // createFromAsset throws a RuntimeException when fontPath doesn't name an asset font.
        return Typeface.createFromAsset(mContext.getAssets(),
                fontPath);
    }
    /**
     * Asset path meant to be passed to myFont.
     */
    public static final String fTelugu="font/rama.ttf";
    public static Typeface getNunito(Context context) {
        // Stays null if loading fails, because both branches swallow the error; callers must
        // handle a null typeface.
        Typeface myFont = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources res = null;
            try {
                res = context.getResources();
                myFont = res.getFont(R.font.nunito_regularx);
            } catch (Resources.NotFoundException e) {
            }
        } else {
            try {
                myFont = Typeface.createFromAsset(context.getAssets(), "font/nunito_regular.ttf");
            } catch (Exception ex) {
            }
        }
        return myFont;
    }
}

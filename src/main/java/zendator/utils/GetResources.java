/*
 * Reads a colour resource through ContextCompat, which works the same on old and new Android
 * levels.
 */
package zendator.utils;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class GetResources {
    public static int getColor(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }
}

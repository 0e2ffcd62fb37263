/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle, inset by a margin, on a
 * transparent ARGB_8888 canvas of the same size.
 */
package zendator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements com.squareup.picasso.Transformation {
    private final int radius;
    private final int margin;

    // radius is the corner radius, 100 is taken as a fully round image
    // margin is the border around the image
    public RoundedTransformation(final int radius, final int margin) {
        if (radius==100){
            // A radius of 100 becomes 300 pixels; on a square image up to 600 pixels wide the
            // corners meet and the result is a circle.
            this.radius = 300;
            this.margin = margin;
        }
        else {
            this.radius = radius;
            this.margin = margin;
        }
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source's own pixels, so the rounded rectangle is filled with the
        // image rather than with a solid color.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Pixels outside the rounded rectangle, including the margin strip, stay transparent.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        if (source != output) {
            // Picasso requires the source to be recycled whenever a different bitmap is returned.
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso includes this key in its cache key, so outputs of one image with radius 10 and
        // radius 300 are cached apart.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}

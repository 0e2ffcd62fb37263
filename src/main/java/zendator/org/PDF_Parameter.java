/*
 * Holds one bitmap for an item in PdfAdapter. The no-argument constructor leaves it null.
 */
package zendator.org;

import android.graphics.Bitmap;

public class PDF_Parameter {
    private Bitmap bitmap;

    public PDF_Parameter( ) {

    }

    public PDF_Parameter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

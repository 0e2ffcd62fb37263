/*
 * Downloads images from URLs on a pool of five background threads and hands each decoded bitmap
 * back to the UI thread to show in a TouchImageView. queueImage wraps the view and link in an
 * ImageToLoad and submits an ImageLoaderProcess, which calls getBitmap and then posts a
 * BitmapDisplayer through the activity's runOnUiThread. When req_width is set, getBitmap fetches
 * the URL twice: once to read only the image size, then again to decode a scaled-down copy sized
 * by calculateInSampleSize. A failed download yields a null bitmap, which the displayer ignores,
 * so the view keeps what it showed.
 */
package zendator.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zendator.utils.MyFunction;
import zendator.utils.TouchImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Class to get images from URL

public class ImageLoader {

    /**
     * Activity whose runOnUiThread receives finished bitmaps, so it must be the one hosting the
     * target views.
     */
    public Activity c;
    public ExecutorService executorService;
    /**
     * Target size for downscaling; while req_width stays 0 images decode at full size and
     * req_height is not consulted.
     */
    public int req_width=0,req_height=0;

    ImageLoader(Activity a) {
        c = a;
        // At most five downloads run at once; further queued images wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);
    }

    public void queueImage(TouchImageView img, String image_link) {
        ImageToLoad ip = new ImageToLoad(img, image_link);
        executorService.submit(new ImageLoaderProcess(ip));
    }

    private Bitmap getBitmap(String url) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            URL imageurl = new URL(url);
            con = (HttpURLConnection) imageurl.openConnection();
            is = con.getInputStream();

            if(req_width == 0) {
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return bmp;
            }else {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // First pass only reads the image bounds
                BitmapFactory.decodeStream(is, null, options);
                // The bounds pass has consumed the stream, which cannot be rewound, so the
                // connection is closed and the URL opened a second time for the real decode.
                is.close();
                con.disconnect();

                con = (HttpURLConnection) imageurl.openConnection();
                is = con.getInputStream();


                // Example: a 2000x1500 image with req 400x300 gives halves 1000 and 750; 1000>=400
                // and 750>=300 doubles to 2, 500>=400 and 375>=300 doubles to 4, then 250<400
                // stops, so the image decodes at 500x375.
                options.inSampleSize = calculateInSampleSize(options, req_width, req_height);
                options.inJustDecodeBounds = false;

                Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
                return bmp;
            }

        } catch (Exception e) {
            // Any failure, such as a malformed URL, a network error or a decode error, becomes a
            // null bitmap.
            return null;
        } finally {
            // Runs on every return path, closing whichever stream and connection are current.
            MyFunction.closeQuietly(is);
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits within both bounds keeps a sample size of 1, meaning no
        // subsampling.
        if (height > reqHeight|| width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private class ImageToLoad {
        public Activity c;
        public TouchImageView imageView;
        String image_link;

        public ImageToLoad(TouchImageView img,  String image_link2) {
            imageView = img;
            image_link = image_link2;

        }
    }

    // Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageToLoad imagetoload;

        public BitmapDisplayer(Bitmap b, ImageToLoad p) {
            bitmap = b;
            imagetoload = p;
        }

        @Override
        public void run() {
            // Null means the download failed; the view keeps its current image.
            if (bitmap != null)
                imagetoload.imageView.setImageBitmap(bitmap);
        }
    }

    class ImageLoaderProcess implements Runnable {
        ImageToLoad imagetoload;
        ImageLoaderProcess(ImageToLoad imagetoload) {
            this.imagetoload = imagetoload;
        }
        @Override
        public void run() {

            Bitmap bmp = getBitmap(imagetoload.image_link);
            BitmapDisplayer bd = new BitmapDisplayer(bmp, imagetoload);
            // Views may only be changed on the UI thread, so the display step is posted there
            // instead of run on the pool thread.
            c.runOnUiThread(bd);
        }
    }
}

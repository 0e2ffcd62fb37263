/*
 * Loads images into ImageViews with Picasso: plain, fully round (RoundedTransformation radius 100)
 * or with slightly rounded corners (radius 10). Each URL-based method first passes the URL through
 * URLString.getReplaceURL and falls back to the given drawable when the result can't name an
 * image. It then prefers a local copy under URLString.getImageHidePath and otherwise downloads
 * from the site base address. The File overloads do the final load in the local case.
 */
package zendator.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SetImage {
    public static void setRoundImage(Context context, String imageURL, ImageView imageView, int default_image){
        String url = URLString.getReplaceURL(imageURL);
        // Only URLs containing .jpg, .jpeg or .png anywhere, in any case, are loaded; e.g.
        // "/a/photo.PNG" passes, while "" or "null" shows default_image. Because this is a
        // contains test, "/a/x.png.txt" also passes.
        if (url.equals("")||url.equals("null")||!(url.toLowerCase().contains(".jpg")||url.toLowerCase().contains(".jpeg")||url.toLowerCase().contains(".png"))){
            // centerCrop needs a target size; fit supplies it from the view's measured size, so
            // the request waits until the view is laid out.
            Picasso.get()
                    .load(default_image)
                    .transform(new RoundedTransformation(100, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
            return;
        }

        // No separator is added between the hidden folder path and the URL.
        File f = new File(URLString.getImageHidePath(context)+""+url);
        if (f.exists()) {
            setRoundImage(context,f,imageView);
        }
        else {
            // Spaces become %20, so "/img/my pic.jpg" is requested as the site base plus
            // "/img/my%20pic.jpg"; other characters are sent unchanged.
            String url1 = "https://www.zendator.org" + url;
            url1 = url1.replaceAll(" ", "%20");
            Picasso.get()
                    .load(url1)
                    .transform(new RoundedTransformation(100, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }
    /**
     * Same lookup order as setRoundImage, but with 10 pixel corners instead of a circle.
     */
    public static void setCurvImage(Context context, String imageURL, ImageView imageView, int default_image){
        String url = URLString.getReplaceURL(imageURL);
        if (url.equals("")||url.equals("null")||!(url.toLowerCase().contains(".jpg")||url.toLowerCase().contains(".jpeg")||url.toLowerCase().contains(".png"))){
            Picasso.get()
                    .load(default_image)
                    .transform(new RoundedTransformation(10, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
            return;
        }

        File f = new File(URLString.getImageHidePath(context)+""+url);
        if (f.exists()) {
            setCurvImage(context,f,imageView);
        }
        else {
            String url1 = "https://www.zendator.org" + url;
            url1 = url1.replaceAll(" ", "%20");
            Picasso.get()
                    .load(url1)
                    .transform(new RoundedTransformation(10, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }
    /**
     * Same lookup order with no transformation and no fit, so Picasso decodes the image at its own
     * size.
     */
    public static void setImage(Context context, String imageURL, ImageView imageView, int default_image){
        String url = URLString.getReplaceURL(imageURL);
        if (url.equals("")||url.equals("null")||!(url.toLowerCase().contains(".jpg")||url.toLowerCase().contains(".jpeg")||url.toLowerCase().contains(".png"))){
            Picasso.get()
                    .load(default_image)
                    .into(imageView);
            return;
        }

        File f = new File(URLString.getImageHidePath(context)+""+url);
        if (f.exists()) {
            setImage(context,f,imageView);
        }
        else {
            String url1 = "https://www.zendator.org" + url;
            url1 = url1.replaceAll(" ", "%20");
            Picasso.get()
                    .load(url1)
                    .into(imageView);
        }
    }

    /**
     * Rounds a local file directly; the URL overload calls it when a stored copy exists.
     */
    public static void setRoundImage(Context context, File file, ImageView imageView){
        Picasso.get()
                .load(file)
                .transform(new RoundedTransformation(100, 0))
                .centerCrop()
                .fit()
                .into(imageView);
    }
    public static void setCurvImage(Context context, File file, ImageView imageView){
        Picasso.get()
                .load(file)
                .transform(new RoundedTransformation(10, 0))
                .centerCrop()
                .fit()
                .into(imageView);
    }
    public static void setImage(Context context, File file, ImageView imageView){
        Picasso.get()
                .load(file)
                .into(imageView);
    }
}

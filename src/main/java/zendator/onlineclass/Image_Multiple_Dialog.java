/*
 * Shows one or more images from a list of maps in a swipeable full-screen ViewPager, starting at a
 * given index, with previous and next arrows hidden at the ends. Each map supplies its image path
 * under Key_Image; the adapter turns that into a URL and loads it with Picasso into a zoomable
 * view. After a successful load the bitmap is saved to a file and a share button appears on that
 * page, which shares that saved file.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zendator.org.R;
import zendator.utils.MyShare;
import zendator.utils.StoreImageFromBitmap1;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

public class Image_Multiple_Dialog extends Dialog {

    public Activity mActivity;
    ViewPager viewPagerBanner;
    ImageView imgPreIcon, imgNextIcon;
    /**
     * The map key under which every entry holds its image path.
     */
    String Key_Image = "";
    /**
     * Starting page index, kept as the current page by the arrow buttons; it must lie between 0
     * and dataArray.size() - 1.
     */
    int poss=0;

    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();

    public Image_Multiple_Dialog(Activity activity, int poss, String Key_Image, ArrayList<HashMap<String, String>> dataArray) {
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside taps do not close this dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = activity;
        this.dataArray = dataArray;
        this.Key_Image = Key_Image;
        this.poss = poss;

    }

    /**
     * Wraps a single map in a one-element list, so the same pager code runs and the one-item
     * branch in onCreate hides both arrows.
     */
    public Image_Multiple_Dialog(Activity activity, int poss, String Key_Image, HashMap<String, String> data) {
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = activity;
        this.dataArray = new ArrayList<>();
        this.dataArray.add(data);
        this.Key_Image = Key_Image;
        this.poss = poss;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.image_multiple_dialog);
        viewPagerBanner = (ViewPager) findViewById(R.id.viewPagerBanner);
        imgPreIcon = (ImageView) findViewById(R.id.imgPreIcon);
        imgNextIcon = (ImageView) findViewById(R.id.imgNextIcon);


        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still built and start
        // loading.
        viewPagerBanner.setOffscreenPageLimit(0);
        // Initial arrow state: with five items, poss 0 hides previous, poss 4 hides next, and poss
        // 2 leaves both as the layout shows them.
        if (dataArray.size() == 1) {
            imgNextIcon.setVisibility(View.GONE);
            imgPreIcon.setVisibility(View.GONE);
        } else {
            if (poss == 0) {
                imgPreIcon.setVisibility(View.GONE);
            } else if (poss == dataArray.size() - 1) {
                imgNextIcon.setVisibility(View.GONE);
            }
            // The listener is only registered with more than one item, so a single image never
            // shows an arrow.
            viewPagerBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageSelected(int position) {

                    // Recomputes both arrows on every page change: the first page hides previous,
                    // the last hides next, any page in between shows both.
                    if (position == 0) {
                        imgPreIcon.setVisibility(View.GONE);
                        imgNextIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgPreIcon.setVisibility(View.VISIBLE);
                        if (position == dataArray.size() - 1) {
                            imgNextIcon.setVisibility(View.GONE);
                        } else {
                            imgNextIcon.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        Image_Multiple_Adapter adapter = new Image_Multiple_Adapter(mActivity, dataArray,Key_Image);
        adapter.notifyDataSetChanged();
        viewPagerBanner.setAdapter(adapter);
        // Jumps to the starting page; with poss outside the list range ViewPager clamps the page,
        // but the arrows set above were chosen from the raw value.
        viewPagerBanner.setCurrentItem(poss, true);
        imgPreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the first page so previous never moves below index 0.
                if (viewPagerBanner.getCurrentItem() != 0) {
                    poss = viewPagerBanner.getCurrentItem() - 1;
                    viewPagerBanner.setCurrentItem(poss, true);
                }
            }
        });
        imgNextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards the last page so next never moves past dataArray.size() - 1.
                if (viewPagerBanner.getCurrentItem() != dataArray.size() - 1) {
                    poss = viewPagerBanner.getCurrentItem() + 1;
                    viewPagerBanner.setCurrentItem(poss, true);
                }
            }
        });

    }

    /**
     * Builds one page per map, each from the image_multiple_adapter layout, with its own Picasso
     * target and share button.
     */
    public class Image_Multiple_Adapter extends PagerAdapter {

        private Activity _activity;
        private LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> dataArray;
        String Key_Image = "";

        // constructor
        public Image_Multiple_Adapter(Activity activity, ArrayList<HashMap<String, String>> dataArray, String Key_Image) {
            this._activity = activity;
            this.dataArray = dataArray;
            this.Key_Image = Key_Image;
        }

        @Override
        public int getCount() {
            return this.dataArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast assumes the root of image_multiple_adapter is a RelativeLayout;
            // instantiateItem returns that root, so pages match by identity.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TouchImageView img_fullscreen;
            ImageView imgShare;

            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.image_multiple_adapter,
                    container, false);


            img_fullscreen = (TouchImageView) viewLayout
                    .findViewById(R.id.img_fullscreen);
            imgShare = (ImageView) viewLayout
                    .findViewById(R.id.imgShare);
            // String concatenation turns a missing key into the text "null" before
            // URLString.imageURl sees it, and only spaces are percent-encoded.
            String imagePath=URLString.imageURl(""+dataArray.get(position).get(Key_Image)).replaceAll(" ","%20");
            // Sharing stays hidden until a bitmap has loaded and been saved.
            imgShare.setVisibility(View.GONE);
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            img_fullscreen.setImageBitmap(bitmap);
                            // Every successful load writes a new file named after the current
                            // milliseconds, so a page rebuilt after swiping away writes another
                            // copy.
                            String sFilePath= StoreImageFromBitmap1.storeImage2(mActivity,bitmap,"/"+System.currentTimeMillis()+".jpg");
                            imgShare.setVisibility(View.VISIBLE);
                            imgShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyShare.shareFile(mActivity, sFilePath,"image/jpeg","");
                                }
                            });
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // Picasso passes the configured error drawable here, so a failed load
                            // shows temp_image and no share button.
                            img_fullscreen.setImageDrawable(errorDrawable);
                            imgShare.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Shown while the load runs; the share button is hidden again in case
                            // this page view is being loaded anew.
                            img_fullscreen.setImageDrawable(placeHolderDrawable);
                            imgShare.setVisibility(View.GONE);
                        }
            };
            // Picasso keeps targets only weakly, so the page view holds this one.
            viewLayout.setTag(target);
            // The same drawable serves as placeholder and error image, so a failure looks like a
            // page that is still loading.
            Picasso.get().load(imagePath).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(target);
            ((ViewPager) container).addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }
}

/*
 * Runs the home screen, which shows one of two tile menus (children or social awareness) chosen by
 * the shared TempData.moduleType, with headline counts read from MySession. Each tile tap plays a
 * 400 ms rubber-band animation. When the animation ends, the tap stores a "PageType" in the shared
 * TempData.CategoryMap and then opens a video, image, book or category list through MyIntent.Goto,
 * so the next screen learns what to show from that map. The activity adds itself to
 * TempData.Activity_Array in onCreate and removes itself in onDestroy, and onStart refreshes an
 * unread-notification badge. An inner dialog offers the same search and favourites choices split
 * into videos, books and images.
 */
package zendator.org;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import zendator.FCM.Notification_Data;
import zendator.FCM.Notification_List;
import zendator.image.Image_List;
import zendator.utils.ConnectionDetector;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.video.Video_List;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The menu layout and its listeners are built once in onCreate. Later state changes go through
 * callMainOption, which re-reads the module type and counts, and onStart, which updates the
 * notification badge.
 */
public class Home2 extends AppCompatActivity {

    TextView txtWeb, txtNoti;
    ImageView imgNoti, img2, imgLogoBook;

    /**
     * Tiles of the children menu; each gets its own click listener in onCreate.
     */
    RelativeLayout layChldCategory, layChldTopVideo, layChldTopBooks, layChldTopImages, layChldFavorites, layChldSearch;
    /**
     * Tiles of the social menu; several open the same target as a children tile with the same
     * PageType, for example both Top Video tiles send "Top Viewed" to Video_List.
     */
    RelativeLayout laySocialCategory, laySocialFavorites, laySocialTopVideo, laySocialTopImages, laySocialSharedVideo, laySocialSharedImages, laySocialNewlyVideo, laySocialNewlyImages, laySocialSearch;
    /**
     * Containers for the two menus; callCategoryAnimation shows one of them and hides the other.
     */
    LinearLayout layChild, laySocial;
    TextView txtTitle, txtTotalContain, txtTotalView;
    CardView card_view;

    /**
     * Created in onCreate with the application context; no call on it appears in this class.
     */
    ConnectionDetector cn;


    /**
     * Replaced in onCreate by the list from StoregePath2.getPath, so the empty list set here only
     * exists until then.
     */
    ArrayList<HashMap<String, String>> Path_Array = new ArrayList<>();


    /**
     * Public static and not final, so any class can read these page labels and also reassign them;
     * each value is the readable title of the page it names.
     */
    public static String
            Key_Page_AboutUs = "About Us",
            Key_Page_ContactUs = "Contact Us",
            Key_Page_PrivacyPolicy = "Privacy Policy",
            Key_Page_Disclaimer = "Disclaimer",
            Key_Page_JoinWithUs = "Join With Us",
            Key_Page_FAQ = "FAQ",
            Key_Page_GoodLinks = "Good Links",
            Key_Page_Testimonials = "Testimonials",
            Key_Page_Contributors = "Contributors",
            Key_Page_Statistics = "Statistics",
            Key_Page_Updates = "Updates",
            Key_Page_Subscribe_For_News_Letter = "Subscribe For News Letter";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home2);

        // Sets a dark status-bar colour first; callStart, called later in this method, replaces it
        // with colorPrimary, so the dark colour is only seen briefly.
        SetStatusBar.set(this, R.color.clr_BG_Dark_Dash);
        // Registers this screen in the shared activity list; onDestroy removes it, so the list
        // holds the activity only while it is alive.
        TempData.Activity_Array.add(Home2.this);

        imgNoti = (ImageView) findViewById(R.id.imgNoti);
        img2 = (ImageView) findViewById(R.id.img2);
        imgLogoBook = (ImageView) findViewById(R.id.imgLogoBook);

        cn = new ConnectionDetector(getApplicationContext());
        card_view = (CardView) findViewById(R.id.card_view);

        txtWeb = (TextView) findViewById(R.id.txtWeb);
        txtNoti = (TextView) findViewById(R.id.txtNoti);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTotalContain = (TextView) findViewById(R.id.txtTotalContain);
        txtTotalView = (TextView) findViewById(R.id.txtTotalView);


        layChldCategory = (RelativeLayout) findViewById(R.id.layChldCategory);
        layChldTopVideo = (RelativeLayout) findViewById(R.id.layChldTopVideo);
        layChldTopBooks = (RelativeLayout) findViewById(R.id.layChldTopBooks);
        layChldTopImages = (RelativeLayout) findViewById(R.id.layChldTopImages);

        layChldFavorites = (RelativeLayout) findViewById(R.id.layChldFavorites);
        layChldSearch = (RelativeLayout) findViewById(R.id.layChldSearch);

        layChild = (LinearLayout) findViewById(R.id.layChild);
        laySocial = (LinearLayout) findViewById(R.id.laySocial);

        laySocialCategory = (RelativeLayout) findViewById(R.id.laySocialCategory);
        laySocialFavorites = (RelativeLayout) findViewById(R.id.laySocialFavorites);
        laySocialTopVideo = (RelativeLayout) findViewById(R.id.laySocialTopVideo);
        laySocialTopImages = (RelativeLayout) findViewById(R.id.laySocialTopImages);
        laySocialSharedVideo = (RelativeLayout) findViewById(R.id.laySocialSharedVideo);
        laySocialSharedImages = (RelativeLayout) findViewById(R.id.laySocialSharedImages);
        laySocialNewlyVideo = (RelativeLayout) findViewById(R.id.laySocialNewlyVideo);
        laySocialNewlyImages = (RelativeLayout) findViewById(R.id.laySocialNewlyImages);
        laySocialSearch = (RelativeLayout) findViewById(R.id.laySocialSearch);

        // Loads storage paths once per creation of the screen; no other method in this class reads
        // them.
        Path_Array = StoregePath2.getPath(getApplicationContext());

        // Every tile listener below follows one pattern: animate the tapped view for 400 ms, then
        // navigate in onAnimationEnd, so the bounce is seen before the next screen opens.
        layChldCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    // Navigation sits in onAnimationEnd rather than in onClick, which delays the
                    // screen change until the animation has finished.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The category screen needs no PageType, so TempData.CategoryMap is left
                        // as the last tap set it.
                        MyIntent.Goto(Home2.this, All_Category.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldCategory);
            }
        });

        layChldTopVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A fresh map is made before each navigation, so keys from an earlier
                        // selection never reach the new screen; only "PageType" is present.
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Viewed");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldTopVideo);
            }
        });
        // Favourites from the children menu opens the video list directly with "Favourites"; the
        // book and image favourites are reachable only through ChildrenDialog.
        layChldFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Favourites");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldFavorites);
            }
        });

        // Search follows the same route as Favourites, opening the video list with PageType
        // "Search".
        layChldSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Search");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldSearch);
            }
        });

        // Same "Top Viewed" value as the Top Video tile; only the target class differs, Image_List
        // instead of Video_List.
        layChldTopImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Viewed");
                        MyIntent.Goto(Home2.this, Image_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldTopImages);
            }
        });
        // Book_List gets its own short PageType codes ("TDWN" here, "SRC" and "FAVORITES" in the
        // dialog), which differ from the phrases given to Video_List and Image_List.
        layChldTopBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "TDWN");
                        MyIntent.Goto(Home2.this, Book_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(layChldTopBooks);
            }
        });
        // The social menu's category tile behaves exactly like layChldCategory and opens the same
        // screen.
        laySocialCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MyIntent.Goto(Home2.this, All_Category.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialCategory);
            }
        });
        laySocialTopVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Viewed");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialTopVideo);
            }
        });
        // "Top Shared" is used only by the social menu, for both videos and images.
        laySocialSharedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Shared");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialSharedVideo);
            }
        });
        // "Newly Added" is likewise only offered in the social menu, for videos here and for
        // images below.
        laySocialNewlyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Newly Added");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialNewlyVideo);
            }
        });
        laySocialTopImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Viewed");
                        MyIntent.Goto(Home2.this, Image_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialTopImages);
            }
        });
        laySocialSharedImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Top Shared");
                        MyIntent.Goto(Home2.this, Image_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialSharedImages);
            }
        });
        laySocialNewlyImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Newly Added");
                        MyIntent.Goto(Home2.this, Image_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialNewlyImages);
            }
        });

        // Mirrors layChldFavorites: same PageType and same target screen.
        laySocialFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Favourites");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialFavorites);
            }
        });

        // Mirrors layChldSearch: same PageType and same target screen.
        laySocialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Search");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).duration(400).playOn(laySocialSearch);

            }
        });


        // Both views start hidden. card_view stays hidden until the FadeInUp animation in
        // callStart starts, which makes it visible together with img2.
        card_view.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);


        // Opens the site through an implicit ACTION_VIEW intent, so the system picks the app that
        // handles the link.
        txtWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.learning-portal.example"));
                startActivity(i);
            }
        });


        // The badge count shown on txtNoti is refreshed in onStart, so returning from the
        // notification list updates it.
        imgNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyIntent.Goto(Home2.this, Notification_List.class);

            }
        });

        // Tapping the logo re-runs callMainOption, which re-reads the module type and counts and
        // redraws the menu.
        imgLogoBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMainOption();

            }
        });


        // img2 is made visible again before callStart, because callStart plays its entrance
        // animation on img2.
        img2.setVisibility(View.VISIBLE);
        callStart();

        // Fills in the title and counts and picks the children or social menu; it must run after
        // all views are bound above.
        callMainOption();

        // callCategoryAnimation has already hidden the logo; this line hides it again after the
        // whole setup.
        imgLogoBook.setVisibility(View.GONE);
    }


    /**
     * Hides the TextView when value is empty or the literal text "null", and shows it otherwise.
     * value must not be null, because equals is called on it.
     */
    public void checkTextView(TextView text, String value) {
        if (value.equals("") || value.equals("null")) {
            text.setVisibility(View.GONE);

        } else {
            text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses which menu to show from TempData.moduleType: 1 shows the children menu, 2 shows the
     * social menu. Any other value leaves the title, counts and both containers as they were.
     */
    public void callCategoryAnimation() {
        imgLogoBook.setVisibility(View.GONE);
        if (TempData.moduleType == 1) {


            // Index 1 feeds the "Total" line and index 2 the "Views" line. For example, if
            // MySession returns "12" and "340", the labels read "Total: 12" and "Views: 340".
            String txt1 = MySession.getTotalChildren(getApplicationContext(), 1);
            String txt2 = MySession.getTotalChildren(getApplicationContext(), 2);

            // Title text is set in code rather than from a string resource, so changing it means
            // editing it here.
            txtTitle.setText("పిల్లలు");
            txtTotalContain.setText("Total: " + txt1);
            txtTotalView.setText("Views: " + txt2);

            txtTotalContain.setVisibility(View.VISIBLE);
            txtTotalView.setVisibility(View.VISIBLE);

            layChild.setVisibility(View.VISIBLE);
            laySocial.setVisibility(View.GONE);

        } else if (TempData.moduleType == 2) {

            // Same index convention as the children branch, read from the social counters instead.
            String txt1 = MySession.getTotalSocial(getApplicationContext(), 1);
            String txt2 = MySession.getTotalSocial(getApplicationContext(), 2);

            txtTitle.setText("సామాజిక అవగాహన");
            txtTotalContain.setText("Total: " + txt1);
            txtTotalView.setText("Views: " + txt2);

            txtTotalContain.setVisibility(View.VISIBLE);
            txtTotalView.setVisibility(View.VISIBLE);

            // Exactly one of the two containers is visible after either branch, so the tiles of
            // both menus never show at once.
            layChild.setVisibility(View.GONE);
            laySocial.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decides what the back button does. It starts true and callMainOption sets it true again.
     */
    boolean isOption = true;

    /**
     * While isOption is true, back closes the activity with no exit animation (0, 0 disables both
     * transitions). When it is false, back shows the main menu again instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (isOption) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        } else {
            callMainOption();
        }

    }

    /**
     * Marks the screen as being at its main menu before redrawing it, so the next back press
     * leaves the activity.
     */
    public void callMainOption() {
        isOption = true;
        callCategoryAnimation();
    }


    /**
     * Runs on every return to the screen, so the badge reflects notifications read in other
     * screens.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Counts unread notifications from data kept by Notification_Data; the application context
        // is passed so no reference to this activity is held.
        int unreadCount = Notification_Data.unReadNotiArray(getApplicationContext());
        // Concatenating with "" turns the count into text. Passing the int directly to setText
        // would make Android treat it as a string resource id.
        txtNoti.setText("" + unreadCount);
        // A count of 0 hides the badge; 3, for example, shows "3".
        if (unreadCount > 0) {
            txtNoti.setVisibility(View.VISIBLE);
        } else {
            txtNoti.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Removal happens before super.onDestroy so the shared list drops this activity while it
        // is being torn down.
        TempData.Activity_Array.remove(Home2.this);
        super.onDestroy();
    }


    /**
     * Inner (non-static) dialog, so it can use Home2.this to start the next screen. It lists
     * videos, books and images for either search or favourites.
     */
    public class ChildrenDialog extends Dialog {
        /**
         * Holds the Activity passed to the constructor.
         */
        public Context c;

        LinearLayout layVideo, layBook, layImage;
        RelativeLayout layMain;
        TextView txtVideo, txtBook, txtImage;

        /**
         * true gives the search set of labels and PageType values; false gives the favourites set.
         */
        boolean isSearch;


        /**
         * R.style.MYDIALOG supplies the dialog's theme; the activity must be alive while the
         * dialog is shown.
         */
        public ChildrenDialog(Activity a, boolean isSearch) {
            super(a, R.style.MYDIALOG);
            this.c = a;
            this.isSearch = isSearch;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Resizes the dialog window when the soft keyboard opens instead of letting the
            // keyboard cover it.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(R.layout.children_dialog);


            layVideo = (LinearLayout) findViewById(R.id.layVideo);
            layBook = (LinearLayout) findViewById(R.id.layBook);
            layImage = (LinearLayout) findViewById(R.id.layImage);

            layMain = (RelativeLayout) findViewById(R.id.layMain);

            txtVideo = (TextView) findViewById(R.id.txtVideo);
            txtBook = (TextView) findViewById(R.id.txtBook);
            txtImage = (TextView) findViewById(R.id.txtImage);


            // The three choices start INVISIBLE rather than GONE, so they keep their space, and
            // each becomes visible when its own Pulse animation starts; the layout does not shift
            // as they appear.
            layImage.setVisibility(View.INVISIBLE);
            layBook.setVisibility(View.INVISIBLE);
            layVideo.setVisibility(View.INVISIBLE);


            // Tapping the background container closes the dialog without choosing anything.
            layMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildrenDialog.this.dismiss();
                }
            });
            Techniques techniques;
            if (isSearch)
                techniques = Techniques.Pulse;
            else
                techniques = Techniques.Pulse;


            // The three 400 ms animations are started one after another without waiting, so the
            // choices appear together rather than in sequence.
            YoYo.with(techniques).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layBook.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(400).playOn(layBook);


            YoYo.with(techniques).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(400).playOn(layImage);


            YoYo.with(techniques).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layVideo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(400).playOn(layVideo);


            // Labels are set after the animations start; both run during onCreate, before the
            // dialog is drawn, so the user sees the final text.
            if (isSearch) {
                txtBook.setText("Search Books");
                txtVideo.setText("Search Videos");
                txtImage.setText("Search Images");
            } else {
                txtBook.setText("Favourites Books");
                txtVideo.setText("Favourites Videos");
                txtImage.setText("Favourites Images");
            }

            // Each choice sets a fresh CategoryMap, opens its list, then dismisses the dialog.
            // Navigation comes first so the target screen starts even though the dialog closes.
            layVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isSearch) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Search");
                        MyIntent.Goto(Home2.this, Video_List.class);

                    } else {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Favourites");
                        MyIntent.Goto(Home2.this, Video_List.class);
                    }

                    ChildrenDialog.this.dismiss();
                }
            });
            // Book choices send "SRC" or "FAVORITES" to Book_List, unlike the "Search" and
            // "Favourites" values that videos and images use.
            layBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isSearch) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "SRC");
                        MyIntent.Goto(Home2.this, Book_List.class);

                    } else {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "FAVORITES");
                        MyIntent.Goto(Home2.this, Book_List.class);
                    }

                    ChildrenDialog.this.dismiss();
                }
            });
            // Images use the same PageType values as videos; only the target class, Image_List,
            // differs.
            layImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isSearch) {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Search");
                        MyIntent.Goto(Home2.this, Image_List.class);

                    } else {
                        TempData.CategoryMap = new HashMap<>();
                        TempData.CategoryMap.put("PageType", "Favourites");
                        MyIntent.Goto(Home2.this, Image_List.class);
                    }

                    ChildrenDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Sets the primary status-bar colour and plays a one-second FadeInUp on img2. card_view is
     * made visible when that animation starts.
     */
    public void callStart() {
        SetStatusBar.set(this, R.color.colorPrimary);

        Techniques techniques;

        techniques = Techniques.FadeInUp;

        // The listener's start callback does the revealing, so card_view appears in step with the
        // img2 animation rather than before it.
        YoYo.with(techniques).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                img2.setVisibility(View.VISIBLE);
                card_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).duration(1000).playOn(img2);
    }
}

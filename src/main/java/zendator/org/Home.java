package zendator.org;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import zendator.alarm.AutoStartHelper;
import zendator.alarm.SetSchedule;
import zendator.audio.Audio_Category;
import zendator.audio.Audio_List;
import zendator.audio.Audio_Tag_List;
import zendator.dynamic.Dynamic_Module;
import zendator.goodnews.GoodNews_List;
import zendator.goodnews.goodnews_Tag_List;
import zendator.husbandwife.Husband_Wife_Activity;
import zendator.image.Image_Category;
import zendator.image.Image_List;
import zendator.image.Image_Tag_List;
import zendator.inspiration.Inspiration_TopShare_Dialog;
import zendator.inspiration.Inspiration_activity;
import zendator.onlineclass.OnlineClass_Home_Activity;
import zendator.selfknowledge.SelfKnowledge_Option_Activity;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;
import zendator.video.Video_Category;
import zendator.video.Video_List;
import zendator.video.Video_Tag_List;

/**
 * The root menu. Its entries come from the backend (kept for offline starts); pinned entries come
 * first, in the order they were pinned. An entry opens its module's screen.
 */
public class Home extends AppCompatActivity {
    public static final String Key_Menu_ID = "menu_id", Key_Menu_TitleTelugu = "menu_teltitle",
            Key_Menu_TitleEnglish = "menu_engtitle", Key_Menu_IsPin = "IsPin", Key_Menu_Total = "menu_total",
            Key_Menu_ImagePath = "menu_img", Key_Menu_IsNew = "menu_new";

    public static String Key_Page_AboutUs = "About Us", Key_Page_ContactUs = "Contact Us", Key_Page_JoinWithUs = "Join With Us",
            Key_Page_Contributors = "Contributors", Key_Page_GoodLinks = "Good Links", Key_Page_Updates = "Updates",
            Key_Page_Statistics = "Statistics", Key_Page_Testimonials = "Testimonials", Key_Page_FAQ = "FAQ",
            Key_Page_PrivacyPolicy = "Privacy Policy";

    /** The image section's pages: the category grid, the tag chips and the lists. */
    static final String[] IMAGE_PAGES = {Image_List.PageTypeSteps, Image_List.PageTypeTag, Image_List.PageTypeNewlyAdded,
            Image_List.PageTypeShared, Image_List.PageTypeDownload, Image_List.PageTypeViews, Image_List.PageTypeFavourites,
            Image_List.PageTypeSearch};

    /** The e-book section's pages: the category grid, the three indexes and Book_List's own lists. */
    static final String[] EBOOK_PAGES = {"Category", "By Author", "By Publisher", "By Tag", "Top Downloads", "Top Shared",
            "Newly Added", "Search", "Recent Read", "Favourites Books", "Offline Books"};
    static final String[] EBOOK_PAGE_TYPES = {"", "By Author", "By Publisher", "By Tag", "TDWN", "TSR", "NADD", "SRC",
            "RECENT", "FAVORITES", "OFFLINE"};

    /** The pages of the video section: the category grid, the tag and speaker chips, then the lists. */
    static final String[] VIDEO_PAGES = {Video_List.PageTypeCategory, Video_List.PageTypeTag, Video_List.PageTypeSpeaker,
            Video_List.PageTypeViewed, Video_List.PageTypeShared, Video_List.PageTypeNewlyAdded,
            Video_List.PageTypeFavourites, Video_List.PageTypeSearch};

    /** The audio section's pages: the category grid, the lists, then the tag and speaker chips. */
    static final String[] AUDIO_PAGES = {Audio_List.PageTypeCategory, Audio_List.PageTypeNewlyAdded, Audio_List.PageTypeShared,
            Audio_List.PageTypePlays, Audio_List.PageTypeFavourites, Audio_List.PageTypeSearch,
            Audio_List.PageTypeTag, Audio_List.PageTypeSpeaker};
    /** Impact's pages: the topic grid, then the year, trainer and profession chips. */
    static final String[] IMPACT_PAGES = {"By Topic", Video_List.PageTypeYear, Video_List.PageTypeTrainer,
            Video_List.PageTypeProfession};
    /** The good news a user can pick, in the order of their NewsType, "1" to "5". */
    static final String[] NEWS_TYPES = {"Today", "Yesterday", "By Date", "By Tag", "Favourites"};

    ListView listMenu;
    TextView txtNoFound;
    ArrayList<HashMap<String, String>> Menu_Array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        listMenu = findViewById(R.id.listMenu);
        txtNoFound = findViewById(R.id.txtNoFound);
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(Menu_Array.get(position));
            }
        });
        showMenu();
        MyAsync.callAsync(new MenuAsync());
        DrawerAction.Config(findViewById(R.id.drawer_layout), this);
        // AutoStartDialog records that it was shown, so the prompt comes once.
        if (AutoStartHelper.getInstance().isAutoStartPermissionRequired(this) && !MySession.get(this, "isAutoStartPermission").equals("1")) {
            new AutoStartDialog(this).show();
        }
        SetSchedule.set(this);
        MyAsync.callAsync(new TopShareAsync());
        remindOnlineClasses();
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Home");
    }

    @Override
    public void onDestroy() {
        // Both entries go: the one added here and the one DrawerAction.Config adds.
        TempData.Activity_Array.removeAll(Collections.singleton(this));
        super.onDestroy();
    }

    /** The stored menu, pinned entries first; each row says in Key_Menu_IsPin whether it is pinned. */
    void showMenu() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> row : GetJsonData.getData(MySession.getDynamicCategoryResult(this), "menu")) {
            row.put(Key_Menu_IsPin, "0");
            rows.add(row);
        }
        Menu_Array = new ArrayList<>();
        for (HashMap<String, String> pinned : MySession.getPinnedMenuArray(this)) {
            for (HashMap<String, String> row : rows) {
                if (row.get(Key_Menu_ID).equals(pinned.get(Key_Menu_ID))) {
                    row.put(Key_Menu_IsPin, "1");
                    Menu_Array.add(row);
                }
            }
        }
        for (HashMap<String, String> row : rows) {
            if (row.get(Key_Menu_IsPin).equals("0")) {
                Menu_Array.add(row);
            }
        }
        txtNoFound.setVisibility(Menu_Array.isEmpty() ? View.VISIBLE : View.GONE);
        listMenu.setAdapter(new Menu_List_Adapter(this, Menu_Array));
    }

    /** Pins the entry, or unpins it when pinned, and shows the menu again. */
    public void pinClick(int position) {
        MySession.checkPinMenu(this, Menu_Array.get(position), Key_Menu_ID);
        showMenu();
    }

    void open(HashMap<String, String> row) {
        String id = row.get(Key_Menu_ID);
        TempData.moduleType = 0;
        TempData.CategoryMap = new HashMap<>();
        if (id.equals("Ebook")) {
            new AlertDialog.Builder(this).setTitle(row.get(Key_Menu_TitleEnglish))
                    .setItems(EBOOK_PAGES, (dialog, which) -> openEbooks(which)).show();
        } else if (id.equals("Video")) {
            choosePage(row, VIDEO_PAGES, Video_Category.class, Video_Tag_List.class, Video_Tag_List.class, Video_List.class);
        } else if (id.equals("Image")) {
            choosePage(row, IMAGE_PAGES, Image_Category.class, Image_Tag_List.class, Image_List.class);
        } else if (id.equals("Audio")) {
            choosePage(row, AUDIO_PAGES, Audio_Category.class, Audio_List.class, Audio_List.class, Audio_List.class,
                    Audio_List.class, Audio_List.class, Audio_Tag_List.class);
        } else if (id.equals("SelfKnowledge")) {
            MyIntent.Goto(this, SelfKnowledge_Option_Activity.class);
        } else if (id.equals("HusbandWife") || id.equals("Marriage")) {
            MyIntent.Goto(this, Husband_Wife_Activity.class);
        } else if (id.equals("Children") || id.equals("Social")) {
            TempData.moduleType = id.equals("Children") ? 1 : 2;
            MyIntent.Goto(this, Home2.class);
        } else if (id.equals("Impact")) {
            TempData.moduleType = 3;
            choosePage(row, IMPACT_PAGES, All_Category.class, Video_Tag_List.class);
        } else if (id.equals("GoodNews")) {
            new AlertDialog.Builder(this).setTitle(row.get(Key_Menu_TitleEnglish)).setItems(NEWS_TYPES, (dialog, which) -> {
                TempData.NewsType = String.valueOf(which + 1);
                MyIntent.Goto(this, which == 3 ? goodnews_Tag_List.class : GoodNews_List.class);
            }).show();
        } else if (id.equals("OnlineClass")) {
            MyIntent.Goto(this, OnlineClass_Home_Activity.class);
        } else if (id.equals("Inspirational")) {
            MyIntent.Goto(this, Inspiration_activity.class);
        } else {
            // Any other id is an entry the backend adds
            Dynamic_Module.selectMap = row;
            MyIntent.Goto(this, Dynamic_Module.class);
        }
    }

    /**
     * Lists a section's pages; the one picked opens with its page type in the screen given at its
     * place (the last screen given serves the pages after it).
     */
    void choosePage(HashMap<String, String> row, String[] pages, Class<?>... screens) {
        new AlertDialog.Builder(this).setTitle(row.get(Key_Menu_TitleEnglish)).setItems(pages, (dialog, which) -> {
            TempData.CategoryMap.put(Book_List.Key_PageType, pages[which]);
            MyIntent.Goto(this, screens[Math.min(which, screens.length - 1)]);
        }).show();
    }

    /** Opens the page with the page type its screen reads from TempData.CategoryMap. */
    void openEbooks(int page) {
        TempData.CategoryMap.put(Book_List.Key_PageType, EBOOK_PAGE_TYPES[page]);
        MyIntent.Goto(this, page == 0 ? Category_Activity.class : page < 4 ? Short_List.class : Book_List.class);
    }

    /** Offers the online classes once a day; MySession keeps the day it was offered. */
    void remindOnlineClasses() {
        String today = ConvertDate.getCurrentDateYMD2();
        if (today.equals(MySession.get(this, MySession.Share_OnlineClassReminderDialog))) {
            return;
        }
        MySession.set(this, today, MySession.Share_OnlineClassReminderDialog);
        new Online_Class_Reminder_Dialog(this, new Online_Class_Reminder_Dialog.onSelectListener() {
            @Override
            public void onLater() {
            }

            @Override
            public void onGoOnlineClass() {
                MyIntent.Goto(Home.this, OnlineClass_Home_Activity.class);
            }
        }).show();
    }

    /**
     * Fetches the menu; a reply with entries replaces the stored one. The site's pages and the
     * modules' counts are stored alike, for the drawer's pages and the modules' headers.
     */
    class MenuAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";

        @Override
        protected Void doInBackground(Void... params) {
            Result = GetDataFromUrl.GetData(URLString.getMenu());
            String statics = GetDataFromUrl.GetData(URLString.getStatics());
            if (statics.contains("sid")) {
                MySession.setStatics(Home.this, statics);
            }
            String staticsInfo = GetDataFromUrl.GetData(URLString.getStaticsInfo());
            if (staticsInfo.contains("Total_Book")) {
                MySession.setStaticsInfo(Home.this, staticsInfo);
            }
            String[] totals = {GetDataFromUrl.GetData(URLString.getTotals(0)),
                    GetDataFromUrl.GetData(URLString.getTotals(2)), GetDataFromUrl.GetData(URLString.getTotals(3))};
            if (totals[0].contains("Total")) {
                MySession.setTotalResult(Home.this, totals[0]);
                MySession.setTotalResultSocial(Home.this, totals[1]);
                MySession.setTotalResultImpact(Home.this, totals[2]);
                MySession.setTotalResultGoodNews(Home.this, totals[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (!GetJsonData.getData(Result, "menu").isEmpty()) {
                MySession.setDynamicCategoryResult(Home.this, Result);
                showMenu();
            }
        }
    }

    /**
     * Offers the most shared inspiration image for WhatsApp, at most once a day
     * (InspirationalTopShareLog holds the day) and never the one offered last (InspirationalTopShare).
     * The list is kept for SetSchedule's check, which posts the ones of today when their time comes.
     */
    class TopShareAsync extends AsyncTask<Void, Void, Void> {
        HashMap<String, String> top;

        @Override
        protected Void doInBackground(Void... params) {
            String result = GetDataFromUrl.GetData(URLString.getInspirations());
            if (result.contains("insp_cdate")) {
                SetSchedule.setNotiPendingResult(Home.this, result);
            }
            for (HashMap<String, String> row : GetJsonData.getData(result, "Insplist")) {
                if (top == null || Integer.parseInt(row.get("insp_shares")) > Integer.parseInt(top.get("insp_shares"))) {
                    top = row;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            String today = ConvertDate.getCurrentDateYMD2();
            if (top == null || isFinishing() || today.equals(MySession.get(Home.this, MySession.Share_InspirationalTopShareLog))
                    || top.get("insp_id").equals(MySession.get(Home.this, MySession.Share_InspirationalTopShare))) {
                return;
            }
            MySession.set(Home.this, today, MySession.Share_InspirationalTopShareLog);
            MySession.set(Home.this, top.get("insp_id"), MySession.Share_InspirationalTopShare);
            new Inspiration_TopShare_Dialog(Home.this, top.get("insp_link"), new Inspiration_TopShare_Dialog.onSelectListener() {
                @Override
                public void onShare(String path) {
                    MyShare.shareImage(Home.this, path, "", "com.whatsapp");
                    new Thread(() -> GetDataFromUrl.GetData(URLString.callViewsSharesInspired(false, top.get("insp_id")))).start();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }
}

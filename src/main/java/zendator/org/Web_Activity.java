/*
 * Shows a stored HTML page titled by TempData.Page_Type. onCreate registers the screen in
 * TempData.Activity_Array, sets the title and loads page() into the WebView, and onDestroy removes
 * it again. page() maps the page names known to Home and Home2 to MySession getters, and otherwise
 * searches the category rows of the stored statics JSON by page_name. onResume logs a screen view
 * under the same name.
 */
package zendator.org;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import zendator.utils.GetJsonData;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;

/**
 * One of the site's pages that Home stored (TempData.Page_Type names it), shown as HTML under its
 * name.
 */
public class Web_Activity extends AppCompatActivity {
    TextView txtTitle;
    ImageView imgLeft;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        txtTitle = findViewById(R.id.txtTitle);
        imgLeft = findViewById(R.id.imgLeft);
        webView = findViewById(R.id.webView);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText(TempData.Page_Type);
        // The page text is loaded as data with no base URL, so the WebView fetches nothing to get
        // it.
        webView.loadDataWithBaseURL(null, page(), "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView(TempData.Page_Type + " View");
    }

    @Override
    public void onDestroy() {
        // Removing the screen here matches the add in onCreate; without it the shared list would
        // keep finished activities.
        TempData.Activity_Array.remove(this);
        super.onDestroy();
    }

    /**
     * The stored page of that name (one with no getter of its own, as Testimonials, found by its
     * page_name); "" for a page the site has not given.
     */
    String page() {
        // Read once so every comparison uses the same name. The first match wins, so a name that
        // also appears in the category rows still gets its own getter.
        String type = TempData.Page_Type;
        if (type.equals(Home.Key_Page_AboutUs)) return MySession.getAboutUs(this);
        if (type.equals(Home.Key_Page_JoinWithUs)) return MySession.getjoinwithus(this);
        if (type.equals(Home.Key_Page_Contributors)) return MySession.getContributors(this);
        if (type.equals(Home.Key_Page_GoodLinks)) return MySession.getGoodlinks(this);
        if (type.equals(Home.Key_Page_Updates)) return MySession.getUpdates(this);
        if (type.equals(Home.Key_Page_FAQ)) return MySession.getFaq(this);
        if (type.equals(Home.Key_Page_PrivacyPolicy)) return MySession.getPrivacypolicy(this);
        if (type.equals(Home.Key_Page_Statistics)) return MySession.getStatistics(this);
        if (type.equals(Home2.Key_Page_Subscribe_For_News_Letter)) return MySession.getSubscribe(this);
        if (type.equals(Home2.Key_Page_Disclaimer)) return MySession.getDisclaimer(this);
        // GetJsonData gives an empty list for null or unreadable JSON, so an unknown name falls
        // through to "" instead of failing.
        for (HashMap<String, String> row : GetJsonData.getData(MySession.get(this, MySession.Share_Statics), "category")) {
            if (type.equals(row.get("page_name"))) return row.get("details");
        }
        return "";
    }
}

/*
 * Shows a document in a WebView by loading the Google Docs viewer with the "URL" intent extra
 * appended, and puts the "TITLE" extra in the toolbar title. A non-cancelable progress dialog
 * appears at once. Each onPageFinished reloads the page while isReload is true, and the
 * WebChromeClient clears that flag when it sees a progress value other than 10 or 100; the next
 * finished page then dismisses the dialog. The activity adds itself to TempData.Activity_Array on
 * create and removes itself on destroy, and back presses step through WebView history before
 * closing.
 */
package zendator.onlineclass;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.SetFont;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.io.File;

public class PdfViewActivity extends AppCompatActivity {

    WebView webView;
    /**
     * The intent's "URL" extra is appended to this prefix unchanged, so a value such as a.pdf
     * yields a viewer address ending in url=a.pdf.
     */
    String GoogleDocs="https://docs.google.com/viewer?url=";
    Progress_Dialog pd;
    private static final int MEGABYTE = 1024 * 1024;
    double totalSize;
    int downloadedSize = 0;
    float per = 0;
    File pdfFile=null;
    /**
     * Starts true, so the first page finish triggers a reload. Only the progress callback below
     * sets it to false, and nothing sets it back to true.
     */
    boolean isReload=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        SetStatusBar.set(PdfViewActivity.this, R.color.colorPrimaryDark);
        // Registered here and removed in onDestroy, so the shared list holds this activity only
        // while it exists.
        TempData.Activity_Array.add(PdfViewActivity.this);

        TextView txtTitle=(TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("");
        Typeface tf=SetFont.getNunito(getApplicationContext());
        if(tf!=null){ txtTitle.setTypeface(tf); }


        ImageView imgLeft=(ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pd = new Progress_Dialog(PdfViewActivity.this);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pd.setCanceledOnTouchOutside(false);
        // The user cannot cancel this dialog. In this class it is dismissed in onPageFinished
        // once isReload is false, or before finishing when no URL is given.
        pd.setCancelable(false);
        pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        pd.show();

        webView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom is enabled, while the next line hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any intermediate progress means the viewer is actually loading, so no reload is needed
                if (progress != 10 && progress != 100) {
                    isReload=false;
                }
            }
        });

        String sFile="";
        // With no intent, sFile stays empty and the activity finishes below; a missing extra gives
        // null and is handled the same way.
        if(getIntent()!=null){
            sFile=getIntent().getStringExtra("URL");
            txtTitle.setText(URLString.isNull(getIntent().getStringExtra("TITLE")));
        }

        if(sFile==null || sFile.equals("")){
            pd.dismiss();
            finish();
        }else{
            String sURL=GoogleDocs+""+sFile;
            webView.loadUrl(sURL);
        }

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning true stops every navigation the page starts from loading in this WebView, so
         * links inside the viewer do nothing; the visibility check only logs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view.isShown()) {
                Log.e("WebView", "True-");
            } else {
                Log.e("WebView", "False-");
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("WebView", "onPageFinished-");
            // Each reload ends in another onPageFinished, so the page keeps reloading until the
            // progress callback has set isReload to false.
            if(isReload){
                webView.reload();
                Log.e("WebView", "reload-");
            }else {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only leaves the activity when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        TempData.Activity_Array.remove(PdfViewActivity.this);
        super.onDestroy();
    }
}

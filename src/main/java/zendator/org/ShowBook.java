/*
 * Opens a downloaded PDF book and shows it as a scrolling, zoomable list of rendered page bitmaps,
 * with one list slot per page. CheckAsync opens the PdfRenderer and renders the first pages.
 * Scrolling calls callPrepare, which runs PagePrepareAsync to render pages near the current one
 * and recycle those further away. A typed page number or the resume dialog sets mSearch and runs
 * SearchAsync, which renders around that page and scrolls to it. The page reached is saved in
 * onStop, and share, open-with and zoom actions work on the same file or on the current page's
 * bitmap.
 */
package zendator.org;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import zendator.utils.EncodeImage;
import zendator.utils.MyAsync;
import zendator.utils.MyFunction;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.PDFAvailable;
import zendator.utils.SetStatusBar;
import zendator.utils.StoregePath2;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowBook extends AppCompatActivity {

    /**
     * Its first visible position is the current 0-based page; the scroll listener and callPrepare
     * both read it into mIndex.
     */
    ZoomListView listView;
    public static Context context;
    /**
     * Holds one slot per PDF page, so a page number is also its list index. A slot is null until
     * that page is rendered and again after it is recycled. CheckAsync replaces the whole list,
     * and the adapter is built on that same list.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    EditText edSearch;
    ImageView imgSearch, imgShare;
    LinearLayout laySearch;

    Show_Book_Adapter show_book_adapter;
    PagePrepareAsync pagePrepareAsync;
    int mIndex = 0;
    /**
     * Storage locations from StoregePath2; PDFAvailable.GetPath looks in them to find the local
     * file for the book's url.
     */
    ArrayList<HashMap<String, String>> Path_Array = new ArrayList<>();

    CheckAsync checkAsync;
    /**
     * Absolute path of the local PDF, resolved once in onCreate. CheckAsync opens it and clickOpen
     * hands it to another app.
     */
    String mFilePath;

    /**
     * Number of pages reported by the renderer. It stays 0 when the file is missing or cannot be
     * opened, and the loops, the Back check and the resume dialog all depend on that.
     */
    int mPagesCount=0;
    /**
     * Created in CheckAsync and shared by every render task. onDestroy closes it.
     */
    PdfRenderer renderer;


    SearchAsync searchAsync;
    LastAsync lastAsync;

    /**
     * True while a PagePrepareAsync runs, from onPreExecute to onPostExecute. While it is set,
     * callPrepare starts no second one.
     */
    boolean isCreating = false;
    /**
     * Target page for a jump. It is loaded 1-based from the last-read record, and clickSearch and
     * the resume dialog turn it into the 0-based index that SearchAsync uses.
     */
    int mSearch=0;
    String is3D = "";
        /**
         * Cleared while SearchAsync runs and for two seconds after it. During that time the scroll
         * it causes does not start callPrepare.
         */
        boolean isPageChange=true;
        /**
         * First page rendered by LastAsync. While it is null, reaching the last two pages starts
         * LastAsync again.
         */
        Bitmap mBitmapFirstPage=null;
        /**
         * Tracks whether the search bar is shown, so callAnimSearch knows which way to toggle.
         */
        boolean isSearch=false;

        @Override
        public void onResume() {
            super.onResume();
            MyApplication.getInstance().trackScreenView("Book Reading View");
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_book);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);

        // Path_Array must be filled before the PDF path is resolved on the next line.
        Path_Array = StoregePath2.getPath(getApplicationContext());

        mFilePath = PDFAvailable.GetPath(Path_Array, TempData.ListMap.get(Book_List.Key_url));

        // Placeholder tasks, so the cancel checks in callPrepare, callFirstAsync, callSearch and
        // callLast never see null before the first real run.
        pagePrepareAsync=new PagePrepareAsync();
        checkAsync=new CheckAsync();
        searchAsync=new SearchAsync();
        lastAsync=new LastAsync();

        laySearch=(LinearLayout)findViewById(R.id.laySearch);
        imgSearch=(ImageView)findViewById(R.id.imgSearch);
        imgShare=(ImageView)findViewById(R.id.imgShare);

        edSearch=(EditText)findViewById(R.id.edSearch);

        // The page-number bar starts hidden; callAnimSearch slides it in and out.
        laySearch.setVisibility(View.GONE);


        txtPage=(TextView)findViewById(R.id.txtPage);

        listView=(ZoomListView)findViewById(R.id.listView);

        // A new page window is prepared only when scrolling stops, not on each scroll frame. This
        // keeps rendering to one task per settled position.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Skipped when the list came to rest on the page already prepared, or while a
                    // jump is settling (isPageChange false).
                    if(mIndex!=listView.getFirstVisiblePosition()) {
                        if (isPageChange) {
                            callPrepare();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        // The direct share button is shown only when getPackageInfo finds the WhatsApp package,
        // because the share call targets that package by name.
        if(appInstalledOrNot("com.whatsapp"))
        {
            imgShare.setVisibility(View.VISIBLE);
        }
        else
        {
            imgShare.setVisibility(View.GONE);
        }


        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Installing a fresh, empty VmPolicy replaces any VM policy set before,
                    // including the default check on exposing file Uris to other apps.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                String string_Url=TempData.ListMap.get(Book_List.Key_url);
                MyApplication.getInstance().trackEvent("Share Book","Click","Share Book "+string_Url);


                // The path is resolved again here rather than taken from mFilePath, using the same
                // lookup on the same url.
                String file = PDFAvailable.GetPath(Path_Array, TempData.ListMap.get(Book_List.Key_url));
                MyShare.shareFile(ShowBook.this,file,"application/pdf","com.whatsapp");
            }
        });


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search, Next, Go and Send keys all do the same as the search icon. Returning
                // true consumes the key so the keyboard takes no further action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId== EditorInfo.IME_ACTION_GO|| actionId == EditorInfo.IME_ACTION_SEND) {
                    callAnimSearch();
                    return true;
                }
                return false;
            }
        });


        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAnimSearch();
            }
        });

        // Read before CheckAsync starts, because its onPostExecute uses mSearch to decide whether
        // to offer resuming.
        mSearch= Recent_Read_Data.getLastRead(getApplicationContext(), TempData.ListMap);


        // Everything that renders pages needs the renderer and bitmapArray that this task sets up.
        // Scrolling and jumps only work after it finishes.
        callFirstAsync();


        String string_Url=TempData.ListMap.get(Book_List.Key_url);
        MyApplication.getInstance().trackEvent("Read Book","Click","Read Book "+string_Url);
    }


    /**
     * Returns true when the package manager has an entry for the given package name, and false
     * when it throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri)
    {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onStop() {
        super.onStop();
        // lastReadPage is 1-based, as set by showCount, so reading page index 11 stores "12".
        // onCreate reads it back into mSearch.
        TempData.ListMap.put("PageNumber",""+lastReadPage);
        Recent_Read_Data.addMap(getApplicationContext(), TempData.ListMap);
    }

    @Override
    protected void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();
        // The render tasks open and use the renderer on the serial executor, so it is closed
        // there, after the tasks queued before this.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    try {
                        renderer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Toggles the page-number bar. The first call slides it in. The next call slides it out, and
     * when that animation ends it runs clickSearch with the typed text, so the jump happens after
     * the bar is gone.
     */
    public void callAnimSearch()
    {
        if(  isSearch)
        {
            isSearch=false;
            YoYo.with(Techniques.SlideOutRight)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            clickSearch(edSearch.getText().toString());


                            laySearch.setVisibility(View.GONE);


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .duration(200)
                    .playOn(laySearch);
        }
        else

        {

            isSearch=true;
            YoYo.with(Techniques.SlideInRight)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            laySearch.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .duration(200)
                    .playOn(laySearch);
        }
    }
    /**
     * Starts a fresh SearchAsync for the current mSearch. An earlier instance gets cancel first;
     * on a task that already finished, cancel changes nothing.
     */
    public void callSearch() {

        if(!searchAsync.isCancelled())
        {
            searchAsync.cancel(true);
        }
        searchAsync=new SearchAsync();
        MyAsync.callAsync(searchAsync);
    }
    /**
     * Starts a fresh CheckAsync the same way, cancelling the earlier instance first.
     */
    public void callFirstAsync() {

        if(!checkAsync.isCancelled())
        {
            checkAsync.cancel(true);
        }
        checkAsync=new CheckAsync();
        MyAsync.callAsync(checkAsync);
    }

    /**
     * Converts a 1-based page number typed by the user into an index. It returns true when the
     * jump is started or the page is already current, and false after the invalid-page toast.
     */
    public boolean clickSearch(String string)
    {
        int value=0;
        try
        {
            // Text that is not a number leaves value at 0. That becomes -1 below and is rejected
            // as invalid.
            value=Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Typed "5" gives index 4. It is accepted only if bitmapArray holds more than 4 slots,
        // which is the page count after CheckAsync.
        value=value-1;
        // Typing the page already shown does nothing, but still counts as success.
        if(value==mIndex)
        {
            return true;
        }
        if(value<bitmapArray.size()&&value>=0) {
            mSearch=value;
            callSearch();
            return true;
        }
        else
        {
            ToastMsg.mToastMsg(getApplicationContext(),"Please Enter Valid Page Number",1);
            return false;
        }
    }

    /**
     * Opens the three-way share dialog, for the PDF, a link, or the current page image. It is used
     * when the reader says yes at the end of the book.
     */
    public void clickShare1() {


        ShareDialog rulesDialog = new ShareDialog(ShowBook.this);
        rulesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rulesDialog.setCanceledOnTouchOutside(true);
        rulesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rulesDialog.show();


    }

    /**
     * Writes the current page's bitmap to Temp<index>.jpg under the app's image folder and returns
     * its absolute path. It returns "" when that page is not rendered or the file cannot be
     * opened.
     */
    public String GetImageFromBitmap() {
        // mIndex must be a valid slot. A slot whose page is not rendered returns "" here.
        Bitmap image=bitmapArray.get(mIndex);
        if (image == null)
        {
            return "";
        }

        File file = new File(URLString.getImageVisiblePath(getApplicationContext()));
        if (!file.exists())
        {
            file.mkdirs();
        }
        // Any old file with the same name is deleted first, so the JPEG written below replaces it.
        File filePath = new File(file,"Temp"+mIndex+".jpg");
        if (filePath.exists())
        {
            filePath.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // JPEG at quality 100, the highest setting. The path is returned only after compress
            // has run.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return filePath.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            MyFunction.closeQuietly(out);
        }
        return "";
    }


    /**
     * Asks for confirmation, then hands the local PDF to any app that can view application/pdf.
     */
    public void clickOpen()
    {

        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want open this pdf with other app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        File file=new File(mFilePath);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        // FLAG_ACTIVITY_NO_HISTORY keeps the external viewer out of the back stack
                        // once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void clickFav()
    {

    }

    /**
     * Shows the current page in a zoom dialog. The dialog gets the path of the temporary JPEG, or
     * "" when the page is not rendered.
     */
    public void clickZoom() {

        ImageZoom_Dialog rulesDialog = new ImageZoom_Dialog(ShowBook.this, GetImageFromBitmap());
        rulesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rulesDialog.setCanceledOnTouchOutside(false);
        rulesDialog.show();
    }

    TextView txtPage;
    /**
     * 1-based page last shown by showCount. onStop saves it as the reading position.
     */
    int lastReadPage=0;

    /**
     * True while the page counter is visible or fading in. Later calls then update only the text
     * and start no second fade.
     */
    boolean isText = false;

    /**
     * Receives a 0-based index and a total and shows them 1-based: index 4 of 30 shows "5/30". The
     * counter fades in once, then callCheckTime fades it out.
     */
    public void showCount(int i, int number) {
        i=i+1;
        lastReadPage=i;
        txtPage.setText(i + "/" + number);

        if (!isText) {
            isText = true;
            YoYo.with(Techniques.FadeIn).duration(300).delay(0).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    txtPage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callCheckTime();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(txtPage);
        }
    }

    /**
     * Delay used in callCheckTime, in milliseconds.
     */
    private static final int TIME_INTERVAL = 1000;
    private long mBackPressed;

    /**
     * Checks once a second on the main looper. When TIME_INTERVAL has passed since mBackPressed it
     * hides the counter; otherwise it schedules another check.
     */
    public void callCheckTime() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With mBackPressed at its default 0, this passes on the first check. The counter
                // then fades out about a second after fading in.
                if (mBackPressed + TIME_INTERVAL <= System.currentTimeMillis()) {
                    hideCount();
                } else {
                    callCheckTime();
                }
            }
        }, 1000);
    }

    /**
     * Fades the counter out, and clears isText only when the fade ends, so the next showCount
     * fades it in again.
     */
    public void hideCount() {
        YoYo.with(Techniques.FadeOut).duration(300).delay(0).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                txtPage.setVisibility(View.GONE);
                isText = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(txtPage);
    }
    /**
     * Runs when scrolling settles, and two seconds after a jump. It records the new first visible
     * page and shows the counter. It restarts page rendering around that page unless a render is
     * already running, and may also render the first page.
     */
    public void callPrepare() {


            mIndex = (int) (listView.getFirstVisiblePosition());


        this.runOnUiThread(new Runnable() {
            public void run() {
                if (ShowBook.this instanceof ShowBook) {
                    showCount(mIndex, bitmapArray.size());
                }
            }
        });
        // If a PagePrepareAsync is still running, no new one starts, and the new position waits
        // for the next settled scroll. The task cancelled here has already finished, since
        // isCreating is false.
        if(!isCreating) {
            if (!pagePrepareAsync.isCancelled()) {
                pagePrepareAsync.cancel(true);
            }

            pagePrepareAsync = new PagePrepareAsync();
            MyAsync.callAsync(pagePrepareAsync);
        }

            // Near the end of the book, page 0 is rendered in the background. With 30 slots this
            // happens once mIndex is 28 or more.
            if(mIndex>=bitmapArray.size()-2)
            {
                if(mBitmapFirstPage==null)
                {
                    callLast();
                }
            }
    }


    @Override
    public void onBackPressed() {

        // When the last page is visible, Back offers to share the book instead of leaving.
        // Choosing No there finishes the activity. A book with no pages has nothing to share.
        if (mPagesCount > 0 && listView.getLastVisiblePosition() >= mPagesCount-1) {
            lastShare();
        }
        else
        {
            super.onBackPressed();
        }
        Log.e("listView","="+listView.getLastVisiblePosition());
        Log.e("mPagesCount","="+mPagesCount);
    }

    /**
     * Asks at the end of the book whether to share it. Yes opens the share dialog and stays on the
     * book; No closes the dialog and finishes the activity.
     */
    public void lastShare()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to share that book with your friends?")
                .setTitle("Share Book");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clickShare1();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Restarts LastAsync the same way as the other tasks, cancelling the previous instance first.
     */
    public void callLast() {

        if(!lastAsync.isCancelled())
        {
            lastAsync.cancel(true);
        }
        lastAsync=new LastAsync();
        MyAsync.callAsync(lastAsync);
    }


    // Renders the pages around the current one and frees the bitmaps of pages further away
    private class PagePrepareAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the background work begins, so callPrepare cannot queue an overlapping
            // render of the same pages.
            isCreating = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The render window is strictly between minus and plus. For mIndex 20 that is pages 13
            // to 27, and only empty slots among them are rendered.
            int minus = mIndex-8;
            int plus = mIndex + 8;

            for (int i = 0; i < mPagesCount; i++) {

                if (i < plus && i>minus) {
                    if (bitmapArray.get(i)==null) {
                        Bitmap bitmap = getBitmap(renderer.openPage(i));
                        if (bitmap != null) {
                           bitmapArray.set(i,bitmap);
                            final int finalI = i;
                            if(minus==finalI)
                            {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            show_book_adapter.notifyDataSetChanged();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }


            // Frees pages outside minus..plus. For mIndex 20 that is below 12 and above 28, so
            // pages 12 and 28 keep a bitmap they already have. The adapter may show a freed slot
            // again only after onPostExecute notifies it.
            for (int i = 0; i < bitmapArray.size(); i++) {

                if ((i > plus || i<minus)) {
                    if (bitmapArray.get(i)!=null) {
                        try {
                            bitmapArray.get(i).recycle();
                            bitmapArray.set(i, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            System.gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared on the UI thread after the loops finish, which lets the next settled scroll
            // start a new task.
            isCreating = false;
            try {
                show_book_adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders page 0 into mBitmapFirstPage in the background. A failed render leaves the field as
     * it was.
     */
    private class LastAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Bitmap bitmap = getBitmap(renderer.openPage(0));
                if (bitmap != null) {
                    mBitmapFirstPage=bitmap;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Opens the PDF behind a progress dialog and fills bitmapArray. It then records the book in
     * the recent list, attaches the adapter and offers to resume at the last-read page.
     */
    private class CheckAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new Progress_Dialog(ShowBook.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // The list is replaced on the UI thread before the background work starts, so pages
            // from any earlier run are not kept.
            bitmapArray =new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("FilePath","-"+mFilePath);
            File mFile=new File(mFilePath);
            // A missing file leaves bitmapArray empty and mPagesCount unchanged. The adapter then
            // shows no pages.
            if(mFile.exists())
            {
                try {
                    renderer = new PdfRenderer(ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY));
                    mPagesCount = renderer.getPageCount();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Adds exactly one entry per page, so the list size matches mPagesCount. Only the
                // first five pages (0 to 4) are rendered now; the rest start as null for
                // PagePrepareAsync to fill.
                for (int i = 0; i < mPagesCount; i++) {


                    if (i < 5 ) {
                        Bitmap bitmap = getBitmap(renderer.openPage(i));
                        if (bitmap != null) {
                            bitmapArray.add(bitmap);
                        }
                        else
                        {
                            bitmapArray.add(null);
                        }
                    }
                    else
                    {
                        bitmapArray.add(null);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(pd.isShowing())
            {
                pd.dismiss();
            }

            // The book is removed from the recent list and added again, so one book does not
            // appear twice. moduleType picks which recent list is used, 0 or 1.
            if (TempData.moduleType == 0) {
                MySession.removeRecent(getApplicationContext(), TempData.ListMap.get(Book_List.Key_url));
                MySession.addRecent(getApplicationContext(), TempData.ListMap);

            } else if (TempData.moduleType == 1) {
                MySession.removeRecentChildren(getApplicationContext(), TempData.ListMap.get(Book_List.Key_url));
                MySession.addRecentChildren(getApplicationContext(), TempData.ListMap);
            }

            // Built after the background work has filled bitmapArray, so the adapter starts with
            // every page slot present.
            show_book_adapter = new Show_Book_Adapter(ShowBook.this, bitmapArray);
            show_book_adapter.notifyDataSetChanged();
            listView.setAdapter(show_book_adapter);
            listView.smoothScrollToPosition(mIndex);
            show_book_adapter.notifyDataSetChanged();

            // mSearch comes from the last-read record. Any value above 0 offers to resume there,
            // in a book that opened.
            if(mSearch>0 && mPagesCount>0) {
                LastReadDialog rulesDialog = new LastReadDialog(ShowBook.this);
                rulesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rulesDialog.setCanceledOnTouchOutside(true);
                rulesDialog.setCancelable(true);
                rulesDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                rulesDialog.show();
            }
        }
    }

    /**
     * Jumps to the page in mSearch behind a progress dialog. It renders a small window around that
     * page, scrolls there, and then returns control to the scroll listener.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new Progress_Dialog(ShowBook.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // Cleared before any scrolling happens, so the listener ignores the programmatic
            // scroll until the delayed callPrepare runs.
            isPageChange=false;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            mPagesCount = renderer.getPageCount();

            // Only pages strictly within 3 of the target are rendered, so for mSearch 20 that is
            // pages 18 to 22. callPrepare, run once the jump has settled, then fills the wider window of 8.
            int minus = mSearch-3;
            int plus = mSearch + 3;

            for (int i = 0; i < mPagesCount; i++) {


                if (i < plus&& i>minus) {
                    if (bitmapArray.get(i)==null) {
                        Bitmap bitmap = getBitmap(renderer.openPage(i));
                        if (bitmap != null) {
                            bitmapArray.set(i, bitmap);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(pd.isShowing())
            {
                pd.dismiss();
            }

            // The jump target becomes the current page before scrolling, so the delayed
            // callPrepare prepares the window around the page that was reached.
            mIndex=mSearch;
            show_book_adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(mIndex);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPageChange=true;
                    // The renderer is closed once the screen is gone.
                    if (!isDestroyed()) {
                        callPrepare();
                    }
                }
            }, 2000);
        }
    }



    /**
     * Renders one PDF page into a new ARGB_8888 bitmap and closes the page. It then returns the
     * result of EncodeImage.ShrinkBitmap with 2048. On an exception it returns whatever was
     * assigned so far, which is null if the bitmap was never created.
     */
    public Bitmap getBitmap(PdfRenderer.Page page) {

        Bitmap bitmap=null;
        try {


            // PDF page sizes are in points, 72 to the inch, so this scales them to the screen's
            // dots per inch. A 612-point-wide page at 420 dpi gives 612*420/72 = 3570 pixels.
            int mWidth = (int) (page.getWidth()  * getResources().getDisplayMetrics().densityDpi / 72);
            int mHeight = (int) (page.getHeight()  * getResources().getDisplayMetrics().densityDpi / 72);
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Each opened page is closed after rendering. PdfRenderer allows only one open page at
            // a time, so the next openPage needs this.
            page.close();
            bitmap= EncodeImage.ShrinkBitmap(bitmap,2048);

        } catch (Exception e) {
            e.printStackTrace();
        }

       return bitmap;
    }
    /**
     * Converts density-independent pixels to pixels, with 160 dpi as the baseline. 16 dp at 480
     * dpi gives 48 px.
     */
    public static float convertDpToPixel(float dp, Context context){

        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }





    /**
     * Offers to resume reading. It shows the stored 1-based page from mSearch; Yes jumps there,
     * and No or a tap on the background just closes it.
     */
    public class LastReadDialog extends Dialog {
        public Context c;
        TextView txtMsg;
        RelativeLayout layMain;
        LinearLayout layNo,layYes;
        public LastReadDialog(Activity a) {
            super(a,R.style.MYDIALOG);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(R.layout.last_read_dialog);

            layNo=(LinearLayout)findViewById(R.id.layNo);
            layYes=(LinearLayout)findViewById(R.id.layYes);
            layMain=(RelativeLayout) findViewById(R.id.layMain);
            txtMsg=(TextView)findViewById(R.id.txtMsg);

            // mSearch is still the 1-based stored value here, so it matches the page number the
            // counter showed.
            txtMsg.setText("Do You Want To Read Continue?"+"\n\n"+"You Have Read Last Time Page At "+mSearch);


            layMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            layNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });



            layYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes jumps to the last-read page loaded in onCreate. It is stored 1-based, and
                    // the jump takes a 0-based index.
                    mSearch--;
                    callSearch();
                    dismiss();
                }
            });

        }
    }

    /**
     * Offers three share options. Writing the current page to a temporary JPEG happens once, when
     * the dialog is created.
     */
    public class ShareDialog extends Dialog {
        public Context c;

        LinearLayout laySharePDF,layShareLink,layShareImage;

        File imageFile;

        public ShareDialog(Activity a) {
            super(a,R.style.MYDIALOG);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            setContentView(R.layout.share_dialog);


            laySharePDF=(LinearLayout)findViewById(R.id.laySharePDF);
            layShareLink=(LinearLayout)findViewById(R.id.layShareLink);
            layShareImage=(LinearLayout)findViewById(R.id.layShareImage);

            // When the current page has no bitmap, the path is "" and imageFile does not exist.
            // Both image-based options then show the error toast instead.
            String imgPath = GetImageFromBitmap();
            imageFile =new File(imgPath);



            laySharePDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The PDF is shared with an empty package name, so unlike the toolbar button
                    // it is not tied to WhatsApp.
                    String file = PDFAvailable.GetPath(Path_Array, TempData.ListMap.get(Book_List.Key_url));
                    MyShare.shareFile(ShowBook.this,file,"application/pdf","");

                    dismiss();
                }
            });

            layShareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The link option shares the page image together with text holding the book's
                    // url.
                    if (imageFile.exists()) {
                        String biuldString="Read Pdf From : "+TempData.ListMap.get(Book_List.Key_url);
                        MyShare.shareImage(ShowBook.this,imageFile.getAbsolutePath(),biuldString,"");
                    } else {

                        ToastMsg.mToastMsg(getApplicationContext(), "Oops! something wrong please try again.", 0);

                    }
                    dismiss();
                }
            });

            layShareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                        // Same call as the link option: the page image plus the url text.
                        if (imageFile.exists()) {
                            String biuldString="Read Pdf From : "+TempData.ListMap.get(Book_List.Key_url);
                            MyShare.shareImage(ShowBook.this,imageFile.getAbsolutePath(),biuldString,"");
                        } else {

                        ToastMsg.mToastMsg(getApplicationContext(), "Oops! something wrong please try again.", 0);

                    }
                    dismiss();
                }
            });
        }
    }

}

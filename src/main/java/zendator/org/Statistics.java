/*
 * Shows statistics read from the session store: book, video, audio, image and good-news totals,
 * plus children, social and impact groups. onCreate binds every text view and then calls
 * callSetData, which pulls each count from a MySession getter and writes it behind an English
 * label; nothing is fetched or refreshed after that. The activity registers itself in
 * TempData.Activity_Array on create and removes itself on destroy. Both the header's left image
 * and the back key end it through back().
 */
package zendator.org;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zendator.utils.ConnectionDetector;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;

public class Statistics extends AppCompatActivity {

    public static final String Key_category_name_eng = "category_name_eng";
    public static final String Key_category_name_tel = "category_name_tel";
    public static final String Key_total_shared = "total_shared";
    public static final String Key_total_download = "total_download";
    ConnectionDetector cn;
    TextView txtA1, txtA2, txtATitle, txtB1, txtB2, txtB3, txtBTitle, txtI1, txtITitle, txtI2, txtI3, txtTitle, txtV1, txtV2, txtVTitle, txtCB1, txtCB2, txtCI1, txtCI2;
    TextView txtCV1, txtCV2, txtSocialV1, txtSocialV2, txtSocialI1, txtSocialI2, txtImpactV1, txtImpactV2, txtImpactV3;
    TextView txtGoodNews1, txtGoodNews2, txtGoodNews3;
    ImageView imgLeft;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the screen name is reported each time, not
        // once per creation.
        MyApplication.getInstance().trackScreenView("Statics View");
    }

    @Override
    public void onDestroy() {
        // Removing before super.onDestroy undoes the add made in onCreate, keeping the shared
        // activity list in step with live instances.
        TempData.Activity_Array.remove(Statistics.this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Paired with the removal in onDestroy; the instance stays in the shared list until then.
        TempData.Activity_Array.add(Statistics.this);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Statistics");

        imgLeft = findViewById(R.id.imgLeft);
        // Same exit path as the back key, so both close the screen through back().
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        txtBTitle = findViewById(R.id.txtBTitle);
        txtVTitle = findViewById(R.id.txtVTitle);
        txtATitle = findViewById(R.id.txtATitle);
        txtITitle = findViewById(R.id.txtITitle);

        txtB1 = findViewById(R.id.txtB1);
        txtB2 = findViewById(R.id.txtB2);
        txtB3 = findViewById(R.id.txtB3);

        txtV1 = findViewById(R.id.txtV1);
        txtV2 = findViewById(R.id.txtV2);

        txtA1 = findViewById(R.id.txtA1);
        txtA2 = findViewById(R.id.txtA2);

        txtI1 = findViewById(R.id.txtI1);
        txtI2 = findViewById(R.id.txtI2);
        txtI3 = findViewById(R.id.txtI3);

        txtCI1 = findViewById(R.id.txtCI1);
        txtCI2 = findViewById(R.id.txtCI2);

        // Fields may be assigned more than once in this block; the last assignment before
        // callSetData decides which view gets written, so txtI1 and txtI2 end bound to R.id.txtI1
        // and R.id.txtI2.
        txtI1 = findViewById(R.id.txtCB1);
        txtI2 = findViewById(R.id.txtI2);

        txtI1 = findViewById(R.id.txtI1);
        txtI2 = findViewById(R.id.txtI2);

        txtCB1 = findViewById(R.id.txtCB1);
        txtCB2 = findViewById(R.id.txtCB2);

        txtCV1 = findViewById(R.id.txtCV1);
        txtCV2 = findViewById(R.id.txtCV2);

        txtCI1 = findViewById(R.id.txtCI1);
        txtCI2 = findViewById(R.id.txtCI2);

        txtSocialV1 = findViewById(R.id.txtSocialV1);
        txtSocialV2 = findViewById(R.id.txtSocialV2);
        txtSocialI1 = findViewById(R.id.txtSocialI1);
        txtSocialI2 = findViewById(R.id.txtSocialI2);

        txtImpactV1 = findViewById(R.id.txtImpactV1);
        txtImpactV2 = findViewById(R.id.txtImpactV2);
        txtImpactV3 = findViewById(R.id.txtImpactV3);

        txtGoodNews1 = findViewById(R.id.txtGoodNews1);
        txtGoodNews2 = findViewById(R.id.txtGoodNews2);
        txtGoodNews3 = findViewById(R.id.txtGoodNews3);

        cn = new ConnectionDetector(getApplicationContext());
        // Must run after all the lookups above, since it writes to every text field; calling it
        // earlier would hit unassigned fields and throw NullPointerException.
        callSetData();
    }

    /**
     * The integer second argument picks which count a getter returns, and one getter is called
     * with several selectors for the lines of a section. Each result is concatenated unchanged, so
     * if a getter returns null the word "null" appears after the label.
     */
    public void callSetData() {
        // Section titles are fixed escaped strings set in code rather than in the layout, and
        // nothing changes them after this call.
        txtBTitle.setText("\u0c09\u0c1a\u0c3f\u0c24 \u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 \u0c2a\u0c41\u0c38\u0c4d\u0c24\u0c15\u0c3e\u0c32\u0c41");
        txtVTitle.setText("\u0c35\u0c40\u0c21\u0c3f\u0c2f\u0c4b \u0c2a\u0c4d\u0c30\u0c35\u0c1a\u0c28\u0c3e\u0c32\u0c41");
        txtATitle.setText("\u0c06\u0c21\u0c3f\u0c2f\u0c4b \u0c2a\u0c4d\u0c30\u0c35\u0c1a\u0c28\u0c3e\u0c32\u0c41");
        txtITitle.setText("\u0c2e\u0c48\u0c02\u0c21\u0c4d \u0c2e\u0c47\u0c28\u0c47\u0c1c\u0c4d\u0c2e\u0c46\u0c02\u0c1f\u0c4d");

        // For books the selectors 1, 2 and 3 feed the Books, Downloads and Shares lines below, in
        // that order.
        String totalBook = MySession.getTotalBook(getApplicationContext(), 1);
        String totalDownload = MySession.getTotalBook(getApplicationContext(), 2);
        String totalShare = MySession.getTotalBook(getApplicationContext(), 3);

        String totalVideo = MySession.getTotalVideo(getApplicationContext(), 1);
        String totalVideoView = MySession.getTotalVideo(getApplicationContext(), 2);

        String totalAudio = MySession.getTotalAudio(getApplicationContext(), 1);
        String totalAudioView = MySession.getTotalAudio(getApplicationContext(), 2);

        String totalImage = MySession.getTotalImage(getApplicationContext(), 1);
        String totalImageView = MySession.getTotalImage(getApplicationContext(), 2);
        // Selector 4 is used here while 3 is skipped, so the image section's Downloads line comes
        // from the fourth value.
        String totalImageDownload = MySession.getTotalImage(getApplicationContext(), 4);

        String totalGoodnews = MySession.getTotalGoodnews(getApplicationContext(), 1);
        String totalGoodnewsView = MySession.getTotalGoodnews(getApplicationContext(), 2);
        String totalGoodnewsShare = MySession.getTotalGoodnews(getApplicationContext(), 3);

        txtB1.setText("Books: " + totalBook);
        txtB2.setText("Downloads: " + totalDownload);
        txtB3.setText("Shares: " + totalShare);

        txtV1.setText("Pravachanams: " + totalVideo);
        txtV2.setText("Views: " + totalVideoView);

        txtA1.setText("Pravachanams: " + totalAudio);
        txtA2.setText("Plays: " + totalAudioView);

        txtI1.setText("Images: " + totalImage);
        txtI2.setText("Views: " + totalImageView);
        txtI3.setText("Downloads: " + totalImageDownload);

        txtGoodNews1.setText("Total: " + totalGoodnews);
        txtGoodNews2.setText("Views: " + totalGoodnewsView);
        txtGoodNews3.setText("Shares: " + totalGoodnewsShare);

        // Children figures come from their own getters and fill the CB, CV and CI views; for
        // books, selector 2 is shown under a Views label, unlike the Downloads label of the main
        // book section.
        String totalCBook = MySession.getTotalBookChildren(getApplicationContext(), 1);
        String totalCBookView = MySession.getTotalBookChildren(getApplicationContext(), 2);
        String totalCBookDownload = MySession.getTotalBookChildren(getApplicationContext(), 3);

        String totalCVideo = MySession.getTotalVideoChildren(getApplicationContext(), 1);
        String totalCVideoView = MySession.getTotalVideoChildren(getApplicationContext(), 2);

        String totalCImage = MySession.getTotalImageChildren(getApplicationContext(), 1);
        String totalCImageView = MySession.getTotalImageChildren(getApplicationContext(), 2);

        txtCB1.setText("Books: " + totalCBook);
        txtCB2.setText("Views: " + totalCBookView);

        txtCV1.setText("Videos: " + totalCVideo);
        txtCV2.setText("Views: " + totalCVideoView);

        txtCI1.setText("Images: " + totalCImage);
        txtCI2.setText("Views: " + totalCImageView);

        String totalSocialVideo = MySession.getTotalVideoSocial(getApplicationContext(), 1);
        String totalSocialVideoView = MySession.getTotalVideoSocial(getApplicationContext(), 2);

        String totalSocialImage = MySession.getTotalImageSocial(getApplicationContext(), 1);
        String totalSocialImageView = MySession.getTotalImageSocial(getApplicationContext(), 2);

        txtSocialV1.setText("Videos: " + totalSocialVideo);
        txtSocialV2.setText("Views: " + totalSocialVideoView);
        txtSocialI1.setText("Images: " + totalSocialImage);
        txtSocialI2.setText("Views: " + totalSocialImageView);

        String totalImpactVideo = MySession.getTotalVideoImpact(getApplicationContext(), 1);
        String totalImpactVideoView = MySession.getTotalVideoImpact(getApplicationContext(), 2);
        String totalImpactVideoShare = MySession.getTotalVideoImpact(getApplicationContext(), 3);

        txtImpactV1.setText("Videos: " + totalImpactVideo);
        txtImpactV2.setText("Views: " + totalImpactVideoView);
        txtImpactV3.setText("Shares: " + totalImpactVideoShare);
    }

    public void back() {
        // finish() ends only this activity; its TempData entry is removed later in onDestroy.
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}

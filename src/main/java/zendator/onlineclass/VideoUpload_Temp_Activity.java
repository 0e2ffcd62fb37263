/*
 * An activity that shows the video upload layout and keeps its upload container; no listeners or
 * upload work are attached in this code.
 */
package zendator.onlineclass;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import zendator.org.R;

public class VideoUpload_Temp_Activity extends AppCompatActivity{

    LinearLayout layUpload;
    /**
     * A MIME pattern matching any video type.
     */
    private static String VIDEO_FILE_FORMAT = "video/*";
    String TAG = "Video Upload";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_upload_temp_activity);

        layUpload = (LinearLayout) findViewById(R.id.layUpload);

    }
}

/*
 * Plays a video named by an intent URL and downloads it first when no local copy exists. onCreate
 * derives a remote address, a hidden temp path and a visible download path from the same URL path
 * and creates their folders. It then either plays the visible copy through file2Uri or starts
 * DownloadAsync. DownloadAsync writes into the temp file, resuming with an HTTP Range request when
 * that file already exists, and reports percentages; onPostExecute copies a finished file to the
 * visible path and plays it. file2Uri scans the file and hands a URI to prepareVideo, which builds
 * the ExoPlayer on the UI thread; onDestroy cancels the task and releases the player.
 */
package zendator.onlineclass;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.squareup.picasso.Picasso;

import zendator.org.R;
import zendator.utils.MyFunction;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OnlineChat_VideoPlayerActivity extends AppCompatActivity {

    ProgressBar progressBar;
    TextView txtProgress;
    /**
     * FileWebPath is the full remote address, sTempPathPath the partial-download file,
     * sfileInternalPath the finished copy, and sFileURL the URL path shared by both local paths.
     */
    String FileWebPath = "", sTempPathPath = "", sfileInternalPath = "", sThumbPath = "", sFileURL = "";
    DownloadAsync downloadAsync;
    StyledPlayerView playerView;
    ExoPlayer player;
    ImageView imgOriantation, imgBG;
    View vBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_chat_video_player_activity);
        SetStatusBar.set(this, R.color.clr_Black);
        imgBG = (ImageView) findViewById(R.id.imgBG);
        vBlack = findViewById(R.id.vBlack);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        playerView = (StyledPlayerView) findViewById(R.id.playerView);
        imgOriantation = (ImageView) findViewById(R.id.imgOriantation);
        // The player and the rotate button stay hidden until prepareVideo runs; until then the
        // thumbnail and progress are shown.
        imgOriantation.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
        progressBar.setMax(100);
        progressBar.setProgress(0);


        // Switches to fixed landscape or fixed portrait, depending on the current configuration.
        imgOriantation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        });
        if (getIntent() != null) {
            sFileURL = URLString.isNull(getIntent().getStringExtra("URL"));
            sThumbPath = URLString.isNull(getIntent().getStringExtra("THUMB"));
        }
        // An empty URL closes the activity before any thumbnail, path or download work is done.
        if (sFileURL.equals("")) {
            finish();
            return;
        }
        // Spaces are encoded so the thumbnail URL can load. Picasso shows temp_image while loading
        // and on failure.
        sThumbPath = sThumbPath.replaceAll(" ", "%20");
        Picasso.get()
                .load(sThumbPath).error(R.drawable.temp_image)
                .placeholder(R.drawable.temp_image)
                .into(imgBG);
        // A full URL is fetched from its own host; the local copies follow its path
        FileWebPath = sFileURL.contains("://") ? sFileURL : "https://www.zendator.org" + sFileURL;
        sFileURL = sFileURL.replaceFirst("^https?://[^/]*", "");

        sTempPathPath = URLString.getPDFHidePath(this) + sFileURL;
        sfileInternalPath = URLString.getDownloadVisiblePathNew() + sFileURL;
        try {
            // Creates the parent folder of the finished copy. A path with no "/" makes substring
            // throw, and that exception is only logged.
            String path = sfileInternalPath.substring(0, sfileInternalPath.lastIndexOf("/"));
            File filepath = new File(path);
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
        } catch (Exception X) {
            Log.e("error", X.toString() + "");

        }
        try {
            String path = sTempPathPath.substring(0, sTempPathPath.lastIndexOf("/"));
            File filepath = new File(path);
            if (!filepath.exists()) {
                filepath.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created here so that onDestroy and callDownload always have an instance, even when a
        // local copy is played.
        downloadAsync = new DownloadAsync();
        File file = new File(sfileInternalPath);
        // An existing visible copy is played without any network request.
        if (file.exists()) {
            file2Uri(sfileInternalPath);
        } else {
            callDownload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling sets the flag that doInBackground checks inside its read loop.
        if (downloadAsync != null) {
            downloadAsync.cancel(true);
        }

        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * May be called from the media scanner callback thread, so the player is built inside
     * runOnUiThread. Each call builds a new ExoPlayer, and the player field points to the latest
     * one.
     */
    public void prepareVideo(Uri mUri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerView.setVisibility(View.VISIBLE);
                imgOriantation.setVisibility(View.VISIBLE);
                player = new ExoPlayer.Builder(getApplicationContext()).build();
                playerView.setPlayer(player);
                MediaItem mediaItem = MediaItem.fromUri(mUri);
                player.setMediaItem(mediaItem);
                player.prepare();
                player.play();
            }
        });
    }

    /**
     * An AsyncTask can be executed only once, so a fresh instance is created and executed on each
     * call.
     */
    public void callDownload() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }
        downloadAsync = new DownloadAsync();
        downloadAsync.execute();
    }

    /**
     * Copies sourceFile to destinationPath in 1 MB chunks, creating the destination folder first.
     * On IOException the output is closed and the partial destination is deleted; the finally
     * block then closes both streams quietly.
     */
    public static void copyFormFile(File sourceFile, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(sourceFile);
            String destPath = "";
            try {
                destPath = destinationPath.substring(0, destinationPath.lastIndexOf("/"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            File destinationFile = new File(destPath);
            if (!destinationFile.exists()) {
                destinationFile.mkdirs();
            }
            out = new FileOutputStream(destinationPath);
            byte[] buf = new byte[1024 * 1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            long amount = 0;
            try {
                amount = destinationPath.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (amount > 0) {
                sourceFile.deleteOnExit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyFunction.closeQuietly(out);
            new File(destinationPath).delete();
        } finally {
            MyFunction.closeQuietly(in, out);
        }
    }

    /**
     * Tries a plain delete, then a delete through the canonical path, then Context.deleteFile by
     * name, which only touches the app's private files folder. If the file still exists, it falls
     * back to deleteOnExit.
     */
    public void deleteFiles(String url) {
        File file = null;
        try {
            file = new File(url);
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                    if (file.exists()) {
                        deleteFile(file.getName());
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }

            if (file.exists()) {
                file.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Calls StrictMode.disableDeathOnFileUriExposure by reflection and installs an empty VM
     * policy, so that passing file URIs does not trip that check. Any exception from the scan
     * setup is swallowed.
     */
    public void file2Uri(String apkPath) {
        try {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            MediaScannerConnection.scanFile(this, new String[]{apkPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            String sUri = "" + uri;
                            Uri videoURI = uri;
                            // A null URI becomes "null" through string concatenation, so both an
                            // empty and a null scan result fall back to a file URI.
                            if (sUri.equals("") || sUri.toLowerCase().equals("null")) {
                                videoURI = Uri.fromFile(new File(apkPath));
                            }
                            // On API 27 and above a FileProvider URI replaces whatever the scanner
                            // returned. FileProvider needs a provider declared with the authority
                            // of the package name plus ".provider".
                            if (Build.VERSION.SDK_INT > 26) {
                                videoURI = FileProvider.getUriForFile(OnlineChat_VideoPlayerActivity.this, getPackageName() + ".provider", new File(apkPath));
                            }

                            prepareVideo(videoURI);
                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * Every path through doInBackground returns null; onPostExecute judges success only by
     * downloadPercentage.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {
        int downloadPercentage = 0;
        /**
         * Sets the connect and read timeouts to one hour each, 3,600,000 ms.
         */
        int TIME_OUT = 60 * 60 * 1000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the percentage text and progress bar before each run.
            txtProgress.setText("00%");
            progressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(String... aurl) {
            Log.e("FileWebPath", "=" + FileWebPath);
            int count;
            HttpURLConnection rulConnection = null;
            BufferedInputStream bis = null;
            RandomAccessFile fos = null;
            try {
                URL url = new URL(FileWebPath.replaceAll(" ", "%20"));
                rulConnection = (HttpURLConnection) url.openConnection();
                File destination = new File(sTempPathPath);
                // Resume a partial download from where the temp file ends
                if (destination.exists()) {
                    rulConnection.setAllowUserInteraction(true);
                    // For example, a 5,000,000-byte temp file sends "bytes=5000000-".
                    rulConnection.setRequestProperty("Range", "bytes=" + destination.length() + "-");
                }

                rulConnection.setConnectTimeout(TIME_OUT);
                rulConnection.setReadTimeout(TIME_OUT);
                rulConnection.connect();

                // The write offset comes from the server's Content-Range reply, not from the local
                // file length. "bytes=" is six characters, the same length as "bytes ", so "bytes
                // 5000000-9999999/10000000" yields "5000000". The fallback strips any non-digits.
                String partialLength = rulConnection.getHeaderField("content-range");
                long fileStart = 0;
                if (partialLength != null) {
                    String[] tmp = partialLength.substring("bytes=".length()).split("-");
                    try {
                        fileStart = Long.valueOf(tmp[0]);
                    } catch (NumberFormatException errorStart) {
                        Log.e("Download Error 1", errorStart.toString() + "");
                        String newTemp = tmp[0].replaceAll("[^0-9]", "");
                        fileStart = Long.valueOf(newTemp);
                    }
                }

                // Without Content-Range the server sent the whole file, so the old temp file is
                // dropped and writing restarts at offset 0; opening in "rw" mode creates it again.
                if (partialLength == null && destination.exists()) {
                    destination.delete();
                }

                InputStream is;
                // For status 400 or above, nothing is written and the run counts as failed.
                if (rulConnection.getResponseCode() >= 400) {
                    return null;
                } else {
                    is = rulConnection.getInputStream();
                }

                // Total is the resume offset plus the remaining body length, e.g. 5,000,000 +
                // 5,000,000 = 10,000,000. It stays -1 when the length is unknown.
                String contentLength = rulConnection.getHeaderField("content-length");
                long total = contentLength == null ? -1 : Long.parseLong(contentLength.trim()) + fileStart;
                bis = new BufferedInputStream(is);

                fos = new RandomAccessFile(destination, "rw");
                // Writing starts at the server-given offset and overwrites everything from there
                // onward.
                fos.seek(fileStart);
                byte data[] = new byte[1024];

                long finishedSize = fileStart;
                int currentPro = 0;
                while ((count = bis.read(data, 0, 1024)) != -1) {
                    // Reading stops once 100% has been reached.
                    if (currentPro == 100) {
                        break;
                    }

                    // A cancelled task stops only at 95% or below; above that it keeps reading to
                    // the end.
                    if (isCancelled()) {
                        if (currentPro <= 95) {
                            break;
                        }
                    }

                    finishedSize += count;
                    fos.write(data, 0, count);
                    // When the length is unknown, no progress is published inside the loop.
                    if (total <= 0)
                        continue;
                    // For example, 7,500,000 of 10,000,000 bytes gives 75. The multiplication is
                    // done in long.
                    currentPro = (int) ((finishedSize * 100) / total);
                    publishProgress("" + currentPro);

                }
                // Without a known length, reaching the end of the stream means the file is complete.
                if (total <= 0 && !isCancelled()) {
                    publishProgress("100");
                }

                // The finally block closes these quietly again and also disconnects the
                // connection, including on error paths.
                fos.close();
                bis.close();

            } catch (MalformedURLException urlce) {
                Log.e("Url Error", urlce.toString() + "");
            } catch (Exception error) {
                Log.e("Download Error 2", error.toString() + "");
            } finally {
                MyFunction.closeQuietly(fos, bis);
                if (rulConnection != null) {
                    rulConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Non-numeric progress counts as 0 and is then ignored by the check below.
            int progressPercentage = 0;
            try {
                progressPercentage = Integer.parseInt(progress[0]);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // Only increasing values update the UI; single digits are zero-padded, so 7 shows as
            // "07%".
            if (progressPercentage > downloadPercentage) {
                downloadPercentage = progressPercentage;
                String str_progress = "" + downloadPercentage;
                if (str_progress.length() == 1) {
                    str_progress = "0" + str_progress;
                }
                txtProgress.setText(str_progress + "%");
                progressBar.setProgress(downloadPercentage);
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Reaching 100% counts as complete: the file is copied to the visible path, played, and
            // the temp file removed. Otherwise the temp file is deleted, so a later attempt starts
            // from zero, and the activity closes.
            if (downloadPercentage >= 100) {
                txtProgress.setText("100%");
                try {
                    copyFormFile(new File(sTempPathPath), sfileInternalPath);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                txtProgress.setVisibility(View.GONE);
                // The visible copy is played only if it exists after the copy step; otherwise the
                // user is told and the activity closes.
                if (new File(sfileInternalPath).exists()) {
                    file2Uri(sfileInternalPath);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", 1);
                    finish();
                }
                // Playback uses the visible copy, so removing the temp file after file2Uri starts
                // does not affect it.
                deleteFiles(sTempPathPath);
            } else {
                deleteFiles(sTempPathPath);
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", 1);
                finish();
            }
        }

    }


}

/*
 * Downloads a remote file into a hidden temporary path, copies it to a visible download folder
 * once complete, and then opens or shares it, all from a dialog the user cannot dismiss by touch
 * or back. The constructor derives the full web address and the two local paths. onCreate either
 * reuses a visible copy that already exists or starts DownloadAsync, whose callbacks update the
 * dialog's progress text. On completion, onPostExecute copies the temp file, hands the visible
 * path to openFile or callShare, and deletes the temp file. The onSelectListener hears onOpen with
 * the visible path, or onCancel after a cancel or a failed download.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zendator.org.R;
import zendator.utils.MyFunction;
import zendator.utils.MyShare;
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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class Downloading_Dialog extends Dialog {
    public Activity mActivity;
    LinearLayout layProgress, layShareNow;
    TextView txtFilePath, txtProgress;
    CardView crdCancel, crdOpen;
    /**
     * Absolute URL fetched by DownloadAsync, set once in the constructor.
     */
    String FileWebPath = "";
    DownloadAsync downloadAsync;
    /**
     * Working copy written during the download; its current length sets the resume offset, and it
     * is deleted at the end of onPostExecute.
     */
    String sTempPathPath = "";
    /**
     * Visible destination; if it exists in onCreate the download is skipped, and if it exists
     * after the copy the run counts as a success.
     */
    String sfileInternalPath = "";
    /**
     * When true, a finished or already present file is shared instead of opened.
     */
    boolean isDirectShare = false;
    private onSelectListener onSelectListener;

    /**
     * Only prepares the paths and folders; nothing is fetched until onCreate runs, and fileUrl
     * must be non-null.
     */
    public Downloading_Dialog(Activity mActivity, String fileUrl, boolean isDirectShare, onSelectListener onSelectListener) {
        super(mActivity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.mActivity = mActivity;
        this.isDirectShare = isDirectShare;
        this.onSelectListener = onSelectListener;

        // Stripping the known host turns a full address into a site-relative path such as
        // /files/a.pdf, which is then appended both to the host and to each local base directory.
        fileUrl = fileUrl.replace("http://www.learning.example","");
        fileUrl = fileUrl.replace("https://www.learning.example","");
        Log.e("fileUrl","="+fileUrl);

        // An address that still contains http after stripping points to another host and is used
        // unchanged; otherwise the https host is prepended to the relative path.
        if (!fileUrl.toLowerCase(Locale.ROOT).contains("http"))
            FileWebPath = "https://www.learning.example" + fileUrl;
        else
            FileWebPath = fileUrl;
        Log.e("FileWebPath","="+FileWebPath);

        // Both local paths end in the same relative tail, so the temp copy and the visible copy
        // mirror each other's subfolders.
        sTempPathPath = resolveInside(URLString.getPDFHidePath(mActivity), fileUrl);
        Log.e("sTempPathPath","="+sTempPathPath);

        sfileInternalPath = resolveInside(URLString.getDownloadVisiblePathNew(), fileUrl);
        Log.e("sfileInternalPath","="+sfileInternalPath);

        try{
            // Parent folders are made here so later file opens do not fail; a path with no slash
            // makes substring throw, and that is only logged.
            String error_log_path = sfileInternalPath;{
                String mainPath = error_log_path.substring(0, error_log_path.lastIndexOf("/"));
                File file = new File(mainPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }catch (Exception e){
            Log.e("error","" + e.toString());
        }
        try {
            // RandomAccessFile in DownloadAsync does not create folders, so the temp file's parent
            // must exist beforehand.
            String error_log_path = sTempPathPath;{
                String mainPath = error_log_path.substring(0, error_log_path.lastIndexOf("/"));
                File file = new File(mainPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Joins base and relative but keeps the result under base. If the canonical joined path lies
     * inside the canonical base, the plain join is returned; otherwise only the last name
     * component is placed directly in base. For base /b, /x/a.pdf gives /b/x/a.pdf, while
     * /../../etc/a.pdf gives /b/a.pdf.
     */
    private static String resolveInside(String base, String relative) {
        String joined = base + relative;
        // Replacing .. keeps the fallback name from leaving base; an empty or dot name, as from an
        // empty relative, becomes _.
        String name = new File(relative).getName().replace("..", "_");
        if (name.isEmpty() || name.equals("."))
            name = "_";
        try {
            String baseDir = new File(base).getCanonicalPath();
            String target = new File(joined).getCanonicalPath();
            // The trailing separator stops a sibling such as /b2 from passing as inside /b; a
            // target equal to base itself also fails this test and falls back to base/_.
            if (target.startsWith(baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator))
                return joined;
            return new File(baseDir, name).getPath();
        } catch (IOException e) {
            // If canonical resolution fails, the fallback name is used without the containment
            // check.
            return new File(base, name).getPath();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_dialog);
        layProgress = findViewById(R.id.layProgress);
        txtFilePath = findViewById(R.id.txtFilePath);
        crdCancel = findViewById(R.id.crdCancel);
        crdOpen = findViewById(R.id.crdOpen);
        txtProgress = findViewById(R.id.txtProgress);
        layShareNow = findViewById(R.id.layShareNow);
        // This instance is never executed; it only gives cancelDialog and callDownload a non-null
        // task to act on.
        downloadAsync = new DownloadAsync();

        File file1 = new File(sfileInternalPath);
        // An existing visible copy is reused without contacting the server, whatever its content;
        // otherwise the progress row is shown and a download starts.
        if(file1.exists()){
            txtFilePath.setText("Saved To: "+sfileInternalPath);
            crdOpen.setVisibility(View.VISIBLE);
            layShareNow.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
            if (isDirectShare)
                callShare();
        }else{
            txtFilePath.setText("Save To: "+sfileInternalPath);
            crdOpen.setVisibility(View.GONE);
            layShareNow.setVisibility(View.GONE);
            layProgress.setVisibility(View.VISIBLE);
            callDownload();
        }

        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first means the task's onPostExecute cannot later dismiss the dialog
                // or call the listener a second time.
                cancelDialog();
                dismiss();
                onSelectListener.onCancel();
            }
        });
        crdOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told right away, although the viewer only starts later, in the
                // media scan callback.
                openFile(mActivity,sfileInternalPath);
                dismiss();
                onSelectListener.onOpen(sfileInternalPath);
            }
        });
        layShareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShare();
            }
        });

    }

    /**
     * Guesses a MIME type from substrings anywhere in the lower-cased visible path, where the
     * first match in the chain wins. It then shares the file and, 500 ms later, dismisses the
     * dialog and reports onOpen. For lecture.mp3 the chain gives audio/x-wav.
     */
    public void callShare() {

        String fileType = "*/*";
        String fileName = sfileInternalPath.toLowerCase();
        // Matching uses contains, so a folder name holding .pdf, for example, also counts as a
        // match.
        if (fileName.toString().contains(".doc")|| fileName.toString().contains(".docx")) {
            // Word document
            fileType = "application/msword";
        }
        else if(fileName.toString().contains(".pdf")) {
            // PDF file
            fileType = "application/pdf";
        }
        else if(fileName.toString().contains(".ppt") || fileName.toString().contains(".pptx")) {
            // Powerpoint file
            fileType = "application/vnd.ms-powerpoint";
        }
        else if(fileName.toString().contains(".xls") || fileName.toString().contains(".xlsx")) {
            // Excel file
            fileType = "application/vnd.ms-excel";
        }
        else if(fileName.toString().contains(".zip") || fileName.toString().contains(".rar")) {
            // Archive file
            fileType = "application/zip";
        }
        else if(fileName.toString().contains(".rtf")) {
            // RTF file
            fileType = "application/rtf";
        }
        else if(fileName.toString().contains(".wav") || fileName.toString().contains(".mp3")) {
            // WAV audio file
            fileType = "audio/x-wav";
        }
        else if(fileName.toString().contains(".gif")) {
            // GIF file
            fileType = "image/gif";
        }
        else if(fileName.toString().contains(".jpg") || fileName.toString().contains(".jpeg") || fileName.toString().contains(".png")) {
            // Image file
            fileType = "image/jpeg";
        }
        else if(fileName.toString().contains(".txt")) {
            // Text file
            fileType = "text/plain";
        }
        else if(fileName.toString().contains(".3gp") || fileName.toString().contains(".mpg") ||  fileName.toString().contains(".mpeg") ||  fileName.toString().contains(".mpe") || fileName.toString().contains(".mp4") || fileName.toString().contains(".avi") ) {
            // Video files
            fileType = "video/*";
        }


        if(sfileInternalPath.toLowerCase().contains(".mp4") || sfileInternalPath.toLowerCase().contains(".avi") || sfileInternalPath.toLowerCase().contains(".mkv") || sfileInternalPath.toLowerCase().contains(".3gp"))
            fileType = "*/*";
        else if (sfileInternalPath.toLowerCase().contains(".pdf"))
            fileType = "application/pdf";

        MyShare.shareFile(mActivity,sfileInternalPath,
                fileType,"");

        // The Handler binds to the calling thread's looper, which is the main thread for all three
        // callers (onCreate, the share row click and onPostExecute).
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        onSelectListener.onOpen(sfileInternalPath);
                    }
                });
            }
        },500);
    }

    /**
     * cancel(true) also interrupts the worker thread; doInBackground polls isCancelled as well,
     * but stops early only while progress is at 95% or less.
     */
    public void cancelDialog() {
        if (!downloadAsync.isCancelled())
            downloadAsync.cancel(true);
    }

    /**
     * An AsyncTask instance can run only once, so each start builds a new task after cancelling
     * the previous one, and progress restarts from 0.
     */
    public void callDownload() {
        if (!downloadAsync.isCancelled())
            downloadAsync.cancel(true);
        downloadAsync = new DownloadAsync();
        downloadAsync.execute();
    }

    /**
     * Runs a media scan of sFilePath. In the scan callback it starts an ACTION_VIEW intent for the
     * returned URI, or for a file URI when the scanner gives none. A failure at either stage ends
     * in a toast asking the user to open the file by hand.
     */
    public static void openFile(Activity mActivity, final String sFilePath) {
        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // An empty VmPolicy replaces the whole process's VM policy, not just this call's.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            MediaScannerConnection.scanFile(mActivity, new String[]{sFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        String file = uri + "";
                        // Concatenating a null uri yields the text null, so this test detects a
                        // scan that produced no URI.
                        if (file.equals("") || file.toLowerCase().equals("null")) {
                            uri = Uri.fromFile(new File(path));
                        }

                        String fileName = sFilePath;
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);

                        // Pick the mime type from the file extension so Android knows
                        // which application to use to open the file
                        if (fileName.toString().contains(".doc") || fileName.toString().contains(".docx")) {
                            // Word document
                            intent.setDataAndType(uri, "application/msword");
                        } else if (fileName.toString().contains(".pdf")) {
                            // PDF file
                            intent.setDataAndType(uri, "application/pdf");
                        } else if (fileName.toString().contains(".ppt") || fileName.toString().contains(".pptx")) {
                            // Powerpoint file
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                        } else if (fileName.toString().contains(".xls") || fileName.toString().contains(".xlsx")) {
                            // Excel file
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                        } else if (fileName.toString().contains(".zip") || fileName.toString().contains(".rar")) {
                            // Archive file
                            intent.setDataAndType(uri, "application/zip");
                        } else if (fileName.toString().contains(".rtf")) {
                            // RTF file
                            intent.setDataAndType(uri, "application/rtf");
                        } else if (fileName.toString().contains(".wav") || fileName.toString().contains(".mp3")) {
                            // WAV audio file
                            intent.setDataAndType(uri, "audio/x-wav");
                        } else if (fileName.toString().contains(".gif")) {
                            // GIF file
                            intent.setDataAndType(uri, "image/gif");
                        } else if (fileName.toString().contains(".jpg") || fileName.toString().contains(".jpeg") || fileName.toString().contains(".png")) {
                            // Image file
                            intent.setDataAndType(uri, "image/jpeg");
                        } else if (fileName.toString().contains(".txt")) {
                            // Text file
                            intent.setDataAndType(uri, "text/plain");
                        } else if (fileName.toString().contains(".3gp") || fileName.toString().contains(".mpg") || fileName.toString().contains(".mpeg") || fileName.toString().contains(".mpe") || fileName.toString().contains(".mp4") || fileName.toString().contains(".avi")) {
                            // Video files
                            intent.setDataAndType(uri, "video/*");
                        } else {
                            intent.setDataAndType(uri, "*/*");
                        }

                        try {
                            // The read and write grants let the viewer open a content URI, and
                            // NO_HISTORY keeps the viewer out of the back stack once the user
                            // leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If no app can handle the intent, startActivity throws and the catch
                        // below shows the toast.
                        mActivity.startActivity(intent);
                    } catch (Exception ex) {
                        ToastMsg.mToastMsg(mActivity,"!Oops something went wrong, please open file manually",2);
                    }
                }
            });
        } catch (Exception e) {
            ToastMsg.mToastMsg(mActivity,"!Oops something went wrong, please open file manually",2);
        }

    }

    /**
     * Copies srcFilepath to destFilePath in 1 MiB chunks, creating the destination folder first.
     * Any IOException, including a source that cannot be opened, deletes whatever is at
     * destFilePath, so callers detect failure by its absence. Exceptions of other types propagate
     * to the caller.
     */
    public static void copyFormFile(File srcFilepath, String destFilePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFilepath);
            String mainPath = "";
            try {
                // With no slash in the path, substring throws, mainPath stays empty, and no folder
                // is made.
                mainPath = destFilePath.substring(0, destFilePath.lastIndexOf("/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            File path1_File = new File(mainPath);
            if (!path1_File.exists()) {
                path1_File.mkdirs();
            }
            out = new FileOutputStream(destFilePath);
            byte[] buf = new byte[1024 * 1024];
            int len;
            // read blocks until at least one byte arrives or returns -1 at end of stream, so > 0
            // ends the loop only at the end.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // The source is only marked for deletion at process exit; onPostExecute removes the
            // temp file directly through deleteFiles.
            if(destFilePath.length() > 0) {
                srcFilepath.deleteOnExit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed so it is not taken for a finished file.
            MyFunction.closeQuietly(out);
            new File(destFilePath).delete();
        } finally {
            MyFunction.closeQuietly(in, out);
        }
    }

    /**
     * Deletion escalates step by step: a plain delete, then a delete through the canonical path,
     * then Context.deleteFile by bare name, which only reaches a file of that name in the app's
     * private files folder. Anything still left is marked for deletion at exit, and errors are
     * logged, never thrown.
     */
    public void deleteFiles(String path1) {
        try {
            File fdelete = new File(path1);
            fdelete.delete();
            if (fdelete.exists()) {
                try {
                    File file = fdelete.getCanonicalFile();
                    file.delete();
                    if (fdelete.exists()) {
                        mActivity.deleteFile(fdelete.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fdelete.exists())
                fdelete.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transfers the file on a worker thread into sTempPathPath and drives the dialog from the main
     * thread. Success is signalled only by downloadPercentage reaching 100, never by the returned
     * value.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {

        /**
         * downloadPercentage holds the highest value shown so far; TIME_OUT is one hour (3,600,000
         * ms) and is used for both the connect timeout and the read timeout.
         */
        int downloadPercentage = 0,TIME_OUT=1000 * 60 * 60;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtProgress.setText("Downloading...");
        }


        protected String doInBackground(String... strings) {
            Log.e("FileWebPath","="+FileWebPath);
            HttpURLConnection c = null;
            BufferedInputStream bufferedInputStream = null;
            RandomAccessFile randomAccessFile = null;

            try {
                String urlCurrentDeatils = FileWebPath;
                // Only spaces are escaped; every other character reaches URL exactly as given.
                urlCurrentDeatils = urlCurrentDeatils.replaceAll(" ", "%20");
                URL url = new URL(urlCurrentDeatils);

                c = (HttpURLConnection) url.openConnection();

                String PATH = sTempPathPath;
                File outputFile = new File(PATH);

                // Resume a partial download from where the temp file ends
                if (outputFile.exists()) {
                    c.setAllowUserInteraction(true);
                    // For example, an existing temp file of 5000 bytes sends Range: bytes=5000-,
                    // which asks only for the rest of the file.
                    c.setRequestProperty("Range", "bytes=" + outputFile.length() + "-");
                }

                c.setConnectTimeout(TIME_OUT);
                c.setReadTimeout(TIME_OUT);
                c.connect();

                // A server that honours the range answers with a header such as bytes
                // 5000-9999/10000. Because bytes= and bytes followed by a space have the same
                // length, substring(6) gives 5000-9999/10000, and its first field, 5000, becomes
                // both the write offset and the starting total.
                String myContentRange = c.getHeaderField("content-range");
                long lengthOfFile = 0, total = 0, startLimit = 0;

                if (myContentRange != null) {
                    String[] myContentRangeArr = null;
                    try {
                        myContentRangeArr = myContentRange.substring("bytes=".length()).split("-");
                        startLimit = Long.valueOf(myContentRangeArr[0]);
                        total = startLimit;
                    } catch (NumberFormatException e) {
                        Log.e("Download Error 1", e.toString());
                        // The fallback strips non-digits from the first field; a field with no
                        // digits at all still throws, and the outer catch ends the run.
                        startLimit = Long.valueOf(myContentRangeArr[0].replaceAll("[^0-9]", ""));
                        total = startLimit;
                    }
                }

                // Without Content-Range the body starts at byte 0, so an old temp file is removed;
                // otherwise a longer old file would keep its tail bytes after the new body.
                if (myContentRange == null && outputFile.exists()) {
                    outputFile.delete();
                }

                InputStream input = null;

                // For status 400 or above, nothing is written and the run counts as failed.
                if (c.getResponseCode() >= 400) {
                    // The finally block still disconnects, and onPostExecute then sees progress
                    // below 100 and reports a failure.
                    return null;
                } else
                    input = c.getInputStream();

                // Content-Length covers only the bytes still to come, so the offset is added. For
                // example, 5000 remaining after offset 5000 gives 10000. The length stays -1 when
                // unknown.
                String contentLength = c.getHeaderField("content-length");
                lengthOfFile = contentLength == null ? -1 : Long.parseLong(contentLength.trim()) + startLimit;
                bufferedInputStream = new BufferedInputStream(input);

                randomAccessFile = new RandomAccessFile(outputFile, "rw");
                // Seeking to the offset appends after the bytes already kept; with no range the
                // offset is 0 and the file was deleted above.
                randomAccessFile.seek(startLimit);

                byte data[] = new byte[1024];
                int count;
                int percentage = 0;
                while ((count = bufferedInputStream.read(data, 0, data.length)) != -1) {
                    // Above 95% a cancel no longer stops the transfer. Once 100 is reached, the
                    // next chunk read is dropped unwritten and the loop ends.
                    if (percentage == 100 || (isCancelled() && percentage <= 95)) {
                        break;
                    }
                    total += count;
                    randomAccessFile.write(data, 0, count);
                    if (lengthOfFile <= 0)
                        continue;
                    // Worked example: a total of 7500 out of 10000 gives 750000 / 10000 = 75. The
                    // long multiply keeps total*100 from overflowing int for files over about 21
                    // MB.
                    int p = ((int) ((total * 100L) / lengthOfFile));
                    percentage = p;
                    publishProgress(percentage + "");
                }
                // Without a known length, reaching the end of the stream means the file is complete.
                if (lengthOfFile <= 0 && !isCancelled())
                    publishProgress("100");
                randomAccessFile.close();
                bufferedInputStream.close();

            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            } catch (Exception e) {
                Log.e("Download Error 2", e.toString());
            } finally {
                MyFunction.closeQuietly(randomAccessFile, bufferedInputStream);
                if (c != null)
                    c.disconnect();
            }
            // Always null, because the exceptions above are only logged; the outcome is carried by
            // the progress that was reached.
            return null;
        }

        /**
         * Runs on the main thread. A non-numeric value counts as 0, and the shown value only
         * rises, so a repeated or lower value is ignored.
         */
        protected void onProgressUpdate(String... percentage) {
            int myProgress = 0;
            try {
                myProgress = Integer.parseInt(percentage[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (myProgress > downloadPercentage) {
                downloadPercentage = myProgress;
                txtProgress.setText(downloadPercentage+"% Downloading...");
            }
        }

        /**
         * Every exit deletes the temp file, either in the early return or at the bottom, so a
         * later run that gets here again starts with nothing left to resume.
         */
        protected void onPostExecute(String result) {
            // Only a download that reached 100% counts as complete.
            if (downloadPercentage >= 100) {
                txtProgress.setText("100% Downloading...");
                try {
                    // A failed copy leaves nothing at the visible path; the check below reports it.
                    copyFormFile(new File(sTempPathPath), sfileInternalPath);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (!new File(sfileInternalPath).exists()) {
                    dismiss();
                    onSelectListener.onCancel();
                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please try again.", 1);
                    deleteFiles(sTempPathPath);
                    return;
                }

                // The share row stays hidden after a fresh download, although the dialog is
                // dismissed soon after, either by callShare's timer or by the open branch.
                layProgress.setVisibility(View.GONE);
                crdOpen.setVisibility(View.VISIBLE);
                layShareNow.setVisibility(View.GONE);

                if (isDirectShare)
                    callShare();
                else {
                    openFile(mActivity,sfileInternalPath);
                    dismiss();
                    onSelectListener.onOpen(sfileInternalPath);
                }
            } else {
                dismiss();
                onSelectListener.onCancel();
                if (!isCancelled())
                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please try again.", 1);
            }
            // Reached after both a success and a failure; once the copy exists, the temp file is
            // no longer needed.
            deleteFiles(sTempPathPath);
        }
    }

    /**
     * Reports the dialog's outcome, and each callback runs after dismiss: onCancel after a cancel
     * or a failed download, and onOpen with the visible path after the file is opened or shared.
     */
    public interface onSelectListener {
        void onCancel();

        void onOpen(String sFilePath);
    }


}

/*
 * Runs the chat room screen for one class. It loads a page of older messages when the screen opens
 * and on pull-down, and polls for the newest ones every refreshSecond milliseconds. It also sends
 * text or file messages, with an optional reply, and merges every server result into msgArray, the
 * list that backs the adapter. RefreshAsync, OldMsgAsync, SendAsync and DeleteAsync each set
 * isLoading in onPreExecute and clear it in onPostExecute, so the timed poll in callRefresh is
 * skipped while any of them is running. Attachments from the camera, gallery, file picker or a
 * share intent left in OnlineClass_Home_Activity.intentChatFile all pass through onFileSelect
 * before SendAsync uploads them. Audio links are downloaded with resume support into a temp
 * folder, copied to a visible folder and played in the in-screen player.
 */
package zendator.onlineclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConvertDate;
import zendator.utils.FileUtilNew;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.ImageRotate;
import zendator.utils.MultiPartUtility;
import zendator.utils.MyAsync;
import zendator.utils.MyFunction;
import zendator.utils.MySession;
import zendator.utils.SetFont;
import zendator.utils.SetStatusBar;
import zendator.utils.StoreImageFromBitmap1;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OnlineClass_ChatRoom_Activity extends AppCompatActivity {
    TextView txtClassName;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    /**
     * Messages in display order. OldMsgAsync prepends older pages and addNewMsg appends unseen
     * ones, and both match messages by classchat_id. OldMsgAsync swaps this field for a new list,
     * which is why it also builds a new adapter instead of only notifying the old one.
     */
    ArrayList<HashMap<String, String>> msgArray = new ArrayList<>();
    OnlineClass_ChatRoom_List_Adapter onlineClass_chatRoom_list_adapter;
    /**
     * Each task field is given an instance in onCreate, so the isCancelled and cancel checks in
     * the call methods and in onDestroy never see null. The call methods always create a fresh
     * instance because an AsyncTask can be executed only once.
     */
    RefreshAsync refreshAsync;
    OldMsgAsync oldMsgAsync;
    DeleteAsync deleteAsync;
    SendAsync sendAsync;
    AudioDownloadAsync audioDownloadAsync;
    /**
     * Keys of each message map. Key_classchat_delete, declared further down, is the deletion flag
     * that onLongPress reads and DeleteAsync sets to "true".
     */
    public static final String Key_classchat_id = "classchat_id";
    public static final String Key_classchat_userid = "classchat_userid";
    public static final String Key_classchat_username = "classchat_username";
    public static final String Key_classchat_usermobile = "classchat_usermobile";
    public static final String Key_classchat_classid = "classchat_classid";
    public static final String Key_classchat_msg = "classchat_msg";
    public static final String Key_classchat_attachment = "classchat_attachment";
    public static final String Key_classchat_attachmentthumb = "classchat_attachmentthumb";
    public static final String Key_classchat_date = "classchat_date";
    public static final String Key_classchat_reply_msg = "classchat_reply_msg";
    boolean isReply = false;
    CardView crdSend, crdReply, crdAudioPlayer;
    ImageView imgAttach, imgReplyClose, imgPlayPauseAudio, imgAudioClose;
    TextView txtReplyUsername, txtReplyMsg, txtProgressAudio;
    ProgressBar progressBarAudio;
    EditText edMSG;
    /**
     * Outgoing message state shared by the send button, onFileSelect and SendAsync. sAttachment
     * and sThumbPath are local file paths and stay empty for a text-only message. SendAsync clears
     * sAttachment, sThumbPath and sMsg only after a successful send.
     */
    String sMsg = "", sAttachment = "", sThumbPath = "", sDateTime = "";
    String sMyUserID = "", sMyUserName = "", sMyUserMobile = "";
    /**
     * An empty selectedMapReply means the message is not a reply. selectedMap and selectedPoss
     * hold the message and list index picked in onDelete until DeleteAsync writes the deletion
     * flag back.
     */
    HashMap<String, String> selectedMapReply = new HashMap<>();
    HashMap<String, String> selectedMap = new HashMap<>();
    int selectedPoss = 0;
    Progress_Dialog pd;
    /**
     * isLoading blocks the periodic poll while another message task runs. isDestroy stops the poll
     * loop and keeps delayed list scrolls from touching the list after back or onDestroy.
     */
    boolean isLoading = false, isDestroy = false;
    String sReplyMsgIDForFind = "";
    /**
     * Last message index recorded by the previous showLastMsg call. It is 0 before the first call,
     * and showLastMsg treats 0 as "scroll to the bottom".
     */
    int lastSize = 0;
    /**
     * Poll interval in milliseconds: 7000 gives one refresh every seven seconds.
     */
    int refreshSecond = 7000;
    Handler handlerRefresh = new Handler();
    /**
     * Poll loop. The handler is created with the activity's own thread, so callRefresh runs on the
     * UI thread. The runnable re-posts itself after each run until isDestroy is set.
     */
    Runnable runnerRefresh = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     callRefresh();
                }
            });
            // Once isDestroy is true the loop stops re-posting, and handlerDestroy drops both the
            // handler and this runnable.
            if (!isDestroy)
                handlerRefresh.postDelayed(this, refreshSecond);
            else handlerDestroy();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_class_chat_room_activity);
        SetStatusBar.set(OnlineClass_ChatRoom_Activity.this, R.color.colorPrimaryDark);
        // The activity is kept in the shared TempData list for its lifetime and removed again
        // first thing in onDestroy.
        TempData.Activity_Array.add(OnlineClass_ChatRoom_Activity.this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Chat Room");
        Typeface typefaceNunito = SetFont.getNunito(getApplicationContext());
        if (typefaceNunito != null) {
            txtTitle.setTypeface(typefaceNunito);
        }
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The user id from the session is sent as userid with every message.
        sMyUserID = MySession.getLogin(OnlineClass_ChatRoom_Activity.this, "classuser_id");
        sMyUserName = MySession.getLogin(OnlineClass_ChatRoom_Activity.this, "classuser_name");
        sMyUserMobile = MySession.getLogin(OnlineClass_ChatRoom_Activity.this, "classuser_mobile");
        txtClassName = (TextView) findViewById(R.id.txtClassName);
        // The class title and, later, class_id come from the static selection in
        // OnlineClass_Home_Activity, so that map must be filled before this screen opens.
        txtClassName.setText(OnlineClass_Home_Activity.selectedMap.get("class_title"));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        edMSG = (EditText) findViewById(R.id.edMSG);
        imgAttach = (ImageView) findViewById(R.id.imgAttach);
        crdSend = (CardView) findViewById(R.id.crdSend);
        crdReply = (CardView) findViewById(R.id.crdReply);
        imgReplyClose = (ImageView) findViewById(R.id.imgReplyClose);
        txtReplyUsername = (TextView) findViewById(R.id.txtReplyUsername);
        txtReplyMsg = (TextView) findViewById(R.id.txtReplyMsg);

        progressBarAudio = (ProgressBar) findViewById(R.id.progressBarAudio);
        imgPlayPauseAudio = (ImageView) findViewById(R.id.imgPlayPauseAudio);
        imgAudioClose = (ImageView) findViewById(R.id.imgAudioClose);
        txtProgressAudio = (TextView) findViewById(R.id.txtProgressAudio);
        crdAudioPlayer = (CardView) findViewById(R.id.crdAudioPlayer);
        seekAudioPlayer = (SeekBar) findViewById(R.id.seekAudioPlayer);

        // The audio player card stays hidden until callAudioDownload shows it. releaseAudioPlayer
        // hides it again.
        crdAudioPlayer.setVisibility(View.GONE);


        // The reply preview appears only after Reply is chosen in the long-press dialog.
        crdReply.setVisibility(View.GONE);
        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the camera choice needs a callback here. The path it returns is kept in
                // sPathCapture so that onActivityResult can scan it when the
                // File_Pick_Dialog.CAMERA request comes back. Gallery and file results are handled
                // in onActivityResult alone.
                new File_Pick_Dialog(OnlineClass_ChatRoom_Activity.this, new File_Pick_Dialog.onSelectListener() {
                    @Override
                    public void onCamera(String mCurrentPhotoPath) {
                        sPathCapture=mCurrentPhotoPath;
                    }

                    @Override
                    public void onFile() {

                    }

                    @Override
                    public void onGallery() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        crdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected, so a message made only of spaces is
                // still sent. SendAsync reads the sMsg field rather than the EditText.
                sMsg = edMSG.getText().toString();
                if (!sMsg.equals("")) {
                    hideKeyboard(edMSG);
                    callSend();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please enter your message", 1);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("Swipe", "Refresh");
                // The pull spinner is stopped at once because OldMsgAsync shows its own progress
                // dialog. Pulling down loads the next older page, not newer messages.
                swipeRefreshLayout.setRefreshing(false);
                callOldMsg();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so no normal item click follows it.
                onLongPress(i);
                return true;
            }
        });
        imgReplyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new empty map makes the next SendAsync send an empty replyid.
                selectedMapReply = new HashMap<>();
                crdReply.setVisibility(View.GONE);
            }
        });
        imgAudioClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseAudioPlayer();
            }
        });
        imgPlayPauseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles play and pause only when a player exists. Before prepareAudio creates
                // one, a tap does nothing.
                if (audioMediaPlayer != null) {
                    if (audioMediaPlayer.isPlaying()) {
                        audioMediaPlayer.pause();
                        imgPlayPauseAudio.setImageResource(R.drawable.play_icon);
                    } else {
                        audioMediaPlayer.start();
                        imgPlayPauseAudio.setImageResource(R.drawable.pause_icon);
                    }
                }
            }
        });
        // Creating every task up front gives onDestroy and the call methods a non-null task to
        // check even if that task never ran.
        refreshAsync = new RefreshAsync();
        sendAsync = new SendAsync();
        deleteAsync = new DeleteAsync();
        oldMsgAsync = new OldMsgAsync();
        audioDownloadAsync = new AudioDownloadAsync();
        // The first load starts while msgArray is empty, so it asks for the range 0 to 500. The
        // first poll runs one interval later.
        callOldMsg();
        handlerRefresh.postDelayed(runnerRefresh, refreshSecond);
    }

    /**
     * The given string is compared with each message's classchat_id by FindMsgAsync, which scrolls
     * to the first match.
     */
    public void onFindReplyMsg(String iReplyPoss) {
        sReplyMsgIDForFind = iReplyPoss;
        FindMsgAsync findMsgAsync = new FindMsgAsync();
        findMsgAsync.execute();
    }

    public void onLongPress(int iPoss) {
        // Messages whose delete flag reads as true through checkIs get no option dialog, so a
        // deleted message cannot be replied to or copied.
        String sDelete = URLString.isNull(msgArray.get(iPoss).get(Key_classchat_delete));

        if (!checkIs(sDelete)) {
            OnlineClass_Chat_Option_Dialog c = new OnlineClass_Chat_Option_Dialog(OnlineClass_ChatRoom_Activity.this, msgArray.get(iPoss), new OnlineClass_Chat_Option_Dialog.onSelectListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onReply(HashMap<String, String> map) {
                    selectedMapReply = map;
                    txtReplyUsername.setText(selectedMapReply.get(Key_classchat_username));
                    // The reply preview shows the quoted text, or the word Attachment when the
                    // message has no text.
                    String msg = URLString.isNull(selectedMapReply.get(Key_classchat_msg));
                    if (!msg.equals(""))
                        txtReplyMsg.setText(msg);
                    else {
                        txtReplyMsg.setText("Attachment");
                    }
                    crdReply.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCopy(HashMap<String, String> map) {
                    String msg = URLString.isNull(map.get(Key_classchat_msg));
                    // Only non-empty text is copied. For an attachment-only message nothing is
                    // copied and no toast is shown.
                    if (!msg.equals("")) {
                        copy(msg);
                        ToastMsg.mToastMsg(getApplicationContext(), "Message Copied.", 1);
                    }
                }
            });

            c.show();
        }
    }

    /**
     * Matches by substring, ignoring case. For example "Yes" and "TRUE" give true, "0" and "" give
     * false, and "10" also gives true because it contains "1".
     */
    public boolean checkIs(String sString) {
        if (sString.toLowerCase().contains("yes") || sString.toLowerCase().contains("1") || sString.toLowerCase().contains("true"))
            return true;
        else return false;
    }


    public void copy(String msg) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets a plain-text clip whose label is the fixed string and whose text is
        // the message.
        ClipData clip = ClipData.newPlainText("Classroom Class Chat", msg);
        clipboard.setPrimaryClip(clip);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Audio is stopped and released, and any download cancelled, whenever the screen stops
        // being visible.
        releaseAudioPlayer();
    }
    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(OnlineClass_ChatRoom_Activity.this);
        super.onDestroy();
        // isDestroy is set before the tasks are cancelled so that a delayed showLastMsg runnable
        // or a poll that is already queued finds the flag and does nothing. audioDownloadAsync is
        // cancelled through releaseAudioPlayer.
        isDestroy = true;
        releaseAudioPlayer();
        handlerDestroy();
        if (!refreshAsync.isCancelled())
            refreshAsync.cancel(true);
        if (!sendAsync.isCancelled())
            sendAsync.cancel(true);
        if (!deleteAsync.isCancelled())
            deleteAsync.cancel(true);
        if (!oldMsgAsync.isCancelled())
            oldMsgAsync.cancel(true);
    }

    /**
     * Asks for confirmation before deleting. Only on Yes are the message and its position stored
     * for DeleteAsync to use.
     */
    public void onDelete(final int poss) {
        String msg = "Do you want to delete this message from \"" + OnlineClass_Home_Activity.selectedMap.get("class_title") + "\" chat room?";
        Confirm_Dialog confirm_dialog = new Confirm_Dialog(OnlineClass_ChatRoom_Activity.this, "", msg, "No", "Yes, Delete", new Confirm_Dialog.onSelectListener() {
            @Override
            public void onNo() {

            }

            @Override
            public void onYes() {
                selectedMap = msgArray.get(poss);
                selectedPoss = poss;
                callDelete();
            }
        });
        confirm_dialog.show();
    }

    public void callOldMsg() {
        // Cancels any older-page load still running before starting a new one, so two loads never
        // prepend the same range twice.
        if (!oldMsgAsync.isCancelled())
            oldMsgAsync.cancel(true);
        oldMsgAsync = new OldMsgAsync();
        MyAsync.callAsync(oldMsgAsync);

    }

    public void callRefresh() {
        // Skipped while any other message task runs. The next tick, seven seconds later, tries
        // again.
        if (!isLoading) {
            if (!refreshAsync.isCancelled())
                refreshAsync.cancel(true);
            refreshAsync = new RefreshAsync();
            MyAsync.callAsync(refreshAsync);
        }
    }

    public void callSend() {
        if (!sendAsync.isCancelled())
            sendAsync.cancel(true);
        sendAsync = new SendAsync();
        // Sends use MyAsync.callAsync2, while every other task uses MyAsync.callAsync.
        MyAsync.callAsync2(sendAsync);
    }

    public void callDelete() {
        if (!deleteAsync.isCancelled())
            deleteAsync.cancel(true);
        deleteAsync = new DeleteAsync();
        MyAsync.callAsync(deleteAsync);
    }

    /**
     * With isChange true the list is rebuilt or notified and then scrolled by showLastMsg. With
     * false the adapter is only created if it is missing, so the list gets an adapter even when
     * the first poll adds nothing.
     */
    public void setAdapter(boolean isChange) {
        if (isChange) {
            if (onlineClass_chatRoom_list_adapter == null) {
                onlineClass_chatRoom_list_adapter = new OnlineClass_ChatRoom_List_Adapter(OnlineClass_ChatRoom_Activity.this, msgArray);
                listView.setAdapter(onlineClass_chatRoom_list_adapter);
            } else {
                onlineClass_chatRoom_list_adapter.notifyDataSetChanged();

            }
            showLastMsg();
        } else {
            if (onlineClass_chatRoom_list_adapter == null) {
                onlineClass_chatRoom_list_adapter = new OnlineClass_ChatRoom_List_Adapter(OnlineClass_ChatRoom_Activity.this, msgArray);
                listView.setAdapter(onlineClass_chatRoom_list_adapter);
            }
        }
    }

    /**
     * Reverses newMsgArray in place, then appends each map whose classchat_id is not already in
     * msgArray. For example, with ids [1,2,3] shown and a batch [5,4,3], the reversed batch
     * [3,4,5] adds 4 and 5 and returns true. Every new map must carry a classchat_id, because
     * equals is called on it. The scan is linear in both lists.
     */
    public boolean addNewMsg(ArrayList<HashMap<String, String>> newMsgArray) {
        Collections.reverse(newMsgArray);
        boolean isAdded = false;
        for (int i = 0; i < newMsgArray.size(); i++) {
            HashMap<String, String> itemMap = newMsgArray.get(i);
            boolean isExist = false;
            for (int j = 0; j < msgArray.size(); j++) {
                HashMap<String, String> thisOldMap = msgArray.get(j);
                if (itemMap.get(Key_classchat_id).equals(thisOldMap.get(Key_classchat_id))) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                msgArray.add(itemMap);
                isAdded = true;
            }
        }
        return isAdded;
    }

    public void showLastMsg() {
        // Scrolls to the bottom only when this is the first call or when the last visible row was
        // at or past the previous last index, meaning the user was already at the bottom. For
        // example, with lastSize 9 and last visible row 9 the list scrolls, but with last visible
        // row 5 it stays put.
        int last = listView.getLastVisiblePosition();
        if (lastSize == 0 || lastSize <= last) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                try {
                                    // The 300 ms delay lets the list lay out the new rows before
                                    // setSelection. Lists of three or fewer messages are not
                                    // scrolled.
                                    if (msgArray.size() > 3) {
                                        listView.setSelection(msgArray.size() - 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    handler.removeCallbacks(this);
                }
            }, 300);
        }
        // Stored as size minus one, so with 12 messages the next call compares the last visible
        // row against index 11.
        lastSize = msgArray.size() - 1;
    }

    public void handlerDestroy() {
        try {
            // The handler and runnable are set to null after their callbacks are removed, so later
            // calls see null and skip. The runner's own check of isDestroy ends any run still in
            // progress.
            if (handlerRefresh != null) {
                try {
                    handlerRefresh.removeCallbacks(runnerRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerRefresh = null;
                runnerRefresh = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View editText) {
        if (editText != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void back() {
        // isDestroy is set and polling stopped before finish, so no refresh starts between
        // finishing and onDestroy.
        isDestroy = true;
        handlerDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built only when none is showing, so overlapping tasks share one
                // dialog and a single hideProgress dismisses it.
                if (pd == null || !pd.isShowing()) {
                    pd = new Progress_Dialog(OnlineClass_ChatRoom_Activity.this);
                    pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // A touch outside closes the dialog without stopping the task behind it.
                    pd.setCanceledOnTouchOutside(true);
                    pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    pd.show();
                }
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    private class RefreshAsync extends AsyncTask<Void, Void, Void> {
        boolean isChange = false;
        ArrayList<HashMap<String, String>> newMsgList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // onPreExecute runs on the main thread, so this policy lets that thread do disk and
            // network work without StrictMode reports. Each task sets the same policy again.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String sClassID = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_id"));
            if (!sClassID.equals("")) {
                // Always requests with "0" and "20". New ids among that batch are merged by
                // addNewMsg, so repeated polls never duplicate messages.
                String url = URLString.getChatMsg(sClassID, "0", "20");
                Log.e("Chat URL", "-" + url);
                String getData = GetDataFromUrl.GetData(url);
                Log.e("Chat Result", "-" + getData);
                newMsgList = GetJsonData.getData(getData, "classchat");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            isLoading = false;
            // Merging happens in onPostExecute on the UI thread, so the adapter only sees msgArray
            // change on that thread.
            isChange = addNewMsg(newMsgList);
            setAdapter(isChange);
        }
    }

    private class OldMsgAsync extends AsyncTask<Void, Void, Void> {
        boolean isChange = false;
        int iLastMsgCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            showProgress();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The count before loading is what onPostExecute uses to keep the user's place after
            // older messages are prepended.
            iLastMsgCount = msgArray.size();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String sClassID = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_id"));
            if (!sClassID.equals("")) {
                // The offset is the number of messages already held. For example, with 40 held the
                // request covers 40 to 540.
                int from = msgArray.size();
                int to = (msgArray.size()) + 500;
                String url = URLString.getChatMsg(sClassID, from + "", to + "");
                Log.e("Chat URL", "-" + url);
                String getData = GetDataFromUrl.GetData(url);
                Log.e("Chat Result", "-" + getData);
                ArrayList<HashMap<String, String>> newMsgList = GetJsonData.getData(getData, "classchat");
                if (newMsgList.size() > 0) {
                    isChange = true;
                    // The page is reversed and placed before the current messages, and msgArray is
                    // replaced by the combined list. An empty page leaves msgArray and the list
                    // untouched.
                    Collections.reverse(newMsgList);
                    newMsgList.addAll(msgArray);
                    msgArray = new ArrayList<>();
                    msgArray.addAll(newMsgList);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            isLoading = false;
            hideProgress();
            if (isChange) {
                // A new adapter is built because msgArray now refers to a different list.
                onlineClass_chatRoom_list_adapter = new OnlineClass_ChatRoom_List_Adapter(OnlineClass_ChatRoom_Activity.this, msgArray);
                listView.setAdapter(onlineClass_chatRoom_list_adapter);
                // On the first load the list jumps to the last message. Otherwise it selects the
                // row just after the prepended page. For example, 20 shown plus 30 loaded gives 50
                // rows, and index 30 is the message that was at the top before.
                if (iLastMsgCount == 0) {
                    listView.setSelection(msgArray.size() - 1);
                } else {
                    int iPoss = msgArray.size() - iLastMsgCount;
                    listView.setSelection(iPoss);
                }
            }
            // Runs after every older-page load, but onFileFromOutside acts only once. The first
            // load therefore finishes before any shared file is offered for sending.
            onFileFromOutside();
        }
    }

    private class SendAsync extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String sResult = "", sClassID = "", sReplyID = "";
        boolean isChange = false;
        ArrayList<HashMap<String, String>> newMsgList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is a separate blocking dialog, not the shared Progress_Dialog. The user cannot
            // cancel it, and it shows the upload percentage.
            pd = new ProgressDialog(OnlineClass_ChatRoom_Activity.this);
            pd.setMessage("Sending Message...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            isLoading = true;
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            sClassID = OnlineClass_Home_Activity.selectedMap.get("class_id");
        }

        @Override
        protected String doInBackground(String... strings) {
            // The reply id is taken only when a reply target is set. Otherwise sReplyID keeps the
            // empty value it starts with in each new task.
            if (selectedMapReply != null) {
                if (selectedMapReply.size() > 0) {
                    sReplyID = selectedMapReply.get(Key_classchat_id);
                }
            }
            // The timestamp is created on the device and sent as the message date.
            sDateTime = ConvertDate.getCurrendDateTimeYYMMDDHHMMSS();
            Log.e("sAttachment", "=" + sAttachment);
            Log.e("sThumbPath", "=" + sThumbPath);
            // Text-only messages go as a plain form POST. A message with a file goes as multipart
            // to the same endpoint with the same fields.
            if (sAttachment.equals("")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", sMyUserID);
                map.put("replyid", sReplyID);
                map.put("classid", sClassID);
                map.put("date", sDateTime);
                map.put("msg", sMsg);
                map.put("attachment", sAttachment);
                map.put("attachmentthumb", sThumbPath);
                Log.e("SendPara", "=" + map.toString());
                String url = "https://app.classroom.example/webservices5.php?addclasschatmsg=0";
                sResult = GetDataFromUrl.PostData(map, url);
                Log.e("Send Result", "=" + sResult);
            } else {
                try {
                    File attachmentFile = new File(sAttachment);
                    String charset = "UTF-8";
                    // Upload progress reaches onProgressUpdate as a percentage string. isCanceled
                    // always returns false, so the upload runs to the end even if the task is
                    // cancelled.
                    MultiPartUtility multipart = new MultiPartUtility(getApplicationContext(), "https://app.classroom.example/webservices5.php?addclasschatmsg=0", charset, new MultiPartUtility.FileUploadListener() {
                        @Override
                        public void onUpdateProgress(int percentInt, long mTotalSize) {
                            publishProgress(percentInt + "");
                        }

                        @Override
                        public boolean isCanceled() {
                            return false;
                        }
                    });
                    multipart.addHeaderField("User-Agent", "CodeJava");
                    multipart.addHeaderField("Test-Header", "Header-Value");

                    multipart.addFormField("userid", sMyUserID);
                    multipart.addFormField("replyid", sReplyID);
                    multipart.addFormField("classid", sClassID);
                    multipart.addFormField("date", sDateTime);
                    multipart.addFormField("msg", sMsg);
                    multipart.addFilePart("attachment", attachmentFile);
                    // The thumbnail is uploaded as a file only when its path names an existing
                    // file. An empty or missing path is sent as a plain text field.
                    if (sThumbPath.equals("")) {
                        multipart.addFormField("attachmentthumb", sThumbPath);
                    } else {
                        File imgFile = new File(sThumbPath);
                        if (imgFile.exists()) {
                            multipart.addFilePart("attachmentthumb", imgFile);
                        } else {
                            multipart.addFormField("attachmentthumb", sThumbPath);
                        }
                    }
                    // If an IOException is thrown, sResult keeps its empty value and the send is
                    // treated as failed.
                    sResult = multipart.Execute();
                    Log.e("Send Result", "=" + sResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Success is any response containing "success", ignoring case. The last 10 messages
            // are then fetched so the sent message appears without waiting for the next poll.
            if (sResult.toLowerCase().contains("success")) {
                String url = URLString.getChatMsg(sClassID, "0", "10");
                Log.e("Chat URL", "-" + url);
                String getData = GetDataFromUrl.GetData(url);
                Log.e("Chat Result", "-" + getData);
                newMsgList = GetJsonData.getData(getData, "classchat");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            // Upload percentages come in as strings such as "45" and are shown as "45% Sending
            // Message...".
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.setMessage(strings[0] + "% Sending Message...");
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // On success the reply target, the text and the local attachment and thumbnail files
            // are cleared, and the new messages are merged. On failure all of them are kept, so
            // the same message can be sent again.
            if (sResult.toLowerCase().contains("success")) {
                selectedMapReply = new HashMap<>();
                crdReply.setVisibility(View.GONE);
                sReplyID = "";
                sMsg = "";
                sDateTime = "";
                edMSG.setText("");
                isChange = addNewMsg(newMsgList);
                setAdapter(isChange);
                try {
                    // The sent attachment and its thumbnail are deleted from the device. Failures
                    // while deleting are only printed.
                    if (!sAttachment.equals("")) {
                        File deleteFile = new File(sAttachment);
                        if (deleteFile.exists())
                            deleteFile.delete();
                    }
                    if (!sThumbPath.equals("")) {
                        File deleteThumbPath = new File(sThumbPath);
                        if (deleteThumbPath.exists())
                            deleteThumbPath.delete();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                sAttachment = "";
                sThumbPath = "";
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", 1);
            }
            // isLoading is cleared on both paths so polling can resume.
            isLoading = false;
        }
    }

    private class DeleteAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            isLoading = true;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The message id is passed to the delete endpoint as a query value in a GET request.
            String url = "https://app.classroom.example/webservices5.php?chatdelmsg=" + selectedMap.get(Key_classchat_id);
            sResult = GetDataFromUrl.GetData(url);
            Log.e("Delete Result", "=" + sResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgress();
            isLoading = false;
            if (sResult.toLowerCase().contains("success")) {
                // On success the message is not removed. It is flagged with classchat_delete
                // "true" and written back at its index, and the adapter is refreshed.
                selectedMap.put(Key_classchat_delete, "true");
                msgArray.set(selectedPoss, selectedMap);
                onlineClass_chatRoom_list_adapter.notifyDataSetChanged();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", 1);
            }
        }
    }

    /**
     * sPathCapture holds the camera output path until the CAMERA result arrives.
     * isCheckReceiveFile lets onFileFromOutside act only on its first call.
     */
    String sPathCapture = "";
    boolean isCheckReceiveFile = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A gallery image is loaded, shrunk by Pic_Dialog.ShrinkBitmap with 1200 as the size
            // argument, and stored as a new JPEG named by the current milliseconds. That copy then
            // goes to onFileSelect.
            if (requestCode == File_Pick_Dialog.GALLERY && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(OnlineClass_ChatRoom_Activity.this.getContentResolver(), uri);
                Bitmap shrinkBitmap = Pic_Dialog.ShrinkBitmap(bitmap, 1200);
                String galleryPath = StoreImageFromBitmap1.storeImage2(OnlineClass_ChatRoom_Activity.this, shrinkBitmap, "/" + System.currentTimeMillis() + ".jpg");
                onFileSelect(galleryPath);
            } else if (requestCode == File_Pick_Dialog.CAMERA && resultCode == Activity.RESULT_OK) {
                // A camera result is only scanned here. scanFile passes the rotated and shrunk
                // copy to onFileSelect once scanning finishes.
                scanFile(sPathCapture);
            } else if (requestCode == File_Pick_Dialog.FILE && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();

                try {
                    // Only the read and write grants present on the result are kept as persistable
                    // permissions. If that fails the pick still goes on.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // FileUtilNew.from gives a File for the picked Uri, and its absolute path is
                // handed to onFileSelect. Any exception in this method is only printed.
                File file = FileUtilNew.from(getApplicationContext(), uri);
                String filePath = file.getAbsolutePath();
                onFileSelect(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFileFromOutside() {
        if (isCheckReceiveFile) {
            isCheckReceiveFile = false;
            try {
                // Only an ACTION_SEND intent with a MIME type is handled. Images take the same
                // route as a gallery pick, and any other type takes the same route as a file pick.
                if (OnlineClass_Home_Activity.intentChatFile != null) {
                    String type = OnlineClass_Home_Activity.intentChatFile.getType();
                    if (Intent.ACTION_SEND.equals(OnlineClass_Home_Activity.intentChatFile.getAction()) && type != null) {
                        if (type.startsWith("image/")) {
                            Uri imageUri = (Uri) OnlineClass_Home_Activity.intentChatFile.getParcelableExtra(Intent.EXTRA_STREAM);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(OnlineClass_ChatRoom_Activity.this.getContentResolver(), imageUri);
                            Bitmap shrinkBitmap = Pic_Dialog.ShrinkBitmap(bitmap, 1200);
                            String galleryPath = StoreImageFromBitmap1.storeImage2(OnlineClass_ChatRoom_Activity.this, shrinkBitmap, "/" + System.currentTimeMillis() + ".jpg");
                            onFileSelect(galleryPath);
                        } else {
                            Uri uri = (Uri) OnlineClass_Home_Activity.intentChatFile.getParcelableExtra(Intent.EXTRA_STREAM);
                            try {
                                final int takeFlags = OnlineClass_Home_Activity.intentChatFile.getFlags()
                                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            File file = FileUtilNew.from(getApplicationContext(), uri);
                            String filePath = file.getAbsolutePath();
                            onFileSelect(filePath);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The shared intent is cleared on every call, whether it was used or not, so it is never
        // offered twice.
        OnlineClass_Home_Activity.intentChatFile = null;
    }

    public void scanFile(String pathName) {
        try {
            // The VM policy is replaced by one built from an empty builder before scanning.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
                Uri mURI = null;
                Bitmap bitmap = null;

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    String capturePath_uri = "";
                    try {
                        // A null Uri makes getPath throw. The exception is caught, the path stays
                        // empty, and the code below falls back to a Uri for the scanned file.
                        capturePath_uri = uri.getPath() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mURI = uri;
                    if (capturePath_uri.equals("") || capturePath_uri.toLowerCase().equals("null")) {
                        mURI = Uri.fromFile(new File(path));
                    }
                    try {
                        // The bitmap is read through ImageRotate.rotationBitmap. If that throws an
                        // IOException, the bitmap stays null and the UI step below fails inside
                        // its own catch.
                        bitmap = ImageRotate.rotationBitmap(getApplicationContext(), mURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The scan callback can arrive off the main thread, so shrinking, storing and
                    // opening the preview dialog run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap shrinkBitmap = Pic_Dialog.ShrinkBitmap(bitmap, 1200);
                                String capturePath = StoreImageFromBitmap1.storeImage2(OnlineClass_ChatRoom_Activity.this, shrinkBitmap, "/" + System.currentTimeMillis() + ".jpg");
                                onFileSelect(capturePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            };
            MediaScannerConnection.scanFile(this, new String[]{pathName}, null, listener);
        } catch (Exception e) {

        }

    }

    public void onFileSelect(String sFilePath) {
        Log.e("sFilePath", "=" + sFilePath);
        File file = new File(sFilePath);
        // A path that does not exist only clears the attachment fields. No message or dialog is
        // shown.
        if (file.exists()) {
            hideKeyboard(edMSG);
            // Files over the size limit of isFileLessThan25MB only produce a toast.
            boolean isLessThan25MB = isFileLessThan25MB(file);
            if (isLessThan25MB) {
                // The preview dialog starts with whatever text is already typed. The text,
                // attachment and thumbnail it returns become the send fields, and callSend starts
                // at once.
                OnlineClass_File_View_Dialog chat_File_view_dialog = new OnlineClass_File_View_Dialog(OnlineClass_ChatRoom_Activity.this, sFilePath, edMSG.getText().toString(), new OnlineClass_File_View_Dialog.onSelectListener() {

                    @Override
                    public void onSelect(String sMsg_, String sAttachment_, String sThumbPath_) {
                        sMsg = sMsg_;
                        sAttachment = sAttachment_;
                        sThumbPath = sThumbPath_;
                        callSend();
                    }

                    @Override
                    public void onCancel() {
                        sAttachment = "";
                        sThumbPath = "";
                    }
                });
                chat_File_view_dialog.show();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "File size must be less than 200MB", 1);
            }
        } else {
            sAttachment = "";
            sThumbPath = "";
        }
    }

    /**
     * Returns true for lengths up to 200 * 1024 * 1024 = 209,715,200 bytes inclusive. The round
     * trip through a String gives back the same number.
     */
    public boolean isFileLessThan25MB(File file) {
        long length = file.length();
        String sSize = Long.valueOf(length).toString();
        long size = Long.parseLong(sSize);
        if (size <= 200 * 1024 * 1024)
            return true;
        else
            return false;
    }

    public static final String Key_classchat_delete = "classchat_delete";

    private class FindMsgAsync extends AsyncTask<Void, Void, Void> {
        int iPoss = 0;
        boolean isSelected = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Linear search from the oldest message. The first message whose id matches wins.
            for (int i = 0; i < msgArray.size(); i++) {
                HashMap<String, String> map = msgArray.get(i);
                String sMsgID = map.get(Key_classchat_id);
                if (sReplyMsgIDForFind.equals(sMsgID)) {
                    isSelected = true;
                    iPoss = i;
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isSelected) {
                Log.e("iPoss", "=" + iPoss);
                Log.e("msgArray", "=" + msgArray.size());
                // The range is checked again because msgArray can change between the search and
                // this UI-thread step.
                if(msgArray.size()>iPoss)
                listView.setSelection(iPoss);
            }
        }
    }


    /**
     * The player exists only between prepareAudio and releaseAudioPlayer, and its non-null value
     * is what the play button and the seek updater check for.
     */
    MediaPlayer audioMediaPlayer;
    SeekBar seekAudioPlayer;
    /**
     * Plays one audio link. A file already in the visible folder plays at once. Otherwise a fresh
     * AudioDownloadAsync fetches it into the temp path first. Any earlier player or download is
     * released before this starts.
     */
    public void callAudioDownload(String AUDIO_LINK) {
        releaseAudioPlayer();
        audioDownloadAsync = new AudioDownloadAsync();

        crdAudioPlayer.setVisibility(View.VISIBLE);
        txtProgressAudio.setVisibility(View.GONE);
        progressBarAudio.setVisibility(View.GONE);
        imgPlayPauseAudio.setVisibility(View.VISIBLE);
        // The host prefix is removed to get the file's relative path. That path is then used for
        // the web URL, the temp file and the final file, so all three share one name.
        String sVisiblePath = AUDIO_LINK.replace("http://www.classroom.example", "").replace("https://www.classroom.example", "");
        String sPathWeb = "https://www.classroom.example" + sVisiblePath;
        sAudioFileWeb = sPathWeb;
        String sHide = URLString.getPDFHidePath(OnlineClass_ChatRoom_Activity.this);
        sAudioTempPath = sHide + sVisiblePath;
        String sVisibleFilePath_After_Download = URLString.getDownloadVisiblePathNew();
        sAudioInternalPath = sVisibleFilePath_After_Download + sVisiblePath;
        // If either local path resolves outside its base folder, for example because the link
        // contains "..", the request is dropped, the paths are cleared and the card is hidden.
        if (!isInsideFolder(sHide, sAudioTempPath) || !isInsideFolder(sVisibleFilePath_After_Download, sAudioInternalPath)) {
            sAudioFileWeb = "";
            sAudioTempPath = "";
            sAudioInternalPath = "";
            releaseAudioPlayer();
            ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", 1);
            return;
        }
        try {
            // Parent folders of both paths are created before any download, so RandomAccessFile
            // and copyFormFile can open their files.
            String s = sAudioInternalPath.substring(0, sAudioInternalPath.lastIndexOf("/"));
            File f = new File(s);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            Log.e("error", String.valueOf(e));
        }
        try {
            String s = sAudioTempPath.substring(0, sAudioTempPath.lastIndexOf("/"));
            File f = new File(s);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(sAudioInternalPath);
        if (file.exists()) {
            file2Uri(sAudioInternalPath);
        } else {
            if (!audioDownloadAsync.isCancelled()) {
                audioDownloadAsync.cancel(true);
            }
            audioDownloadAsync = new AudioDownloadAsync();
            audioDownloadAsync.execute();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. For example, base "/a/b"
     * with path "/a/b/../c/x.mp3" resolves to "/a/c/x.mp3", which is outside. An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String baseCanonical = new File(base).getCanonicalPath();
            String pathCanonical = new File(path).getCanonicalPath();
            // The separator is appended so a sibling such as "/a/bc" does not pass as being inside
            // "/a/b".
            String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
            return pathCanonical.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void file2Uri(String sPath) {
        try {
            // StrictMode.disableDeathOnFileUriExposure is looked up and invoked by reflection. If
            // it is missing or fails, the exception is only printed and playback preparation goes
            // on.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The Uri is turned into a string first, so a null Uri becomes "null" and the code
            // falls back to a Uri built from the file path.
            MediaScannerConnection.OnScanCompletedListener listener = (path, uri) -> {

                String capturePath_uri = "" + uri;
                Uri mURI = uri;
                if (capturePath_uri.equals("") || capturePath_uri.toLowerCase().equals("null")) {
                    mURI = Uri.fromFile(new File(sPath));
                }
                // On API levels above O, that is 27 and up, the player gets a FileProvider Uri
                // with the authority package name plus ".provider". Older levels use the scanned
                // or fallback Uri.
                if (Build.VERSION.SDK_INT> Build.VERSION_CODES.O) {
                    Uri uri1 = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(sPath));
                    prepareAudio(uri1);
                } else {
                    prepareAudio(mURI);
                }
            };
            MediaScannerConnection.scanFile(this, new String[]{sPath}, null, listener);
        } catch (Exception e) {

        }
    }

    /**
     * Copies the file in 1 MB chunks, creating the target's folder first, and then marks the
     * source for deletion when the JVM exits. The check on target length tests the path string,
     * not the copied file.
     */
    public static void copyFormFile(File file,String target) {
        InputStream in = null;
        OutputStream out = null;
        try  {
            in = new FileInputStream(file);
            String targetDirPath ="";
            try {
                targetDirPath =  target.substring(0, target.lastIndexOf("/"));
            }catch (Exception e){
                e.printStackTrace();
            }
            File targetDir = new File(targetDirPath);
            if(!targetDir.exists()){
                targetDir.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[1024*1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            if (target.length() > 0) {
                file.deleteOnExit();
            }
        }catch(IOException e) {
            e.printStackTrace();
            MyFunction.closeQuietly(in, out);
            // A partly written copy is removed so it is not played or reused later.
            new File(target).delete();
        }
    }
    /**
     * Tries a plain delete, then a delete of the canonical file, then Context.deleteFile by file
     * name. Whatever survives is marked for deletion on exit.
     */
    public void deleteFiles(String sPath) {
        try {
            File fdelete = new File(sPath);
            fdelete.delete();

            if (fdelete.exists()) {
                try {
                    fdelete.getCanonicalFile().delete();
                    if (fdelete.exists()) {
                        this.deleteFile(fdelete.getName());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (fdelete.exists()) {
                fdelete.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player and stops the seek updater. It also hides the card and cancels
     * any download. Each step has its own try, so a failure in one does not skip the rest.
     */
    public void releaseAudioPlayer(){
        try {
            if (audioMediaPlayer != null) {
                if (audioMediaPlayer.isPlaying()) {
                    audioMediaPlayer.stop();
                }
                audioMediaPlayer.release();
            }
            audioMediaPlayer = null;
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        try {
            if (audioHandler != null) {
                if (audioSeekRunner != null) {
                    audioHandler.removeCallbacks(audioSeekRunner);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Hiding the card also tells a finished AudioDownloadAsync to skip playback, because its
        // onPostExecute acts only while the card is visible.
        crdAudioPlayer.setVisibility(View.GONE);

        try {
            if (audioDownloadAsync != null) {
                if (!audioDownloadAsync.isCancelled()) {
                    audioDownloadAsync.cancel(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs on the UI thread. It switches the card from download progress to play controls and
     * builds a new player that starts itself once prepareAsync completes.
     */
    public void prepareAudio(Uri audioUriLink){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtProgressAudio.setVisibility(View.GONE);
                progressBarAudio.setVisibility(View.GONE);
                imgPlayPauseAudio.setVisibility(View.VISIBLE);
                try {
                    // While the user drags the seek bar, isUserSeek stops the updater from moving
                    // the thumb. On release the player seeks to the chosen millisecond position.
                    seekAudioPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isUserSeek = true;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            audioMediaPlayer.seekTo(seekBar.getProgress());
                            isUserSeek = false;
                        }
                    });
                    audioMediaPlayer = new MediaPlayer();
                    audioMediaPlayer.setDataSource(OnlineClass_ChatRoom_Activity.this,audioUriLink);
                    audioMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The seek bar's maximum is the track duration in milliseconds, so
                            // progress values map directly to positions. The updater starts 100 ms
                            // after playback begins.
                            audioMediaPlayer.start();
                            imgPlayPauseAudio.setImageResource(R.drawable.pause_icon);
                            seekAudioPlayer.setMax(audioMediaPlayer.getDuration());
                            audioHandler.postDelayed(audioSeekRunner, 100);
                        }
                    });
                    // Both completion and error release the player, which hides the card.
                    // Replaying therefore needs a new callAudioDownload.
                    audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            releaseAudioPlayer();
                        }
                    });
                    audioMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            releaseAudioPlayer();
                            ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                            return true;
                        }
                    });
                    audioMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    releaseAudioPlayer();
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        });
    }

    private Handler audioHandler = new Handler();
    boolean isUserSeek;
    /**
     * Moves the seek bar every 100 ms while playing. While paused or dragging it checks again
     * every 500 ms, and it stops once the player is null.
     */
    private Runnable audioSeekRunner = new Runnable() {
        @Override
        public void run() {
            if (audioMediaPlayer != null) {
                if (!isUserSeek && audioMediaPlayer.isPlaying()) {
                    seekAudioPlayer.setProgress(audioMediaPlayer.getCurrentPosition());
                    audioHandler.postDelayed(this, 100);
                } else {
                    audioHandler.postDelayed(this, 500);
                }
            } else {
                audioHandler.removeCallbacks(audioSeekRunner);
            }
        }
    };

    /**
     * Web URL, partial-download path and final visible path of the current audio file, all set by
     * callAudioDownload.
     */
    String sAudioFileWeb = "", sAudioTempPath = "", sAudioInternalPath = "";
    private class AudioDownloadAsync extends AsyncTask<String, String, String> {
        /**
         * The connect and read timeouts are 60*60*1000 = 3,600,000 ms, which is one hour.
         */
        int downloadPercentage=0,TIME_OUT=60*60*1000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress views in place of the play button, starting at "00%".
            txtProgressAudio.setVisibility(View.VISIBLE);
            progressBarAudio.setVisibility(View.VISIBLE);
            imgPlayPauseAudio.setVisibility(View.GONE);
            txtProgressAudio.setText("00%");
            progressBarAudio.setProgress(0);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("FileWebPath","="+sAudioFileWeb);
            HttpURLConnection conn = null;
            BufferedInputStream bfi = null;
            RandomAccessFile output = null;
            try{
                // Spaces in the link are encoded as %20 before the URL is built. No other
                // characters are encoded.
                String apkURLFormatted = sAudioFileWeb.replaceAll(" ", "%20");
                URL url = new URL(apkURLFormatted);
                conn = (HttpURLConnection) url.openConnection();
                File temp_file = new File(sAudioTempPath);
                // Resume a partial download from where the temp file ends
                if (temp_file.exists()) {
                    conn.setAllowUserInteraction(true);
                    conn.setRequestProperty("Range", "bytes=" + temp_file.length()+"-");
                }
                // The same one-hour limit applies to connecting and to each read.
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.connect();
                String contentRange = conn.getHeaderField("content-range");
                long downloadedSize=0;
                if(contentRange != null) {
                    // Skipping six characters drops the unit and its separator. For example,
                    // "bytes 500000-1499999/1500000" splits into "500000" as the resume offset. If
                    // that part is not a plain number, the non-digits are stripped before parsing.
                    String[] sizes = contentRange.substring("bytes=".length()).split("-");
                    try {
                        downloadedSize = Long.valueOf(sizes[0]);
                    } catch (NumberFormatException n) {
                        Log.e("Download Error 1",  n.toString());
                        String sExactAlphabet =sizes[0].replaceAll("[^0-9]", "");
                        downloadedSize = Long.valueOf(sExactAlphabet);
                    }

                }
                // If the server gives no content-range while a temp file exists, it is sending the
                // whole file, so the old partial file is deleted and writing starts at 0.
                if(contentRange==null && temp_file.exists()) {
                    temp_file.delete();
                }
                InputStream input;
                // For status 400 or higher nothing is written and the download ends.
                if(conn.getResponseCode()>=400) {
                    return null;
                }
                else{
                    input = conn.getInputStream();
                }
                // Full file size is the bytes still to come plus the bytes already on disk. For
                // example, 1,000,000 remaining after 500,000 resumed gives 1,500,000. It stays -1
                // when the length is unknown.
                String contentLength = conn.getHeaderField("content-length");
                long uncompressedLength = contentLength == null ? -1 : Long.parseLong(contentLength.trim()) + downloadedSize;
                bfi = new BufferedInputStream(input);
                // Writing starts at the resume offset, so new bytes follow the ones already in the
                // temp file.
                output = new RandomAccessFile(temp_file, "rw");
                output.seek(downloadedSize);
                byte[] bit = new byte[1024];
                int downloadSize = 0;
                int writeCount = 0;
                // The loop ends at end of stream or once the computed percentage reaches 100.
                while ( (writeCount = bfi.read(bit, 0, 1024) ) != -1 && downloadSize != 100) {
                    // Stop on cancel unless the download is nearly complete
                    if (isCancelled() && downloadSize <= 95) {
                        break;
                    }
                    downloadedSize += writeCount;
                    output.write(bit, 0, writeCount);
                    if (uncompressedLength <= 0)
                        continue;
                    // For example, 750,000 bytes of 1,500,000 gives 50. The multiplication is done
                    // in long, so large files do not overflow.
                    downloadSize = (int) ((downloadedSize * 100) / uncompressedLength);
                    publishProgress(downloadSize + "");
                }
                // Without a known length, reaching the end of the stream means the file is complete.
                if (uncompressedLength <= 0 && !isCancelled())
                    publishProgress("100");

            }catch (MalformedURLException m){
                Log.e("Url Error", String.valueOf(m));
            }
            catch (Exception e){
                Log.e("Download Error 2", String.valueOf(e));
            } finally {
                MyFunction.closeQuietly(output, bfi);
                if (conn != null)
                    conn.disconnect();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // A value that fails to parse counts as 0, so it is ignored.
            int percentageInteger=0;
            try {
                percentageInteger = Integer.parseInt(values[0]);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // The display only moves forward. Values below 10 get a leading zero, so 7 shows as
            // "07%" and 100 as "100%".
            if (percentageInteger>downloadPercentage){
                downloadPercentage=percentageInteger;
                String percentage_string=downloadPercentage+"";
                if (percentage_string.length()==1){
                    percentage_string="0"+percentage_string;
                }
                txtProgressAudio.setText(percentage_string+"%");
                progressBarAudio.setProgress(downloadPercentage);
            }
        }

        @Override
        protected void onPostExecute(String apk_url) {
            // Nothing happens if the card was closed while downloading. Anything short of 100%
            // hides the card, deletes the temp file and shows an error.
            if (crdAudioPlayer.getVisibility() == View.VISIBLE) {
                // Only a download that reached 100% counts as finished. The temp file is copied to
                // the visible folder, played from there, and then removed.
                if (downloadPercentage >= 100) {
                    txtProgressAudio.setText("100%");
                    try {
                        // An exception from the copy is only printed. The existence check below
                        // decides whether anything plays.
                        copyFormFile(new File(sAudioTempPath), sAudioInternalPath);
                    }catch (Exception e){
                        try {
                            e.printStackTrace();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    txtProgressAudio.setVisibility(View.GONE);
                    progressBarAudio.setVisibility(View.GONE);
                    // A failed copy leaves nothing at the visible path, so nothing is played.
                    if (new File(sAudioInternalPath).exists()) {
                        file2Uri(sAudioInternalPath);
                    } else {
                        crdAudioPlayer.setVisibility(View.GONE);
                        ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong, please try again.",1);
                    }
                    deleteFiles(sAudioTempPath);
                } else {
                    crdAudioPlayer.setVisibility(View.GONE);
                    deleteFiles(sAudioTempPath);
                    ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong, please try again.",1);
                }
            }
        }
    }
}

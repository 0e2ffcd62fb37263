/*
 * Drives a class's group chat through its screens against the Backend server. chat() logs in,
 * opens the Yoga class's details and follows into OnlineClass_ChatRoom_Activity; the helpers row,
 * send and option then act on its ListView the way a user would. Assertions compare what the
 * adapter draws with the rows Backend keeps in its "classchats" table, so list positions 0 to 5
 * are the loaded history and new messages take positions 6 onward. Later tests cover opening
 * attachments, a download that fails, a file shared in from another app, the PDF viewer and upload
 * screens, and the volunteer notes dialog.
 */
package zendator.onlineclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendator.onlineclass.OnlineClassTest.details;
import static zendator.onlineclass.OnlineClassTest.find;
import static zendator.onlineclass.OnlineClassTest.loggedIn;
import static zendator.onlineclass.OnlineClassTest.shown;
import static zendator.onlineclass.OnlineClassTest.table;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import zendator.AppTest;
import zendator.org.R;
import zendator.stubs.Backend;
import zendator.utils.TouchImageView;
import zendator.utils.URLString;

/** A class's chat room, opened from its details page, and what its messages open; the class screens that are started directly. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends AppTest {

    @Before
    public void freshBackend() throws Exception {
        // Restarting Backend before each test reloads its tables, so message ids and list
        // positions start from the same six-message history every time.
        Backend.stop();
        Backend.start();
        // The camera and storage permissions are granted up front, so the attach and download
        // steps run without a permission request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in, opens the Yoga class's details and its group chat, and waits for the history. */
    static OnlineClass_ChatRoom_Activity chat(String mobile) {
        OnlineClass_Details_Activity yoga = details(loggedIn(mobile), "Yoga for Elders");
        yoga.layGroupChat.performClick();
        OnlineClass_ChatRoom_Activity chat = follow(yoga, OnlineClass_ChatRoom_Activity.class);
        // A non-null adapter is not enough on its own; isLoading must also be false so that the
        // row count reflects the loaded history.
        waitFor(() -> chat.listView.getAdapter() != null && !chat.isLoading);
        return chat;
    }

    static View row(OnlineClass_ChatRoom_Activity chat, int position) {
        ListView list = chat.listView;
        // Asks the adapter for a new view with no convertView, so each call inflates a row from
        // the current data instead of reusing one already on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static List<Map<String, Object>> chats() {
        return table("classchats");
    }

    /** Sends what the chat's box holds and waits until the list shows it. */
    static void send(OnlineClass_ChatRoom_Activity chat) {
        // The count is read before sending so the wait ends after exactly one row has been added,
        // for example 6 history rows becoming 7 after the first message.
        int before = chat.listView.getAdapter().getCount();
        chat.crdSend.performClick();
        waitFor(() -> chat.listView.getAdapter().getCount() == before + 1 && !chat.isLoading);
    }

    /** Long-presses the message and picks an option: layCopy or layReply. */
    static void option(OnlineClass_ChatRoom_Activity chat, int position, int option) {
        // Calls the long-click listener directly instead of simulating a touch, passing null for
        // the view and the position as the id.
        chat.listView.getOnItemLongClickListener().onItemLongClick(chat.listView, null, position, position);
        OnlineClass_Chat_Option_Dialog dialog = shown(OnlineClass_Chat_Option_Dialog.class);
        // The option's view may not be shown until the dialog has laid out, so the test waits for
        // it before clicking.
        waitFor(() -> dialog.findViewById(option).isShown());
        dialog.findViewById(option).performClick();
        // Waiting for the dialog to close ensures the next assertion sees the option's effect.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void theChatShowsTheHistoryAndSendsTextRepliesAndPictures() throws Exception {
        OnlineClass_ChatRoom_Activity chat = chat("9000000002");
        assertEquals("Yoga for Elders", chat.txtClassName.getText().toString());
        // The history holds six rows. The first row's text begins with the sender's name, the
        // "(Admin)" mark and then the message.
        assertEquals(6, chat.listView.getAdapter().getCount());
        String welcome = texts(row(chat, 0));
        assertTrue(welcome, welcome.startsWith("teacher garu (Admin)\nWelcome to the yoga class. Join at the time each day.\n"));
        assertTrue(texts(row(chat, 1)).startsWith("teacher garu\nWelcome to the yoga class."));
        assertEquals(View.VISIBLE, row(chat, 5).findViewById(R.id.txtDelete).getVisibility());

        // A text message
        chat.edMSG.setText("Good morning");
        send(chat);
        // Index 6 of the table is the seventh row, the message just sent; classchat_userid "2" is
        // the logged-in student's id.
        Map<String, Object> sent = chats().get(6);
        assertEquals("Good morning", sent.get("classchat_msg"));
        assertEquals("2", sent.get("classchat_userid"));
        assertTrue(texts(row(chat, 6)).startsWith("ravi kumar\nGood morning\n"));
        // The box is emptied only after a successful send;
        // anEmptyMessageIsRefusedAndAFailedSendKeepsTheText checks that a failed send keeps the
        // text.
        assertEquals("", chat.edMSG.getText().toString());

        // Copy, then a reply to the welcome
        option(chat, 0, R.id.layCopy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Welcome to the yoga class. Join at the time each day.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        option(chat, 0, R.id.layReply);
        assertEquals(View.VISIBLE, chat.crdReply.getVisibility());
        assertEquals("teacher garu", chat.txtReplyUsername.getText().toString());
        chat.edMSG.setText("Same time tomorrow?");
        send(chat);
        // classchat_replyid "1" is the id of the welcome message at position 0. Once the reply is
        // sent, the reply card is hidden again.
        assertEquals("1", chats().get(7).get("classchat_replyid"));
        assertEquals(View.GONE, chat.crdReply.getVisibility());
        // The reply's row starts with the quoted message's sender and text rather than with the
        // replier's own line.
        assertTrue(texts(row(chat, 7)).startsWith("teacher garu\nWelcome to the yoga class."));

        // A picture from the gallery, with a caption
        chat.imgAttach.performClick();
        // The gallery option starts an activity for a result. The test then writes a 400x300 PNG
        // to the cache directory and hands it back as that result with RESULT_OK, which opens the
        // preview dialog.
        shown(File_Pick_Dialog.class).findViewById(R.id.layGallery).performClick();
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        OnlineClass_File_View_Dialog preview = shown(OnlineClass_File_View_Dialog.class);
        assertEquals("Image Attached", preview.txtTitleDialog.getText().toString());
        preview.edMSG.setText("My mat");
        // The attachment and thumbnail paths are read before sending, because the final assertion
        // checks that both files are deleted after the upload.
        File attached = new File(preview.sFilePath), thumb = new File(preview.sThumbPath);
        int before = chat.listView.getAdapter().getCount();
        preview.crdSend.performClick();
        waitFor(() -> chat.listView.getAdapter().getCount() == before + 1 && !chat.isLoading);
        Map<String, Object> picture = chats().get(8);
        assertEquals("My mat", picture.get("classchat_msg"));
        // The stored attachment matches "/upload/<digits>_<digits>.jpg", so a picked PNG is
        // uploaded under a generated .jpg name.
        assertTrue(String.valueOf(picture.get("classchat_attachment")).matches("/upload/\\d+_\\d+\\.jpg"));
        View shown = row(chat, 8);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgAttach).getVisibility());
        assertTrue(texts(shown).contains("My mat\n"));
        // The copies made for the upload are gone once it is sent
        assertFalse(attached.exists() || thumb.exists());
    }

    @Test
    public void anEmptyMessageIsRefusedAndAFailedSendKeepsTheText() {
        OnlineClass_ChatRoom_Activity chat = chat("9000000002");
        // With the box empty, the send is refused with a toast immediately, and no wait is needed.
        chat.crdSend.performClick();
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        // A student sees no delete icon
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.imgDelete).getVisibility());
        // With Backend stopped the send fails, so the toast appears, the typed text stays in the
        // box and the list keeps its 6 rows.
        Backend.stop();
        chat.edMSG.setText("Anyone there?");
        chat.crdSend.performClick();
        waitFor(() -> "!Oops something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()) && !chat.isLoading);
        assertEquals("Anyone there?", chat.edMSG.getText().toString());
        assertEquals(6, chat.listView.getAdapter().getCount());
    }

    @Test
    public void theHostDeletesAMessage() {
        // Logs in with the class host's number; as a student the delete icon stays hidden, as the
        // previous test shows.
        OnlineClass_ChatRoom_Activity chat = chat("9000000001");
        row(chat, 1).findViewById(R.id.imgDelete).performClick();
        Confirm_Dialog confirm = shown(Confirm_Dialog.class);
        assertTrue(OnlineClassTest.texts(confirm).startsWith("Do you want to delete this message from \"Yoga for Elders\" chat room?\n"));
        confirm.findViewById(R.id.layYes).performClick();
        // Deleting the row at position 1 sets classchat_delete to "1" on the message whose id is
        // "2"; in this history each id is one more than its position.
        waitFor(() -> "1".equals(find("classchats", "classchat_id", "2").get("classchat_delete")));
        waitFor(() -> !chat.isLoading);
        // Once deleted, the redrawn row shows the deleted marker and hides both the message text
        // and the delete icon.
        View deleted = row(chat, 1);
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.txtDelete).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.txtMsg).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.imgDelete).getVisibility());
    }

    @Test
    public void attachmentsOpenFullScreenPlayAndDownload() throws Exception {
        OnlineClass_ChatRoom_Activity chat = chat("9000000002");
        // The picture, full screen
        row(chat, 2).findViewById(R.id.imgAttach).performClick();
        Image_Multiple_Dialog image = shown(Image_Multiple_Dialog.class);
        // The share icon turns visible once the picture has loaded; the full-screen TouchImageView
        // then holds a BitmapDrawable.
        waitFor(() -> image.findViewById(R.id.imgShare) != null && image.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
        assertTrue(((TouchImageView) image.findViewById(R.id.img_fullscreen)).getDrawable() instanceof BitmapDrawable);
        image.dismiss();

        // The video is downloaded, resuming what an earlier try left, then played
        byte[] video = Files.readAllBytes(new File("stubs/files/chat/breathing.mp4").toPath());
        // The first 500 bytes of the video are written to the exact path the player downloads to,
        // so a partial file is already there.
        File partial = new File(URLString.getPDFHidePath(chat) + "/chat/breathing.mp4");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(video, 500));
        row(chat, 3).findViewById(R.id.imgAttach).performClick();
        OnlineChat_VideoPlayerActivity player = follow(chat, OnlineChat_VideoPlayerActivity.class);
        waitFor(() -> player.playerView.getVisibility() == View.VISIBLE);
        assertEquals("100%", player.txtProgress.getText().toString());
        assertEquals(100, player.progressBar.getProgress());
        // The finished file must equal the whole source video byte for byte, which shows the 500
        // bytes already present were completed rather than duplicated.
        assertArrayEquals(video, Files.readAllBytes(new File(player.sfileInternalPath).toPath()));
        assertTrue(player.sfileInternalPath.endsWith("/chat/breathing.mp4"));
        assertTrue(player.playerView.getPlayer() != null);

        // The file is downloaded and opened, and shared from the copy
        row(chat, 4).findViewById(R.id.layInnerAttach).performClick();
        // Tapping the attachment shows a Downloading_Dialog; the dialog closing marks the end of
        // the download.
        Downloading_Dialog download = (Downloading_Dialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // 1203 is the byte size of the file Backend serves for this message.
        assertEquals(1203, new File(download.sfileInternalPath).length());
        // Sharing runs through its own Downloading_Dialog, then starts a chooser whose
        // EXTRA_INTENT is the ACTION_SEND with the PDF type.
        row(chat, 4).findViewById(R.id.imgShareRight).performClick();
        Downloading_Dialog share = (Downloading_Dialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !share.isShowing());
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
    }

    @Test
    public void aFileTheServerCannotFindIsNeitherSavedNorOpened() throws Exception {
        // Points message 5's attachment at a path Backend does not serve, so the download fails.
        // After the error toast, no file is left at sfileInternalPath and no viewer is started.
        find("classchats", "classchat_id", "5").put("classchat_attachment", "/chat/week-2-notes.pdf");
        OnlineClass_ChatRoom_Activity chat = chat("9000000002");
        row(chat, 4).findViewById(R.id.layInnerAttach).performClick();
        Downloading_Dialog download = (Downloading_Dialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(download.sfileInternalPath).exists());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aFileSharedFromAnotherAppGoesToTheChosenClassChat() throws Exception {
        loggedIn("9000000002");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "week-plan.pdf");
        Files.write(file.toPath(), "%PDF-1.4 plan".getBytes());
        // The share arrives as a FileProvider uri under the "zendator.org.provider" authority, the
        // way another app would send it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "zendator.org.provider", file));
        // The hub is built directly with the ACTION_SEND intent, as if another app had shared to
        // it, and holds the file until a chat is opened.
        OnlineClass_Home_Activity hub = Robolectric.buildActivity(OnlineClass_Home_Activity.class, send).setup().get();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE && hub.progress_Dialog == null);
        OnlineClass_Details_Activity yoga = details(hub, "Yoga for Elders");
        yoga.layGroupChat.performClick();
        OnlineClass_ChatRoom_Activity chat = follow(yoga, OnlineClass_ChatRoom_Activity.class);
        // The chat shows the preview dialog by itself as soon as it opens, with no tap on attach.
        waitFor(() -> shown(OnlineClass_File_View_Dialog.class) != null);
        OnlineClass_File_View_Dialog preview = shown(OnlineClass_File_View_Dialog.class);
        assertEquals("File Attached", preview.txtTitleDialog.getText().toString());
        preview.crdSend.performClick();
        // Seven rows means the six history messages plus the shared file.
        waitFor(() -> chats().size() == 7 && !chat.isLoading);
        String attachment = String.valueOf(chats().get(6).get("classchat_attachment"));
        // The stored name ends with "_week-plan.pdf", so a prefix is added to the original file
        // name. The file is then fetched back from Backend's host to compare its content.
        assertTrue(attachment, attachment.endsWith("_week-plan.pdf"));
        try (InputStream in = new URL("https://www.classroom.example" + attachment).openStream()) {
            assertEquals("%PDF-1.4 plan", new String(in.readAllBytes()));
        }
        assertEquals(View.VISIBLE, row(chat, 6).findViewById(R.id.layInnerAttach).getVisibility());
        // intentChatFile is cleared after sending, so a chat opened later does not offer the same
        // file again.
        assertEquals(null, OnlineClass_Home_Activity.intentChatFile);
    }

    @Test
    public void thePdfViewerAndTheUploadScreenStartAsTheirCodeSays() {
        Intent notes = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class)
                .putExtra("URL", "https://www.classroom.example/chat/yoga-notes.pdf").putExtra("TITLE", "Yoga notes");
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, notes).setup().get();
        assertEquals("Yoga notes", ((TextView) pdf.findViewById(R.id.txtTitle)).getText().toString());
        // The viewer loads the Google Docs viewer address with the PDF's URL extra appended as its
        // url parameter, and shows the TITLE extra as its title.
        assertEquals("https://docs.google.com/viewer?url=https://www.classroom.example/chat/yoga-notes.pdf",
                shadowOf(pdf.webView).getLastLoadedUrl());
        assertTrue(pdf.pd.isShowing());
        // No file: nothing to show
        assertTrue(Robolectric.buildActivity(PdfViewActivity.class).setup().get().isFinishing());

        VideoUpload_Temp_Activity upload = Robolectric.buildActivity(VideoUpload_Temp_Activity.class).setup().get();
        assertEquals(View.VISIBLE, upload.layUpload.getVisibility());
    }

    @Test
    public void aVolunteersNoteIsSavedAtTheStandIn() throws Exception {
        OnlineClass_Home_Activity hub = loggedIn("9000000003");
        String[] submitted = new String[1];
        // The listener records the message and position as one string, so the assertion at the end
        // checks both values the dialog passes to onSubmit.
        Volunteer_Notes_Dialog dialog = new Volunteer_Notes_Dialog(hub, "1", "3", "Ravi joins late", 2, new Volunteer_Notes_Dialog.onSelectListener() {
            @Override
            public void onSubmit(String msg, int poss) {
                submitted[0] = msg + " @" + poss;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        assertEquals("Ravi joins late", dialog.edNotes.getText().toString());
        // Offline the note stays in the dialog
        Backend.stop();
        dialog.edNotes.setText("Ravi joins late; needs the big font");
        dialog.laySubmit.performClick();
        // This error text has no comma after "wrong", unlike the chat's, so the wait matches this
        // dialog's own toast. After the failure the dialog stays open with the edited note.
        waitFor(() -> "!Oops something went wrong please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // Once Backend is back, the same dialog is submitted again without retyping the note.
        Backend.start();
        dialog.laySubmit.performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi joins late; needs the big font @2", submitted[0]);
        // Backend's volunteernotes row for userid "3" now holds the edited text.
        assertEquals("Ravi joins late; needs the big font", find("volunteernotes", "userid", "3").get("notes"));
    }
}

/*
 * Drives the notification list screen under Robolectric. One test checks that the foreground check
 * stores a notification that the bell's list shows and marks read. Another rebuilds the list from
 * each posted notification's tap intent and checks the screen that its type starts. A third checks
 * that a recreated list starts nothing again, and the last checks the empty state. Each test
 * either builds the list bare, as the bell does, or with an intent carrying NotificationType and
 * NotificationImage. It then reads the next started activity from Robolectric's shadow.
 */
package zendator.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zendator.AppTest;
import zendator.alarm.ScheduleTest;
import zendator.alarm.SetSchedule;
import zendator.image.Image_List;
import zendator.org.TempData;

/** The notification list that the bell opens, and what a notification opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest extends AppTest {
    /**
     * The picture URL that the stored and posted picture notifications carry; the tests compare
     * the NotificationImage extra handed to Image_List against it.
     */
    static final String SUNRISE = "https://media.example/images/sunrise.png";

    /**
     * Each test starts from ScheduleTest's WorkManager set-up for this app.
     */
    @Before
    public void useWorkManager() {
        ScheduleTest.workManagerOfThisApp();
    }

    /**
     * Renders the row at the position through the adapter with no recycled view, and returns its
     * visible texts one per line, so a row compares as title, then body, then the rest.
     */
    static String row(Notification_List screen, int position) {
        ListView list = screen.listView;
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Opens the list as the drawer's bell does. */
    static Notification_List bell() {
        // The intent has no extras, so the list has no notification type to forward and only shows
        // what is stored.
        return Robolectric.buildActivity(Notification_List.class).setup().get();
    }

    @Test
    public void theListShowsWhatTheCheckStoredAndOpensTheImage() {
        Application app = RuntimeEnvironment.getApplication();
        ScheduleTest.startApp();
        ScheduleTest.runForegroundCheck();
        // The check stores exactly one notification, which counts as unread until the list is
        // opened.
        assertEquals(1, Notification_Data.unReadNotiArray(app));
        Notification_List list = bell();
        assertEquals(1, list.listView.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("New picture\nA sunrise was added to the images.\n"));
        // Opening the list marks what it shows as read, so the unread count falls from 1 to 0.
        assertEquals(0, Notification_Data.unReadNotiArray(app));

        // The click passes a null view, with both position and id 0.
        list.listView.performItemClick(null, 0, 0);
        // follow fails unless the list asked for Image_List, then builds that screen from the same
        // intent.
        Image_List images = follow(list, Image_List.class);
        assertEquals(SUNRISE, images.getIntent().getStringExtra("NotificationImage"));
        // The image list opens the notified image
        waitFor(() -> TempData.ListMap != null && "1".equals(TempData.ListMap.get(Image_List.Key_mid_id)));
    }

    @Test
    public void aTappedNotificationOpensWhatItsTypeNames() {
        Application app = RuntimeEnvironment.getApplication();
        // All three notifications are timed on today's date, ten minutes apart.
        String today = SetSchedule.getCurrentDateYMD2();
        SetSchedule.fireNotification(app, "Picture", "", today + " 07:00:00", SUNRISE, "0");
        SetSchedule.fireNotification(app, "Thought", "", today + " 07:10:00", "/images/temple.png", "1");
        SetSchedule.fireNotification(app, "Message", "Hello", today + " 07:20:00", "", "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is checked by its title, so the order in which the manager returns
        // them does not matter.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            String title = String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE));
            // The saved intent is the one wrapped in the content PendingIntent, the intent a tap
            // would deliver to the list.
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            Notification_List list = Robolectric.buildActivity(Notification_List.class, tap).setup().get();
            // This is null when the list started nothing.
            Intent opened = shadowOf(list).getNextStartedActivity();
            if (title.equals("Picture")) {
                assertEquals(Image_List.class.getName(), opened.getComponent().getClassName());
                assertEquals(SUNRISE, opened.getStringExtra("NotificationImage"));
            } else if (title.equals("Thought")) {
                assertEquals("zendator.inspiration.Inspiration_activity", opened.getComponent().getClassName());
                assertEquals("/images/temple.png", opened.getStringExtra("NotificationImage"));
            } else {
                assertNull(opened);
                // A plain message is read in the list itself
                assertTrue(row(list, 0).startsWith("Message\nHello\n"));
            }
        }
        // Building the lists from the taps removed none of the three posted notifications.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aRecreatedListDoesNotOpenTheNotifiedScreenAgain() {
        // Type "1" is the thought type, which forwards to the inspiration screen with the image
        // path.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), Notification_List.class)
                .putExtra("NotificationType", "1").putExtra("NotificationImage", "/images/temple.png");
        ActivityController<Notification_List> list = Robolectric.buildActivity(Notification_List.class, tap).setup();
        assertEquals("zendator.inspiration.Inspiration_activity",
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        // Turned, or brought back after the process died: the list shows again, and only the list
        list.recreate();
        // The first start was already taken from the shadow, so null means that the second
        // creation, which gets the same intent and extras, started nothing.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void withNoNotificationsTheListSaysSo() {
        Notification_List list = bell();
        // With nothing stored, the empty text shows and the adapter holds no rows.
        assertEquals(View.VISIBLE, list.txtNoFound.getVisibility());
        assertEquals("No notifications yet.", list.txtNoFound.getText().toString());
        assertEquals(0, list.listView.getAdapter().getCount());
    }
}

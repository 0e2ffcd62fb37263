/*
 * Robolectric tests of the scheduling that runs when the app starts: an AlarmManager alarm, a
 * unique WorkManager job and the foreground service Notification_Foreground, which fetches
 * messages from the stub backend and posts system notifications. Before each test, useWorkManager
 * swaps in a WorkManager whose work runs on the calling thread. Tests then drive SetSchedule or
 * the activities, and read results through Robolectric shadows: the next scheduled alarm, the next
 * started service and the titles of posted notifications. runForegroundCheck needs something to
 * have asked for the service first, since it waits for that start intent and then runs the service
 * until it stops itself.
 */
package zendator.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendator.AppTest;
import zendator.FCM.Notification_Data;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.stubs.Backend;
import zendator.utils.MySession;

/** The checks the app schedules when it starts, and the notifications they post. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTest {

    /**
     * WorkManager for this test's app, running work at once on the calling thread, as WorkManager's
     * test helper (which is not served) sets it up.
     */
    @Before
    public void useWorkManager() {
        workManagerOfThisApp();
    }

    public static void workManagerOfThisApp() {
        // Runnable::run as both executors makes enqueued work and WorkManager's own tasks run on
        // the thread that enqueues them, so a worker's effects are in place when the enqueuing
        // call returns.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the instance that WorkManager.getInstance hands out, so the app's
        // code and the assertions below share this one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    static Application app() {
        // Every system service and shadow in these tests is looked up through this one
        // application, so the app's code and the assertions see the same managers.
        return RuntimeEnvironment.getApplication();
    }

    /** The titles of the system notifications posted, sorted. */
    public static List<String> posted() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // A notification without a title is listed as the string "null" rather than skipped.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        // Sorting by natural order lets assertions compare against an alphabetical list whatever
        // order the notifications were posted in.
        titles.sort(null);
        return titles;
    }

    /** Runs the foreground check that the schedule asked the system to start, until it stops. */
    public static Notification_Foreground runForegroundCheck() {
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        // getNextStartedService removes the intent it returns, so a later peekNextStartedService
        // in the same test sees only starts made after this one.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(Notification_Foreground.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the app sent, then created and given one start
        // command (flags 0, start id 1), as the system would do.
        Notification_Foreground service = Robolectric.buildService(Notification_Foreground.class, started).create().startCommand(0, 1).get();
        // Waiting for stopSelf means the notifications from the service's fetch are already posted
        // when the caller reads posted().
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The app's start: the splash opens Home, which sets the schedule. */
    public static void startApp() {
        grantPermissions();
        // setup runs the splash activity through create, start and resume; follow then takes the
        // activity it started, which must be Home.
        follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
    }

    static ShadowAlarmManager.ScheduledAlarm alarm() {
        // peekNextScheduledAlarm does not remove the alarm, so repeated calls return the same one
        // until the app schedules another; it is null when nothing is scheduled.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void theStartSetsTheAlarmTheWorkerAndTheCheckThatPostsTodaysNotifications() throws Exception {
        // The time is taken before the start, so the check below allows a minute either way around
        // five minutes later: with now = 1,000,000 ms the trigger must lie strictly between
        // 1,240,000 and 1,360,000.
        long now = System.currentTimeMillis();
        startApp();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 5 * 60 * 1000) < 60 * 1000);
        // The saved intent is the broadcast the alarm will deliver when it fires.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmManagerReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals("zendator.org.action.ALARM", fires.getAction());
        // With the synchronous executors, the unique job's state is already recorded, so get()
        // returns without waiting.
        List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("SYNC_Alarm_Manager").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        runForegroundCheck();
        // The newest message of the first reply counts as shown; yesterday's is not posted
        assertEquals(Arrays.asList("New picture", "Thought for the day"), posted());
        // Only the plain and image messages (type "" or "0") go into the list
        assertEquals(1, Notification_Data.getNotiArray(app()).size());
        assertEquals("New picture", Notification_Data.getNotiArray(app()).get(0).get("NotificationTitle"));
        assertEquals(1, Notification_Data.unReadNotiArray(app()));
    }

    @Test
    public void theAlarmPostsTodaysInspirationThatHomeFetchedOnce() {
        startApp();
        // Waits until Home's fetch has stored the pending result that the alarm reads.
        waitFor(() -> !SetSchedule.getNotiPendingResult(app()).isEmpty());
        for (int i = 0; i < 2; i++) {
            ShadowAlarmManager.ScheduledAlarm next = alarm();
            shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(next);
            // Each firing schedules a replacement alarm; waiting for it makes sure the firing has
            // been handled before the next one.
            waitFor(() -> alarm() != next);
        }
        assertEquals(Arrays.asList("Temple"), posted());
    }

    @Test
    public void theAlarmAndTheWorkerRunTheScheduleAgain() {
        SetSchedule.setAlarm(app());
        ShadowAlarmManager.ScheduledAlarm first = alarm();
        // A check time of now keeps the alarm from starting the foreground check, since the hour
        // since the last check is not over.
        SetSchedule.setLastForegroundTime(app(), "" + System.currentTimeMillis());
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(first);
        waitFor(() -> alarm() != null && alarm() != first);
        // Exactly one alarm remains, the replacement scheduled by the fired one.
        assertEquals(1, shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertNull(shadowOf(app()).peekNextStartedService());
        // The periodic worker checks again once the hour since the last check is over
        SetSchedule.setLastForegroundTime(app(), "" + (System.currentTimeMillis() - 2 * 60 * 60 * 1000));
        SetSchedule.setWorker(app(), true);
        runForegroundCheck();
        assertEquals(2, posted().size());
    }

    @Test
    public void theCheckRunsOnlyOnlineAndAtMostOnceAnHour() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device offline for the code under test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SetSchedule.set(app());
        waitFor(() -> true);
        assertNull(shadowOf(app()).peekNextStartedService());
        // An offline start records no check time.
        assertEquals("", SetSchedule.getLastForegroundTime(app()));

        // Putting back the saved network info makes the device online again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        SetSchedule.set(app());
        runForegroundCheck();
        String workerTime = SetSchedule.getLastWorkerTime(app());
        // This start comes right after a check, so within the hour it must start no service.
        SetSchedule.set(app());
        waitFor(() -> true);
        assertNull(shadowOf(app()).peekNextStartedService());
        // Nor is the worker scheduled anew within 20 minutes
        assertEquals(workerTime, SetSchedule.getLastWorkerTime(app()));
    }

    @Test
    public void aNotificationIsPostedOnItsDayOnlyOnceAndListedByItsType() {
        // Today's date, in the same form as the date part of the timestamps passed below.
        String today = SetSchedule.getCurrentDateYMD2();
        assertTrue(SetSchedule.fireNotification(app(), "Plain", "Text", today + " 07:00:00", "", "0"));
        // The same title and time a second time returns false, and nothing more is posted or
        // listed.
        assertFalse(SetSchedule.fireNotification(app(), "Plain", "Text", today + " 07:00:00", "", "0"));
        // A date other than today returns false and posts nothing.
        assertFalse(SetSchedule.fireNotification(app(), "Old", "Text", "2020-01-01 07:00:00", "", "0"));
        // Type "1", with null text, is posted but not added to the list: the list still holds one
        // entry.
        assertTrue(SetSchedule.fireNotification(app(), "Board", null, today + " 07:30:00", null, "1"));
        assertEquals(Arrays.asList("Board", "Plain"), posted());
        assertEquals(1, Notification_Data.getNotiArray(app()).size());
        // With push notifications off in Settings it is listed but not posted
        MySession.setisPushNoti(app(), "0");
        // Type "" is listed too; the newest entry comes first in the list, and both listed entries
        // count as unread.
        assertTrue(SetSchedule.fireNotification(app(), "Quiet", "Text", today + " 08:00:00", null, ""));
        assertEquals(2, posted().size());
        assertEquals("Quiet", Notification_Data.getNotiArray(app()).get(0).get("NotificationTitle"));
        assertEquals(2, Notification_Data.unReadNotiArray(app()));
    }

    @Test
    public void anInspirationWithoutATimeStopsNoCheck() {
        String today = SetSchedule.getCurrentDateYMD2();
        // This inspiration's insp_cdate holds only a date, with no time of day.
        String undated = "{\"insp_title\":\"Undated\",\"insp_cdate\":\"" + today + "\"}";
        SetSchedule.setNotiPendingResult(app(), "{\"status\":\"Success\",\"Insplist\":[" + undated + "]}");
        SetSchedule.checkNotification(app());
        // After checking it, the first-install flag reads false.
        assertFalse(SetSchedule.getIsFirstInstall(app()));
        // A later reply's inspiration that is due is posted
        SetSchedule.setNotiPendingResult(app(), "{\"status\":\"Success\",\"Insplist\":[" + undated
                + ",{\"insp_title\":\"Dawn\",\"insp_cdate\":\"" + today + " 00:00:01\"}]}");
        SetSchedule.checkNotification(app());
        assertEquals(Arrays.asList("Dawn"), posted());
    }

    @Test
    public void aLaterReplyPostsTheNewestToo() {
        // A last-sent record holding only a status leaves no message counted as already shown, so
        // the check also posts "Welcome", which the first test does not see.
        MySession.set(app(), "{\"status\":\"Success\"}", "LastSendedNotification");
        // startMyForeground asks the system to start the service; runForegroundCheck then runs
        // that start.
        Notification_Foreground.startMyForeground(app());
        runForegroundCheck();
        assertEquals(Arrays.asList("New picture", "Thought for the day", "Welcome"), posted());
    }

    @Test
    public void withTheBackendDownTheCheckPostsNothingAndStops() {
        // With the backend stopped, the service's fetch fails, yet the service still stops itself,
        // which runForegroundCheck waits for.
        Backend.stop();
        try {
            Notification_Foreground.startMyForeground(app());
            runForegroundCheck();
            assertEquals(0, posted().size());
        } finally {
            try {
                // Restarting in finally leaves the backend up for later tests even when an
                // assertion fails; the checked exception from start is wrapped, as this test
                // method declares none.
                Backend.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}

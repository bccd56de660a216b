/*
 * Robolectric tests that drive the daily reminder and the contacts screen through the app's own
 * components. The boot test follows a broadcast to a started service, runs BootService on that
 * service's intent by hand, reads the alarm it schedules from the shadow alarm manager, then
 * delivers the alarm's saved intent to AlarmReceiver and checks the notification. The other tests
 * check that a second firing posts no second notification, that another caller schedules nothing,
 * and that the support address on the contacts screen is a working mailto link.
 */
package ru.miritra.app.guestsvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Job 6, the daily reminder from the boot broadcast on, and job 5, the contacts screen.
 */
public class ReminderAndContactsTest extends AppTest {

    @Test
    public void bootSetsADailyAlarmAt1559WhoseFiringPostsTheReminder() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waits until the boot receiver has started a service, since its intent is only recorded
        // after the broadcast is handled.
        runUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("RebootReceiver", service.getStringExtra("caller"));

        // Robolectric only records started services, so the test builds BootService and calls
        // onHandleIntent itself with the recorded intent and its "caller" extra.
        Robolectric.buildService(BootService.class, service).create().get().onHandleIntent(service);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a one-day repeat.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The trigger time is read in the default time zone, so the alarm must fall at 15:59 local
        // time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent shadow gives back the intent it wraps, which is then delivered
        // to AlarmReceiver by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        new AlarmReceiver().onReceive(app(), fired);

        Notification reminder = notifications().getAllNotifications().get(0);
        assertEquals(app().getString(R.string.app_name), shadowOf(reminder).getContentTitle());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theReminderIsPostedOnceADay() {
        // Two firings with empty intents must leave exactly one notification.
        new AlarmReceiver().onReceive(app(), new Intent());
        new AlarmReceiver().onReceive(app(), new Intent());

        assertEquals(1, notifications().size());
    }

    @Test
    public void bootServiceStartedByAnotherCallerSetsNoAlarm() {
        // Any caller but "RebootReceiver" must leave the alarm manager with nothing scheduled.
        Intent other = new Intent().putExtra("caller", "Other");
        Robolectric.buildService(BootService.class, other).create().get().onHandleIntent(other);

        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void contactsFromTheMenuShowTheSupportAddressAsAMailtoLink() {
        // The main screen is built with an empty first tab.
        ListsOFUsers.setFirstTabList(new ArrayList<UserEntity>());
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_contacts);
        // Contacts is built from the intent that the menu click recorded.
        Contacts contacts = Robolectric.buildActivity(Contacts.class, shadowOf(main).getNextStartedActivity()).setup().get();

        TextView address = (TextView) contacts.findViewById(R.id.textView8);
        assertEquals("support@guests-app.example", address.getText().toString());
        // The address must carry a mailto URLSpan, and LinkMovementMethod makes that span respond
        // to taps.
        URLSpan[] links = ((Spanned) address.getText()).getSpans(0, address.length(), URLSpan.class);
        assertEquals("mailto:support@guests-app.example", links[0].getURL());
        assertTrue(address.getMovementMethod() instanceof LinkMovementMethod);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}

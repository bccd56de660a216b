/*
 * Runs on a background worker thread and, when started with a "caller" extra of "RebootReceiver",
 * schedules a daily wake-up alarm that broadcasts to AlarmReceiver at about 15:59. Any other
 * caller value does nothing.
 */
package ru.miritra.app.guestsvk;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootService extends IntentService {
    public BootService() {
        super("BootService");
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        // The intent must carry extras, since getExtras() is used without a null check.
        String intentType = intent.getExtras().getString("caller");
        if (intentType != null) {
            if (intentType.equals("RebootReceiver")) {
                //перезагрузка - установим уведомление
                setupAlarm();
            }
        }

    }

    private void setupAlarm() {
        // Seconds and milliseconds stay at the current time. When 15:59 is already past today,
        // the first alarm is tomorrow's, not one at once.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 15);
        updateTime.set(Calendar.MINUTE, 59);
        if (updateTime.before(Calendar.getInstance())) {
            updateTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        // Because request code 100 and the intent stay the same, each run replaces the earlier
        // alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Inexact repeating lets the system shift delivery. RTC_WAKEUP wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}

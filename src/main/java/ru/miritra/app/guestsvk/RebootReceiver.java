package ru.miritra.app.guestsvk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After the device boots, starts BootService, which sets the daily reminder alarm.
 */
public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent service = new Intent(context, BootService.class);
            service.putExtra("caller", "RebootReceiver");
            context.startService(service);
        }
    }
}

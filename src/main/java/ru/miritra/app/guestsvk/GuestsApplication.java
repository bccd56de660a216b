package ru.miritra.app.guestsvk;

import android.app.Application;

import com.vk.sdk.VKSdk;

/**
 * Initialises the VK SDK, which must happen in Application.onCreate. The app id is the integer
 * resource com_vk_sdk_AppId.
 */
public class GuestsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VKSdk.initialize(this);
    }
}

package ru.miritra.app.guestsvk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

/**
 * Launcher: signs in to VK, then builds or loads the guest list, which opens Main2Activity.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored, unexpired token goes on at once; otherwise the SDK's sign-in answers in
        // onActivityResult.
        if (VKSdk.isLoggedIn()) {
            showGuests();
        } else {
            VKSdk.login(this, VKScope.FRIENDS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                showGuests();
            }

            @Override
            public void onError(VKError error) {
                // Refused or cancelled: nothing is built.
                finish();
            }
        });
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showGuests() {
        new MyGuests(this).checkGuests();
    }
}

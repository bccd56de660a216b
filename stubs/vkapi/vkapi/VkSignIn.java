// Stand-in for VK's sign-in (its OAuth page or the VK app), which these machines cannot reach.
// VKSdk.login starts the SDK's own login activity; here VK's part is played by handing that
// activity what the OAuth page returns (the "extra-token-data" of a token that VkApiServer
// issued), so that the SDK's own code checks and stores the token, and then by handing the
// login activity's result back to the activity that asked for the sign-in.
package vkapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKServiceActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public final class VkSignIn {

    private VkSignIn() {
    }

    /**
     * Signs this user of the server's data in, answering the sign-in that the caller started.
     */
    public static void signIn(Activity caller, VkApiServer server, int userId) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        VKServiceActivity login = Robolectric.buildActivity(VKServiceActivity.class, started.intent).get();
        Intent oauth = new Intent().putExtra("extra-token-data",
                "access_token=" + server.issueToken(userId) + "&expires_in=0&user_id=" + userId);
        login.onActivityResultPublic(started.requestCode, Activity.RESULT_OK, oauth);
        ShadowActivity loginShadow = shadowOf(login);
        shadowOf(caller).receiveResult(started.intent, loginShadow.getResultCode(), loginShadow.getResultIntent());
    }
}

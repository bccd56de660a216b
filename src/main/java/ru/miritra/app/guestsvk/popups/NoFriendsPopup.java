package ru.miritra.app.guestsvk.popups;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import ru.miritra.app.guestsvk.R;

/**
 * Tells the user that no friends were found, or the page could not be read.
 */
public class NoFriendsPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);
        ((TextView) findViewById(R.id.popupText)).setText(R.string.no_friends_message);
    }
}

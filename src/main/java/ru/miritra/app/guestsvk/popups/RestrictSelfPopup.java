package ru.miritra.app.guestsvk.popups;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import ru.miritra.app.guestsvk.R;

/**
 * Tells the user that one's own page cannot be looked up.
 */
public class RestrictSelfPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);
        ((TextView) findViewById(R.id.popupText)).setText(R.string.restrict_self_message);
    }
}

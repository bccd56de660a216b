/*
 * Shows the contacts screen and turns one text view into a tappable email link.
 */
package ru.miritra.app.guestsvk;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class Contacts extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);

        TextView emailText = (TextView) findViewById(R.id.textView8);
        emailText.setText(Html.fromHtml("<a href=\"mailto:support@guests-app.example\">support@guests-app.example</a>"));
        // Without this movement method the anchor is drawn but taps on it do nothing.
        emailText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

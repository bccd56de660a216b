package ru.miritra.app.guestsvk;

import android.view.View;

import org.junit.Test;

/**
 * The README's start: the launcher signs user 1 of the sample data in, MyGuests builds the guest
 * list, Main2Activity opens, and each row of the first tab is printed. Not part of the test run.
 */
public class StartApp extends AppTest {

    /**
     * The start shows the guests at the machine's own time.
     */
    @Override
    public void pinNoon() {
    }

    @Test
    public void run() {
        System.out.println("Мои гости:");
        for (View row : rows(start())) {
            System.out.println("  " + text(row));
        }
    }
}

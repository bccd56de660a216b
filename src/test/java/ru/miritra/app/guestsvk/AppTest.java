package ru.miritra.app.guestsvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import ru.miritra.app.guestsvk.popups.NoFriendsPopup;
import ru.miritra.app.guestsvk.popups.RestrictSelfPopup;
import vkapi.VkApiServer;
import vkapi.VkSignIn;

/**
 * Runs the app under Robolectric against the VK API replacement serving stubs/vkapi/sample.json,
 * whose user 1 is the one who signs in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int ME = 1;

    VkApiServer server;

    /**
     * The main screen that openMain showed.
     */
    ActivityController<Main2Activity> mainScreen;

    private TimeZone zone;

    /**
     * Local time is pinned to about noon, so that what is past or future today does not depend
     * on when the tests run.
     */
    @Before
    public void pinNoon() {
        zone = TimeZone.getDefault();
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
    }

    @Before
    public void startServer() throws Exception {
        server = new VkApiServer(System.getProperty("vkapi.data", "stubs/vkapi/sample.json"));
        server.start();
    }

    /**
     * Library and app singletons outlive a test; the next test's Application starts them anew.
     */
    @After
    public void reset() {
        server.stop();
        TimeZone.setDefault(zone);
        ReflectionHelpers.setStaticField(VKSdk.class, "sCurrentAppId", 0);
        ReflectionHelpers.setStaticField(VKSdk.class, "vkSdk", null);
        ReflectionHelpers.setStaticField(VKAccessToken.class, "sCurrentToken", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ListsOFUsers.setFirstTabList(null);
        ListsOFUsers.setSecondTabLists(null);
        ListsOFUsers.setThirdTabLists(null);
        LocalSettings.lastNotificationDay = "";
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher, signs user 1 in and shows the Main2Activity that MyGuests opens.
     */
    Main2Activity start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VkSignIn.signIn(login, server, ME);
        return openMain();
    }

    Main2Activity openMain() {
        runUntil(() -> started(Main2Activity.class));
        Intent main = shadowOf(app()).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(Main2Activity.class, main).setup();
        return mainScreen.get();
    }

    /**
     * Shows a tab of the main screen; its fragment is then the tab's static "fragment".
     */
    static void showTab(Main2Activity main, int position) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types a page into a look-up tab, presses its button and waits for the dialog or a popup.
     */
    void lookUp(Main2Activity main, View tab, String page) {
        ((EditText) tab.findViewById(R.id.importantPeopleText)).setText(page);
        tab.findViewById(R.id.important_people_button).performClick();
        runUntil(() -> dialog(main) != null || started(NoFriendsPopup.class) || started(RestrictSelfPopup.class));
    }

    /**
     * Presses a look-up tab's button for a page, lets the user leave at once, and waits until the
     * answer that resolves the page has come and been handled.
     */
    void leaveBeforeTheAnswer(View tab, String page, Runnable leave) throws InterruptedException {
        int asked = server.calls("users.get");
        ((EditText) tab.findViewById(R.id.importantPeopleText)).setText(page);
        tab.findViewById(R.id.important_people_button).performClick();
        leave.run();
        runUntil(() -> server.calls("users.get") > asked);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
    }

    /**
     * The look-up dialog on screen, or null.
     */
    static View dialog(Main2Activity main) {
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && !fragment.isRemoving()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Presses the dialog's button, which shows the results in the tab.
     */
    static void showResults(Main2Activity main) {
        dialog(main).findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The names in a tab's shown slots (each title's row), which come first; the rows after them
     * are hidden.
     */
    static List<String> shown(View tab, int... titles) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if (((View) tab.findViewById(titles[i]).getParent()).getVisibility() == View.VISIBLE) {
                assertEquals(i, names.size());
                names.add(text(tab, titles[i]));
            }
        }
        return names;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Writes a file of the app's, as an earlier run would have left it.
     */
    void save(String file, Object content) throws Exception {
        try (OutputStream out = app().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(content).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads back a file of the app's that holds Gson output.
     */
    <T> T load(String file, TypeToken<T> type) throws Exception {
        try (Reader in = new InputStreamReader(app().openFileInput(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type.getType());
        }
    }

    /**
     * A user as a tab caches it, with the avatar that the VK replacement serves.
     */
    static UserEntity user(int id, String firstName, String lastName) {
        UserEntity user = new UserEntity();
        user.id = id;
        user.first_name = firstName;
        user.last_name = lastName;
        user.avatarURL = "https://api.vk.com/images/" + id + "_200.jpg";
        return user;
    }

    static String day(int daysFromToday) {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + daysFromToday * 86_400_000L));
    }

    /**
     * Whether the latest activity that the app started is of this class.
     */
    boolean started(Class<?> activity) {
        Intent next = shadowOf(app()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(activity.getName());
    }

    /**
     * The rows of the first tab, bound as the list binds them.
     */
    static List<View> rows(Main2Activity main) {
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * A row's name, then its day and time.
     */
    static String text(View row) {
        return text(row, R.id.title) + " | " + text(row, R.id.list_desc);
    }

    /**
     * Lets the VK requests, which run on the SDK's threads, and the app's delayed steps finish.
     */
    static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

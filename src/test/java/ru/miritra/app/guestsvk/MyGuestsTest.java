package ru.miritra.app.guestsvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import vkapi.VkSignIn;

/**
 * Job 1 and tab 1: the start signs in, MyGuests builds or loads the day's guests, and tab 1 shows
 * them.
 */
public class MyGuestsTest extends AppTest {

    @Test
    public void signInBuildsTodaysGuestsAndTabOneListsThoseWhoseTimeHasCome() throws Exception {
        Main2Activity main = start();

        List<UserEntity> saved = savedGuests();
        // 10 active friends of user 1 (2..16; 17 is deactivated), then one follower (50 and up)
        // each of 4 other friends.
        assertEquals(10, saved.stream().filter(u -> u.id >= 2 && u.id <= 16).count());
        assertEquals(4, saved.stream().filter(u -> u.id >= 50).count());
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        List<String> expected = saved.stream()
                .filter(u -> u.entryDay.equals("Сегодня") && u.lastEntryTime.compareTo(now) < 0)
                .sorted(Comparator.comparing((UserEntity u) -> u.lastEntryTime).reversed())
                .map(u -> u.first_name + " " + u.last_name + " | Сегодня " + u.lastEntryTime)
                .collect(Collectors.toList());
        assertFalse(expected.isEmpty());
        List<View> rows = rows(main);
        assertEquals(expected, rows.stream().map(AppTest::text).collect(Collectors.toList()));

        rows.get(0).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://vk.com/id" + guestNamed(saved, text(rows.get(0))).id, view.getDataString());

        // The main screen set the ad managers up.
        assertNotNull(InterstitialAdManager.getInstance().mInterstitialAd);
        assertNotNull(InterstitialAdManager2.getInstance().mInterstitialAd);
        assertNotNull(VideoAdManager.getInstance().mRewardedVideoAd);
    }

    @Test
    public void sameDayReusesTheSavedListAndLeavesOutTodaysFutureEntries() throws Exception {
        save("firsttab.json", Arrays.asList(
                guest(2, "Сегодня", day(0), "00:30"),
                guest(3, "Сегодня", day(0), "23:30"),
                guest(4, "Вчера", day(-1), "23:45")));

        Main2Activity main = start();

        assertEquals(0, server.calls("friends.get"));
        List<String> shown = Arrays.asList("Иван Петров | Сегодня 00:30", "Пётр Соколов | Вчера 23:45");
        assertEquals(shown, rows(main).stream().map(AppTest::text).collect(Collectors.toList()));

        // Started again with the stored session: no sign-in, the same list.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(shown, rows(openMain()).stream().map(AppTest::text).collect(Collectors.toList()));
        assertEquals(0, server.calls("friends.get"));
    }

    @Test
    public void newDayKeepsThePreviousDaysGuestsAsYesterdayAndDropsOlderOnes() throws Exception {
        save("firsttab.json", Arrays.asList(
                guest(2, "Сегодня", day(-1), "01:00"),
                guest(3, "Вчера", day(-2), "02:00"),
                guest(4, "Вчера", day(-2), "03:00"),
                guest(5, "Сегодня", day(-1), "04:00"),
                guest(6, "Вчера", day(-2), "05:00")));

        Main2Activity main = start();

        List<UserEntity> saved = savedGuests();
        assertEquals(16, saved.size());
        List<String> yesterday = rows(main).stream().map(AppTest::text)
                .filter(row -> row.contains("Вчера")).collect(Collectors.toList());
        assertEquals(Arrays.asList("Иван Петров | Вчера 01:00", "Мария Попова | Вчера 04:00"), yesterday);
    }

    @Test
    public void withFewActiveFriendsTheGuestsAreThoseFriendsAndTheFollowersThatThereAre() throws Exception {
        // Пётр (4) has four friends, all picked for followers; Зоя (18) has none. Фёдор (40) has no
        // friends.
        int[][] guestsOf = {{4, 1, 2, 3, 18, 50, 51, 52}, {40}};
        for (int[] guests : guestsOf) {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            VkSignIn.signIn(login, server, guests[0]);
            openMain();

            List<Integer> ids = savedGuests().stream().map(u -> u.id).sorted().collect(Collectors.toList());
            assertEquals(Arrays.stream(guests).skip(1).boxed().collect(Collectors.toList()), ids);
            VKSdk.logout();
            app().deleteFile("firsttab.json");
        }
    }

    @Test
    public void refusedSignInBuildsNothingAndClosesTheLauncher() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;

        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        assertTrue(login.isFinishing());
        assertEquals(0, app().fileList().length);
    }

    private List<UserEntity> savedGuests() throws Exception {
        return load("firsttab.json", new TypeToken<List<UserEntity>>() {
        });
    }

    private static UserEntity guestNamed(List<UserEntity> guests, String row) {
        return guests.stream().filter(u -> row.startsWith(u.first_name + " " + u.last_name)).findFirst().get();
    }

    private static UserEntity guest(int id, String entryDay, String downloadDate, String time) {
        UserEntity user = new UserEntity();
        user.id = id;
        String[] names = {"", "", "Иван Петров", "Ольга Кузнецова", "Пётр Соколов", "Мария Попова", "Алексей Лебедев"};
        user.first_name = names[id].split(" ")[0];
        user.last_name = names[id].split(" ")[1];
        user.avatarURL = "https://api.vk.com/images/" + id + "_200.jpg";
        user.entryDay = entryDay;
        user.downloadDate = downloadDate;
        user.lastEntryTime = time;
        return user;
    }
}

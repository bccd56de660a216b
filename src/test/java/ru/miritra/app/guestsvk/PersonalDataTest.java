package ru.miritra.app.guestsvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.miritra.app.guestsvk.popups.NoFriendsPopup;
import ru.miritra.app.guestsvk.popups.RestrictSelfPopup;

/**
 * Tab 3: a typed page is resolved through VK; the dialog's button shows the target's guests of
 * the day, the people it talks to most and the girls/guys pie.
 */
public class PersonalDataTest extends AppTest {

    private Main2Activity main;
    private View tab;

    @Before
    public void openTab() {
        main = start();
        showTab(main, 2);
        tab = PersonalDataFragment.fragment.getView();
    }

    @Test
    public void lookUpShowsTodaysGuestsFrequentContactsAndThePie() throws Exception {
        lookUp(main, tab, "https://vk.com/ivan.petrov");
        assertEquals("Иван Петров", text(dialog(main), R.id.dialogPersonalName));

        showResults(main);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.personalDataScrollView).getVisibility());
        assertEquals("Иван Петров", text(tab, R.id.title));
        Tab3UsersStack saved = savedStacks().get(0);
        // 7 friends and one follower each of 3 others, latest first; five slots show.
        assertEquals(10, saved.questsForToday.size());
        List<String> times = new ArrayList<>();
        saved.questsForToday.forEach(guest -> times.add(guest.lastEntryTime));
        List<String> latestFirst = new ArrayList<>(times);
        latestFirst.sort(Collections.reverseOrder());
        assertEquals(latestFirst, times);
        assertEquals(names(saved.questsForToday.subList(0, 5)), shown(tab, R.id.titlei0, R.id.titlei1, R.id.titlei2, R.id.titlei3, R.id.titlei4));
        // The friends who liked the photo, then the target.
        assertEquals(Arrays.asList("Ольга Кузнецова", "Мария Попова", "Иван Петров"),
                shown(tab, R.id.titlef0, R.id.titlef1, R.id.titlef2, R.id.titlef3, R.id.titlef4));
        assertPie(saved.usersPiePersent);

        tab.findViewById(R.id.frequent1).performClick();
        assertEquals("http://vk.com/id5", shadowOf(app()).getNextStartedActivity().getDataString());
        tab.findViewById(R.id.chooseIdButton).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.personalDataInputId).getVisibility());
    }

    @Test
    public void theSameTargetThatDayComesFromTheCacheWithItsPie() throws Exception {
        save("thirdtab.json", Collections.singletonList(stack(2, day(0), 30)));

        lookUp(main, tab, "ivan.petrov");
        showResults(main);

        assertEquals(1, server.calls("friends.get"));
        assertEquals(Arrays.asList("Фёдор Одиноков"), shown(tab, R.id.titlei0, R.id.titlei1));
        assertPie(30);
    }

    @Test
    public void aStaleEntryEmptiesTheCache() throws Exception {
        save("thirdtab.json", Arrays.asList(stack(2, day(0), 30), stack(3, day(-1), 40)));

        lookUp(main, tab, "ivan.petrov");
        showResults(main);

        assertEquals(3, server.calls("friends.get"));
        assertEquals(Collections.singletonList(2), ids(savedStacks()));
    }

    @Test
    public void ownPageAndUnknownPageOpenTheirPopups() {
        lookUp(main, tab, "anna.smirnova");
        assertEquals(RestrictSelfPopup.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        for (String page : new String[] {"no.such.page", "fedor.alone"}) {
            lookUp(main, tab, page);
            assertEquals(page, NoFriendsPopup.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void targetsWithFewActiveFriendsGetThoseFriendsAndOnlyTheirOwn() throws Exception {
        // Сергей's three friends give a follower each but Зоя, who has none; Зоя's two friends are
        // too few for the follower picks. Сергей's short name begins with "id".
        lookUp(main, tab, "https://vk.com/idea.volkov");
        showResults(main);
        lookUp(main, tab, "zoya.mironova");
        showResults(main);

        List<Tab3UsersStack> saved = savedStacks();
        assertEquals(Arrays.asList(1, 2, 18, 50, 51), sortedIds(saved.get(0).questsForToday));
        assertEquals(Arrays.asList(4, 10), sortedIds(saved.get(1).questsForToday));
        assertEquals(Arrays.asList("Пётр Соколов", "Сергей Волков", "Зоя Миронова"),
                shown(tab, R.id.titlef0, R.id.titlef1, R.id.titlef2, R.id.titlef3, R.id.titlef4));
    }

    @Test
    public void leavingTheTabBeforeTheAnswerShowsAndAsksNothingMore() throws Exception {
        int friendRequests = server.calls("friends.get");
        // Tab 1 is two pages away, so tab 3's view is let go.
        leaveBeforeTheAnswer(tab, "ivan.petrov", () -> showTab(main, 0));

        assertEquals(friendRequests, server.calls("friends.get"));
        assertNull(dialog(main));
        showTab(main, 2);
        lookUp(main, PersonalDataFragment.fragment.getView(), "ivan.petrov");
        assertEquals("Иван Петров", text(dialog(main), R.id.dialogPersonalName));
    }

    /**
     * The texts say p% guys and the rest girls, and the pie is drawn with the same two shares.
     */
    private void assertPie(int guys) {
        assertEquals("Девушки " + (100 - guys) + "%", text(tab, R.id.girls));
        assertEquals("Парни " + guys + "%", text(tab, R.id.guys));
        List<Float> sweeps = new ArrayList<>();
        ((PieChart) tab.findViewById(R.id.piechartpie)).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        });
        assertEquals(2, sweeps.size());
        assertEquals(3.6f * (100 - guys), sweeps.get(0), 0.01f);
        assertEquals(3.6f * guys, sweeps.get(1), 0.01f);
    }

    private List<Tab3UsersStack> savedStacks() throws Exception {
        return load("thirdtab.json", new TypeToken<List<Tab3UsersStack>>() {
        });
    }

    private static List<Integer> ids(List<Tab3UsersStack> stacks) {
        List<Integer> ids = new ArrayList<>();
        stacks.forEach(stack -> ids.add(stack.userInfo.id));
        return ids;
    }

    private static List<Integer> sortedIds(List<UserEntity> users) {
        List<Integer> ids = new ArrayList<>();
        users.forEach(user -> ids.add(user.id));
        Collections.sort(ids);
        return ids;
    }

    private static List<String> names(List<UserEntity> users) {
        List<String> names = new ArrayList<>();
        users.forEach(user -> names.add(user.first_name + " " + user.last_name));
        return names;
    }

    /**
     * A cached record for this target: Фёдор as its one guest and one frequent contact.
     */
    private static Tab3UsersStack stack(int id, String downloadDate, int guys) {
        Tab3UsersStack stack = new Tab3UsersStack();
        stack.userInfo = user(id, "Цель", String.valueOf(id));
        UserEntity fedor = user(40, "Фёдор", "Одиноков");
        stack.questsForToday = Collections.singletonList(fedor);
        stack.frequentlyCommunicates = Collections.singletonList(fedor);
        stack.downloadDate = downloadDate;
        stack.usersPiePersent = guys;
        return stack;
    }
}

package ru.miritra.app.guestsvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ru.miritra.app.guestsvk.popups.NoFriendsPopup;
import ru.miritra.app.guestsvk.popups.RestrictSelfPopup;

/**
 * Tab 2: a typed page is resolved through VK, and the dialog's button shows up to five of the
 * target's important friends.
 */
public class ImportantFriendsTest extends AppTest {

    private static final int[] NAMES = {R.id.titlew0, R.id.titlew1, R.id.titlew2, R.id.titlew3, R.id.titlew4};

    private Main2Activity main;
    private View tab;

    @Before
    public void openTab() {
        main = start();
        showTab(main, 1);
        tab = ImportantFriendsFragment.fragment.getView();
    }

    @Test
    public void lookUpShowsTheFriendsWhoLikedTheTargetsPhoto() {
        lookUp(main, tab, "https://vk.com/ivan.petrov");
        assertEquals("Иван Петров", text(dialog(main), R.id.dialogImportantName));

        showResults(main);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.importantPeopleScrollView).getVisibility());
        assertEquals("Иван Петров", text(tab, R.id.titleit));
        assertEquals(Arrays.asList("Ольга Кузнецова", "Мария Попова"), shown(tab, NAMES));
        tab.findViewById(R.id.important1).performClick();
        assertEquals("http://vk.com/id5", shadowOf(app()).getNextStartedActivity().getDataString());

        tab.findViewById(R.id.chooseId).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.input_id).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.importantPeopleScrollView).getVisibility());
    }

    @Test
    public void everyLinkFormResolvesTheTarget() {
        for (String page : new String[] {"https://vk.com/ivan.petrov", "vk.com/id2", "id2", "ivan.petrov"}) {
            lookUp(main, tab, page);
            assertEquals(page, "Иван Петров", text(dialog(main), R.id.dialogImportantName));
            showResults(main);
        }
        // A short name that begins with "id" is kept whole.
        lookUp(main, tab, "https://vk.com/idea.volkov");
        assertEquals("Сергей Волков", text(dialog(main), R.id.dialogImportantName));
    }

    @Test
    public void withoutFriendsAmongThePhotosLikersFiveRandomFriendsAreShown() {
        lookUp(main, tab, "olga.k");
        showResults(main);

        List<String> shown = shown(tab, NAMES);
        assertEquals(5, new HashSet<>(shown).size());
        List<String> friendsOfOlga = Arrays.asList("Анна Смирнова", "Иван Петров", "Пётр Соколов", "Мария Попова",
                "Алексей Лебедев", "Екатерина Козлова", "Дмитрий Новиков", "Юлия Морозова");
        assertTrue(shown.toString(), friendsOfOlga.containsAll(shown));
    }

    @Test
    public void aTargetOfTheDayComesFromTheCacheAndASecondTargetShowsOnlyItsOwnFriends() {
        lookUp(main, tab, "ivan.petrov");
        showResults(main);
        lookUp(main, tab, "petr.sokolov");
        showResults(main);
        // Пётр has four friends and no liker among them: all four are shown.
        assertEquals(Arrays.asList("Анна Смирнова", "Иван Петров", "Ольга Кузнецова", "Зоя Миронова"), shown(tab, NAMES));
        int friendRequests = server.calls("friends.get");

        lookUp(main, tab, "vk.com/id2");
        showResults(main);

        assertEquals(friendRequests, server.calls("friends.get"));
        assertEquals(Arrays.asList("Ольга Кузнецова", "Мария Попова"), shown(tab, NAMES));
    }

    @Test
    public void aStaleEntryEmptiesTheCacheAndLeavesTab3sLists() throws Exception {
        save("secondtab.json", Arrays.asList(stack(3, day(0)), stack(2, day(-1))));
        List<Tab3UsersStack> thirdTab = new ArrayList<>(Collections.singletonList(new Tab3UsersStack()));
        ListsOFUsers.setThirdTabLists(thirdTab);
        int friendRequests = server.calls("friends.get");

        lookUp(main, tab, "ivan.petrov");
        showResults(main);

        assertTrue(server.calls("friends.get") > friendRequests);
        assertEquals(Arrays.asList("Ольга Кузнецова", "Мария Попова"), shown(tab, NAMES));
        assertEquals(1, thirdTab.size());
        List<Tab2UsersStack> saved = load("secondtab.json", new TypeToken<List<Tab2UsersStack>>() {
        });
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).userInfo.id);
        assertEquals(day(0), saved.get(0).downloadDate);
    }

    @Test
    public void ownPageUnknownPageAndPageWithoutFriendsOpenTheirPopupsAndEmptyInputDoesNothing() throws Exception {
        lookUp(main, tab, "anna.smirnova");
        assertEquals(RestrictSelfPopup.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        for (String page : new String[] {"no.such.page", "fedor.alone"}) {
            lookUp(main, tab, page);
            assertEquals(page, NoFriendsPopup.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(dialog(main));

        int requests = server.calls("users.get");
        ((EditText) tab.findViewById(R.id.importantPeopleText)).setText("");
        tab.findViewById(R.id.important_people_button).performClick();
        Thread.sleep(300);
        assertEquals(requests, server.calls("users.get"));

        View popup = Robolectric.buildActivity(NoFriendsPopup.class).setup().get().findViewById(R.id.popupText);
        assertEquals(app().getString(R.string.no_friends_message), ((TextView) popup).getText().toString());
    }

    @Test
    public void closingTheScreenBeforeTheAnswerComesAsksNothingMore() throws Exception {
        int friendRequests = server.calls("friends.get");

        leaveBeforeTheAnswer(tab, "ivan.petrov", () -> mainScreen.pause().stop().destroy());

        assertEquals(friendRequests, server.calls("friends.get"));
    }

    /**
     * A cached record for this target with Фёдор as its one important friend.
     */
    private static Tab2UsersStack stack(int id, String downloadDate) {
        Tab2UsersStack stack = new Tab2UsersStack();
        stack.userInfo = user(id, "Цель", String.valueOf(id));
        stack.frequentlyCommunicates = Collections.singletonList(user(40, "Фёдор", "Одиноков"));
        stack.downloadDate = downloadDate;
        return stack;
    }
}

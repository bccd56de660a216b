/*
 * Static holder for user data shared across screens: the current user, the first tab's list, and
 * lists of stacks for the second and third tabs. Fields start as null and setters store the given
 * reference, not a copy.
 */
package ru.miritra.app.guestsvk;

import java.util.ArrayList;
import java.util.List;

public final class ListsOFUsers {

    public static UserEntity currentUser;

    private static List<UserEntity> firstTabList;



    public static void setFirstTabList(List<UserEntity> users) {
        firstTabList = users;
    }


    public static List<UserEntity> getFirstTabList() {
        return firstTabList;
    }
    public static int getFirstTabListLength() {
        // setFirstTabList must have been given a non-null list first, or this throws.
        return firstTabList.size();
    }

    // храним списки со стеками 3 вкладки
    private static List<Tab3UsersStack> thirdTabLists;

    // храним списки со стеками 2 вкладки
    private static List<Tab2UsersStack> secondTabLists;

    public static void setThirdTabLists(List<Tab3UsersStack> thirdTabLists) {
        ListsOFUsers.thirdTabLists = thirdTabLists;
    }

    public static void addToThirdTabLists(Tab3UsersStack users) {

        if (thirdTabLists != null) {

            // After setThirdTabLists, items are added to the caller's own list, so that list must
            // be mutable.
            thirdTabLists.add(users);
        } else {
            // The first add with no list yet creates an ArrayList holding just this stack.
            List<Tab3UsersStack> lists = new ArrayList<>();
            lists.add(users);
            setThirdTabLists(lists);
        }

    }

    public static List<Tab3UsersStack> getThirdTabLists() {
        return thirdTabLists;
    }

    public static void setSecondTabLists(List<Tab2UsersStack> secondTabUsers) {
        ListsOFUsers.secondTabLists = secondTabUsers;
    }
    public static List<Tab2UsersStack> getSecondTabLists() {
        return secondTabLists;
    }


    public static void addToSecondTabLists(Tab2UsersStack users) {

        if (secondTabLists != null) {

            secondTabLists.add(users);
        } else {
            List<Tab2UsersStack> lists = new ArrayList<>();
            lists.add(users);
            setSecondTabLists(lists);
        }

    }

    /**
     * Clearing keeps the same list object, so references taken from getThirdTabLists become empty
     * too. A null list stays null.
     */
    public static void emptyThirdTabLists() {
        if (thirdTabLists != null) {

            thirdTabLists.clear();
        }
    }
}

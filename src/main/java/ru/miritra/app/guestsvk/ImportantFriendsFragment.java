/*
 * Takes a VK profile link, short name or id typed by the user, resolves it to a numeric user id,
 * and picks up to five of that user's friends to show on the tab. Control passes through chained
 * asynchronous VK API callbacks: getUserID, then checkImportant, which consults the cache in
 * ListsOFUsers and the secondtab.json file, then startRequestFriends,
 * startRequestForImportantFriend, getPhotoLikers or getRandomFriends, setFriendsForSecondTab and
 * startFragmentButSaveFirst. Each step writes fields that the next step reads: allFriends, userID,
 * requestedUser, usersStack and friendsForTab. startFragment opens a dialog, and
 * showImportantPeople later draws the rows from usersStack.
 */
package ru.miritra.app.guestsvk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.miritra.app.guestsvk.popups.NoFriendsPopup;
import ru.miritra.app.guestsvk.popups.RestrictSelfPopup;
import ru.miritra.app.guestsvk.transform.CircleTransform;

/**
 * Holds one lookup at a time, because every request callback writes the same instance fields; a
 * second lookup started before the first finishes shares allFriends and userID with it.
 */
public class ImportantFriendsFragment extends Fragment {

    /**
     * Set to this instance each time its view is created, so it refers to the most recently
     * created one.
     */
    public static ImportantFriendsFragment fragment;

    //хранит в себе список друзей пользователя.
    private List<Integer> allFriends = new ArrayList<>();
    //хранит в себе список друзей пользователя, которых мы отобразим на вкладке
    private List<UserEntity> friendsForTab = new ArrayList<>();
    //ссылка на акк пользователя
    private String userLink = new String();

    /**
     * Built from the target's own users.get answer in startRequestForImportantFriend and stored as
     * userInfo of the stack that startFragmentButSaveFirst creates.
     */
    private UserEntity requestedUser;
    /**
     * Numeric id returned by getUserID. It is sent in every later request and, turned into a
     * string, serves as the cache key in isThereUser and getStackByUserId.
     */
    private int userID;
    /**
     * The data that is drawn: the target's userInfo plus frequentlyCommunicates. It is replaced by
     * a cached stack on a cache hit, or by a fresh one in startFragmentButSaveFirst.
     */
    private Tab2UsersStack usersStack = new Tab2UsersStack();
    /**
     * Upper bound for random picks, and the number of rows that updateImportantPeople can fill.
     */
    private final int MINIMUMFRIENDSTOGET = 5;
    /**
     * Serializes the cached stacks to and from secondtab.json and renders objects for the log
     * lines.
     */
    Gson gson = new Gson();
    /**
     * Replaced by a new dialog on each startFragment call.
     */
    SomethingDialogImportant dialogFragment;

    public ImportantFriendsFragment() {
    }

    /**
     * Wires the search button and the "choose id" button. The results scroll view starts hidden
     * until showImportantPeople swaps it in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = this;
        View view = inflater.inflate(R.layout.fragment_important_people, container, false);
        Button btn = (Button) view.findViewById(R.id.important_people_button);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read at click time from the fragment's current view, so it reflects
                // whatever the user typed last.
                EditText et = (EditText) getView().findViewById(R.id.importantPeopleText);
                String profile = et.getText().toString();
                Log.i("tag", profile);
                String userlink = parseUserLink(profile);
                Log.d("USER LINK", userLink);
                // An empty parse result, such as from blank input, starts no request. The grey
                // button colour marks a lookup in progress; openSelfRestrictMessage, openMessage
                // and startFragment set it back to blue.
                if (!userlink.isEmpty()) {
                    getImportantFriends(userlink);
                    Button btn = (Button) getView().findViewById(R.id.important_people_button);
                    btn.setBackgroundColor(getResources().getColor(R.color.vk_grey_color));
                }
            }
        });
        Button chooseIdButton = (Button) view.findViewById(R.id.chooseId);
        chooseIdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes back from the results to the input screen without clearing any stored
                // result.
                getView().findViewById(R.id.importantPeopleScrollView).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.input_id).setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.importantPeopleScrollView).setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Reached when the resolved id equals the logged-in account's id. It restores the button
     * colour because no lookup follows.
     */
    private void openSelfRestrictMessage() {
        Button btn = (Button) getView().findViewById(R.id.important_people_button);
        btn.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        startActivity(new Intent(getContext(), RestrictSelfPopup.class));
    }

    /**
     * Извлекает id или короткое имя из ссылки, введённой пользователем.
     *
     * @param input ссылка.
     *
     */
    private String parseUserLink(String input) {
        String user = input;
        if (user.contains("/id")) {
            user = user.split("/id")[user.split("/id").length-1];
            // Ten passes cover the digits 0 to 9; a digit right after "/id" marks a numeric id.
            for (int i = 0; i < 10; i++) {
                if (user.startsWith(String.valueOf(i))) {
                    return user;
                }
            }
            // If the text after "/id" does not start with a digit, the link holds a short name
            // that begins with "id", and the link's last "/" segment is returned whole.
            return input.split("/")[input.split("/").length-1];
        } else if (!user.contains("/")) {
            // Same digit test for bare input: "id" followed by a digit is stripped to the number,
            // while a plain short name such as "idol" is kept as it is.
            for (int i = 0; i < 10; i++) {
                if (user.startsWith("id" + String.valueOf(i))) {
                    return user.split("id")[user.split("id").length - 1];
                }
            }
            return user;
        } else {
            // Java's split drops trailing empty strings, so "vk.com/durov/" still yields "durov".
            return user.split("/")[user.split("/").length-1];
        }
    }

    /**
     * Public entry point that shows the results pane in place of the input pane and then draws the
     * rows.
     */
    public void showImportantPeople() {
        getView().findViewById(R.id.importantPeopleScrollView).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.input_id).setVisibility(View.INVISIBLE);
        Log.i("s", "sdaf");
        updateImportantPeople();
    }

    /**
     * Both markers are hidden first. nextInt(4) returns a value from 0 to 3: 1 shows the first
     * marker, 2 shows the second, and 0 or 3 shows neither. Each marker therefore appears with a
     * chance of one in four, and neither appears half the time.
     */
    private void setRandomOnline(ImageView m0, ImageView m1) {
        m0.setVisibility(View.INVISIBLE);
        m1.setVisibility(View.INVISIBLE);
        Random random = new Random();
        int i = random.nextInt(4);
        Log.d("RANDOM I", "" + i);
        if (i == 1) {
            m0.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            m1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Функция заполнения списка друзей и добавления Листенеров.
     */
    public void updateImportantPeople() {
        // With an empty friendsForTab nothing is redrawn. The size checks use friendsForTab, but
        // the data comes from usersStack.frequentlyCommunicates; startFragment makes them the same
        // list, so they stay in step.
        Log.i("TAG", "updateImportantPeople: " + friendsForTab.size());
        if (friendsForTab.size() != 0) {
            // All ten markers are cleared first, so rows beyond the current count do not keep
            // markers from an earlier, longer result.
            getView().findViewById(R.id.icon0).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon0_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon1_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon2).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon2_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon3).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon3_1).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon4).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.icon4_1).setVisibility(View.INVISIBLE);
            // Header row for the looked-up user, loaded from usersStack.userInfo and cut into a
            // circle.
            View view = getView().findViewById(R.id.important_target);
            Picasso.with(getContext())
                    .load(Uri.parse(usersStack.userInfo.avatarURL))
                    .transform(new CircleTransform())
                    .into((ImageView) view.findViewById(R.id.avatarit));
            ((TextView) view.findViewById(R.id.titleit)).
                    setText(usersStack.userInfo.first_name + " " + usersStack.userInfo.last_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile by numeric id through ACTION_VIEW, whatever form the user
                    // typed in.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.userInfo.id)));
                    getContext().startActivity(browserIntent);
                }
            });
            // Row k is filled only when there are more than k friends. For example, with three
            // friends rows 0 to 2 are shown and rows 3 and 4 are hidden.
            if (friendsForTab.size() >= 1) {
                setRandomOnline((ImageView) getView().findViewById(R.id.icon0), (ImageView) getView().findViewById(R.id.icon0_1));
                // Reassigning view points each listener's lookups at this row; the listeners read
                // usersStack at click time, not when they were set.
                view = getView().findViewById(R.id.important0);
                view.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(Uri.parse(usersStack.frequentlyCommunicates.get(0).avatarURL))
                        .transform(new CircleTransform())
                        .into((ImageView) view.findViewById(R.id.avatarw0));
                ((TextView) view.findViewById(R.id.titlew0)).
                        setText(usersStack.frequentlyCommunicates.get(0).first_name + " " +
                                usersStack.frequentlyCommunicates.get(0).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" +
                                        String.valueOf(usersStack.frequentlyCommunicates.get(0).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important0);
                view.setVisibility(View.INVISIBLE);
            }
            if (friendsForTab.size() >= 2) {
                setRandomOnline((ImageView) getView().findViewById(R.id.icon1), (ImageView) getView().findViewById(R.id.icon1_1));
                view = getView().findViewById(R.id.important1);
                view.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(Uri.parse(usersStack.frequentlyCommunicates.get(1).avatarURL))
                        .transform(new CircleTransform())
                        .into((ImageView) view.findViewById(R.id.avatarw1));
                ((TextView) view.findViewById(R.id.titlew1)).
                        setText(usersStack.frequentlyCommunicates.get(1).first_name + " " +
                                usersStack.frequentlyCommunicates.get(1).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" +
                                        String.valueOf(usersStack.frequentlyCommunicates.get(1).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important1);
                view.setVisibility(View.INVISIBLE);
            }
            if (friendsForTab.size() >= 3) {
                setRandomOnline((ImageView) getView().findViewById(R.id.icon2), (ImageView) getView().findViewById(R.id.icon2_1));
                view = getView().findViewById(R.id.important2);
                view.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(Uri.parse(usersStack.frequentlyCommunicates.get(2).avatarURL))
                        .transform(new CircleTransform())
                        .into((ImageView) view.findViewById(R.id.avatarw2));
                ((TextView) view.findViewById(R.id.titlew2)).
                        setText(usersStack.frequentlyCommunicates.get(2).first_name + " " +
                                usersStack.frequentlyCommunicates.get(2).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" +
                                        String.valueOf(usersStack.frequentlyCommunicates.get(2).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important2);
                view.setVisibility(View.INVISIBLE);
            }
            if (friendsForTab.size() >= 4) {
                setRandomOnline((ImageView) getView().findViewById(R.id.icon3), (ImageView) getView().findViewById(R.id.icon3_1));
                view = getView().findViewById(R.id.important3);
                view.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(Uri.parse(usersStack.frequentlyCommunicates.get(3).avatarURL))
                        .transform(new CircleTransform())
                        .into((ImageView) view.findViewById(R.id.avatarw3));
                ((TextView) view.findViewById(R.id.titlew3)).
                        setText(usersStack.frequentlyCommunicates.get(3).first_name + " " +
                                usersStack.frequentlyCommunicates.get(3).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" +
                                        String.valueOf(usersStack.frequentlyCommunicates.get(3).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important3);
                view.setVisibility(View.INVISIBLE);
            }
            // The fifth row is the last one, so a list longer than five, which getPhotoLikers can
            // produce, shows only its first five entries.
            if (friendsForTab.size() >= 5) {
                setRandomOnline((ImageView) getView().findViewById(R.id.icon4), (ImageView) getView().findViewById(R.id.icon4_1));
                view = getView().findViewById(R.id.important4);
                view.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(Uri.parse(usersStack.frequentlyCommunicates.get(4).avatarURL))
                        .transform(new CircleTransform())
                        .into((ImageView) view.findViewById(R.id.avatarw4));
                ((TextView) view.findViewById(R.id.titlew4)).
                        setText(usersStack.frequentlyCommunicates.get(4).first_name + " " +
                                usersStack.frequentlyCommunicates.get(4).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" +
                                        String.valueOf(usersStack.frequentlyCommunicates.get(4).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important4);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Точка входа в получение информации о друзьях.
     * Запускает функции на получение ID пользователя.
     *
     * @param parseStr - url или id пользователя
     */
    public void getImportantFriends(String parseStr) {
        //получаем айди указанного пользователя
        userLink = parseStr;
        // getUserID reads the userLink field, so it must be assigned before this call.
        getUserID();
    }

    /**
     * Функция получения ID пользователя.
     */
    private void getUserID() {
        // users.get accepts either a numeric id or a short name in user_ids and answers with an
        // array; the first element's id becomes userID.
        VKRequest requestUserID = VKApi.users().get(VKParameters.from("user_ids", userLink));
        requestUserID.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // With the tab's view gone (the user left before the answer came) nothing is
                // shown or saved.
                if (getView() == null) {
                    return;
                }
                JSONArray responseJSON = null;
                try {
                    responseJSON = response.json.getJSONArray("response");
                    userID = responseJSON.getJSONObject(0).getInt("id");
                    // The token's userId is a string, so userID is turned into text before the
                    // comparison.
                    if (VKSdk.getAccessToken().userId.equals("" + userID)) {
                        openSelfRestrictMessage();
                    } else {
                        checkImportant();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("getUserID", "onComplete: " + responseJSON);
            }

            @Override
            public void onError(VKError error) {
                // Any request error ends the lookup with the no-friends popup.
                Log.i("getUserID", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * The stored file is read only while LocalSettings.isTab2LoadedToday is false, and this method
     * only reads that flag. A cache hit reuses the stored stack and skips every friends request; a
     * miss runs the full request chain.
     */
    public void checkImportant() {
        if (LocalSettings.isTab2LoadedToday == false) {
            Log.i("checkGuests", "checkGuests: notloadedtoday");
            if (checkSavedUsersListExistence()) {
                Log.i("checkGuests", "checkGuests: exist");
                // Loads the file into the shared ListsOFUsers store, replacing whatever the store
                // held before.
                ListsOFUsers.setSecondTabLists(getUsersListFromJson());
                // One entry stamped with a day other than today is enough to empty the second-tab
                // lists loaded here, not only the stale entry.
                if (isThereNotTodayEntries(ListsOFUsers.getSecondTabLists())) {
                    Log.i("checkGuests", "checkGuests: notoday");
                    ListsOFUsers.getSecondTabLists().clear();
                }
                // The key is the numeric id as text; isThereUser also accepts a match on
                // screenName.
                if (isThereUser(userID + "")) {
                    Log.i("checkGuests", "checkGuests: userlink there");
                    usersStack = getStackByUserId(userID + "");
                    startFragment();
                } else {
                    Log.i("checkGuests", "checkGuests: userlink not there");
                    startRequestFriends();
                }
            } else {
                Log.i("checkGuests", "checkGuests: inexist");
                startRequestFriends();
            }
        } else {
            Log.i("checkGuests", "checkGuests: loadedtoday");
            // Here the in-memory store is trusted as it is, and no date check is made.
            if (isThereUser(userID + "")) {
                Log.i("checkGuests", "checkGuests: user there");
                usersStack = getStackByUserId(userID + "");
                startFragment();
            } else {
                Log.i("checkGuests", "checkGuests: user no there");
                startRequestFriends();
            }
        }
    }

    /**
     * Scans the list and keeps the last entry whose numeric id matches; screenName is not
     * compared. With no match, or no list, it returns an empty new stack.
     */
    private Tab2UsersStack getStackByUserId(String url) {
        Tab2UsersStack oneUser = new Tab2UsersStack();
        if (ListsOFUsers.getSecondTabLists() != null) {
            for (int i = 0; i < ListsOFUsers.getSecondTabLists().size(); i++) {
                if (Objects.equals(String.valueOf(ListsOFUsers.getSecondTabLists().get(i).userInfo.id), url)) {
                    oneUser = ListsOFUsers.getSecondTabLists().get(i);
                    Log.i("string_get2tab_user_id", gson.toJson(ListsOFUsers.getSecondTabLists().get(i).userInfo));
                }
            }
        }
        return oneUser;
    }

    /**
     * True when any cached stack matches url by id or by screenName. String.valueOf on a missing
     * screenName gives "null". For example, an entry with id 1 and screenName "durov" matches both
     * "1" and "durov", so startFragmentButSaveFirst can pass the typed short name as well.
     */
    private boolean isThereUser(String url) {
        if (ListsOFUsers.getSecondTabLists() != null) {
            for (int i = 0; i < ListsOFUsers.getSecondTabLists().size(); i++) {
                if (Objects.equals(String.valueOf(ListsOFUsers.getSecondTabLists().get(i).userInfo.id), url) ||
                        Objects.equals(String.valueOf(ListsOFUsers.getSecondTabLists().get(i).userInfo.screenName), url)) {
                    Log.i("isthere user", "isThereUser: true");
                    return true;
                } else
                    Log.i("isthere user", String.valueOf(ListsOFUsers.getSecondTabLists().get(i).userInfo.id)
                            + " " + ListsOFUsers.getSecondTabLists().get(i).userInfo.screenName + " ? " + url);

            }
        }
        return false;
    }

    /**
     * The list check is on ListsOFUsers while the loop walks the parameter; at the only call site
     * these are the same list.
     */
    private boolean isThereNotTodayEntries(List<Tab2UsersStack> secondTabLists) {
        // Must match the pattern startFragmentButSaveFirst writes into downloadDate.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        boolean isNotTodayDateHere = false;
        if (ListsOFUsers.getSecondTabLists() != null) {
            for (int i = 0; i < secondTabLists.size(); i++) {
                Date someDate = null;
                try {
                    someDate = format.parse(secondTabLists.get(i).downloadDate);
                    // Today is formatted and parsed again so that both sides are midnight of their
                    // day; a stored date from yesterday then differs and returns true at once.
                    if (!someDate.equals(format.parse(format.format(new Date())))) {
                        isNotTodayDateHere = true;
                        return isNotTodayDateHere;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return isNotTodayDateHere;
    }

    /**
     * Возвращает список, раскрученный из json файла
     */
    private List<Tab2UsersStack> getUsersListFromJson() {
        String ret = "";

        try {
            InputStream inputStream = getContext().openFileInput("secondtab.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        List<Tab2UsersStack> entity = gson.fromJson(ret, new TypeToken<List<Tab2UsersStack>>() {
        }.getType());
        Log.i("getUsersListFromJson", "LOF " + gson.toJson(entity));
        return entity;
    }

    /**
     * Возвращает существует ли файл с сохраненными данными
     */
    private boolean checkSavedUsersListExistence() {
        boolean isExist = false;
        try {
            InputStream inputStream = getContext().openFileInput("secondtab.json");
            inputStream.close();
            isExist = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return isExist;
    }

    /**
     * Сохраняет список пользователей в json файл
     *
     * @param usersStacks - сохраняемый список
     */
    private void saveUsersListToJson(List<Tab2UsersStack> usersStacks) {
        Log.i("saveUsersListToJson", "LOF " + gson.toJson(usersStacks));
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput("secondtab.json", Context.MODE_PRIVATE));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            outputStreamWriter.write(gson.toJson(usersStacks));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Функция отправки запроса на получение списка друзей.
     */
    private void startRequestFriends() {
        Log.d("startRequestFriends", "userID = " + userID);
        // Only the current target's friends: the previous look-up's are dropped.
        allFriends.clear();
        VKRequest requestFriendsList = VKApi.friends().get(VKParameters.from("user_id", userID, VKApiConst.FIELDS,
                "id,photo_200,photo_50,deactivated",
                VKApiConst.COUNT, 100));
        requestFriendsList.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    Log.d("RESPONSE", responseJSON.toString());
                    int totalfriends = responseJSON.getJSONArray("items").length();
                    if (totalfriends != 0) {
                        for (int j = 0; j < totalfriends; j++) {
                            // Entries carrying "deactivated" are logged and left out, so they can
                            // never be picked or matched.
                            if (responseJSON.getJSONArray("items").getJSONObject(j).has("deactivated")) {
                                Log.d("FIND DEACTIVATED", responseJSON.getJSONArray("items").getJSONObject(j).toString());
                            } else {
                                allFriends.add(responseJSON.getJSONArray("items").getJSONObject(j).getInt("id"));
                            }
                        }
                        Log.d("ALL FRIENDS", allFriends.toString());
                        startRequestForImportantFriend();
                    } else {
                        openMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {

                Log.i("startRequestFriends", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Fetches the target's own profile to learn whether it has a profile photo, and builds
     * requestedUser from the same answer.
     */
    private void startRequestForImportantFriend() {
        VKRequest requestForImportant = VKApi.users().get(VKParameters.from("user_ids", userID, VKApiConst.FIELDS,
                "photo_id,has_photo,photo_200,photo_50"));
        requestForImportant.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONArray("response").getJSONObject(0);
                    Log.i("TAG", "onComplete: " + responseJSON.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With an empty profile object, or with no photo, the friends are chosen at
                // random.
                if (responseJSON.length() != 0) {
                    requestedUser = castToUserEntity(responseJSON);
                    try {
                        if (responseJSON.getInt("has_photo") == 1 && responseJSON.has("photo_id")) {
                            // photo_id has the form owner_item, so index 1 is the photo's item id;
                            // "123_456" yields "456".
                            String[] photoId = String.valueOf(responseJSON.get("photo_id")).split("_");
                            getPhotoLikers(photoId[1]);
                        } else {
                            getRandomFriends();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getRandomFriends();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("rfif2", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Находит всех лайкнувших фотографию пользователя среди его друзей.
     *
     * @param photo_id - id (фотографии) из photo_id у пользователя (user.get).
     */
    private void getPhotoLikers(String photo_id) {
        VKRequest requestLikes = new VKRequest("likes.getList", VKParameters.from("type", "photo",
                "owner_id", userID,
                "item_id", photo_id));
        requestLikes.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                    if (responseJSON.getInt("count") != 0) {
                        List<Integer> newImportantFriend = new ArrayList<>();
                        for (int i = 0; i < responseJSON.getJSONArray("items").length(); i++) {
                            newImportantFriend.add(responseJSON.getJSONArray("items").getInt(i));
                        }
                        // Works on a copy, so retainAll leaves allFriends intact for the
                        // getRandomFriends fallback. The order of allFriends is kept: with
                        // allFriends [5, 7, 9] and likers [9, 2, 5], fc is [5, 9].
                        List<Integer> fc = new ArrayList<>();
                        for (int fCount = 0; fCount < allFriends.size(); fCount++) {
                            fc.add(allFriends.get(fCount));
                        }
                        fc.retainAll(newImportantFriend);
                        // There is no cap here, so every friend who liked the photo is requested
                        // and stored.
                        if (fc.size() != 0) {
                            Log.i("tag", "ugu~~~");
                            setFriendsForSecondTab(fc);
                        } else {
                            getRandomFriends();
                        }
                    } else {
                        getRandomFriends();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("gtph2", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Выбирает 5 случайных друзей из списка (или всех, если их не больше 5) и запрашивает их данные.
     */
    private void getRandomFriends() {
        Random r = new Random();
        int k = 0;
        if (allFriends.size() > MINIMUMFRIENDSTOGET) {
            Log.i("los", "s");
            List<Integer> randomFriends = new ArrayList<>();
            while (k < MINIMUMFRIENDSTOGET) {
                int currentId = r.nextInt(allFriends.size());
                if (!randomFriends.contains(allFriends.get(currentId))) {
                    randomFriends.add(allFriends.get(currentId));
                    k++;
                }
            }
            Log.i("tag", "1");
            setFriendsForSecondTab(randomFriends);
        } else {
            Log.i("tag", "2");
            setFriendsForSecondTab(allFriends);
        }
    }

    /**
     * Находит данные друга для отображения по айди и устанавливает их в переменную.
     *
     * @param collection - список айди друзей.
     */
    private void setFriendsForSecondTab(List<Integer> collection) {
        Log.i("TAasdaG", collection.toString());
        // A List's toString looks like "[1, 2, 3]"; removing the brackets leaves "1, 2, 3", which
        // is sent as the user_ids list.
        VKRequest requestImportantFriends = VKApi.users().get(VKParameters.from("user_ids", collection.toString()
                .replace("]", "").replace("[", ""), VKApiConst.FIELDS,
                "photo_200,photo_50"));
        requestImportantFriends.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // As in getUserID: nothing is saved or shown once the tab's view is gone.
                if (getView() == null) {
                    return;
                }
                JSONArray responseJSON = null;
                try {
                    responseJSON = response.json.getJSONArray("response");
                    List<UserEntity> userEntities = castToUserEntity(responseJSON);
                    startFragmentButSaveFirst(userEntities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("setfst", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Отображение сообщения, если не удалось получить список друзей или у пользователя нет друзей.
     */
    private void openMessage() {
        // Used for every request error and for an empty friend list. It also restores the button
        // colour, and shows nothing when the user has left before the answer came.
        if (getView() == null) {
            return;
        }
        Button btn = (Button) getView().findViewById(R.id.important_people_button);
        btn.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        startActivity(new Intent(getContext(), NoFriendsPopup.class));
    }

    /**
     * Needs usersStack to be filled first; both the cache-hit path and startFragmentButSaveFirst
     * assign it before calling. It shows the dialog through the activity's framework fragment
     * manager, not the support one.
     */
    private void startFragment() {
        Button btn = (Button) getView().findViewById(R.id.important_people_button);
        btn.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        dialogFragment = new SomethingDialogImportant();
        dialogFragment.update(usersStack.userInfo.first_name + " " +
        usersStack.userInfo.last_name, usersStack.userInfo.avatarURL);
        dialogFragment.show(getActivity().getFragmentManager(), null);
        // Aliases the stack's list so that the size checks in updateImportantPeople count the same
        // entries the rows read.
        friendsForTab = usersStack.frequentlyCommunicates;
        Log.i("tab2", "requested user " + gson.toJson(usersStack.userInfo));
        for (int i = 0; i < usersStack.frequentlyCommunicates.size(); i++) {
            Log.i("tab2", i + " recieved user  " + gson.toJson(usersStack.frequentlyCommunicates.get(i)));
        }
    }

    /**
     * Records the new result, persists the whole cache, and only then shows the dialog.
     */
    private void startFragmentButSaveFirst(List<UserEntity> userEntities) {
        Log.i("tab2", "startFragmentButSaveFirst: ");
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        friendsForTab = userEntities;
        // A new stack for each built target, so an earlier target's cached stack is left as it is.
        usersStack = new Tab2UsersStack();
        usersStack.frequentlyCommunicates = friendsForTab;
        usersStack.userInfo = requestedUser;
        // Today's date in "dd.MM.yyyy" form; isThereNotTodayEntries later uses it to find stale
        // entries.
        usersStack.downloadDate = format.format(new Date());
        // Looked up by the typed userLink, which may be a numeric id or a short name that
        // isThereUser compares against screenName. Only when no match exists is the new stack
        // added; either way the whole list is saved.
        if (!isThereUser(userLink)) {
            ListsOFUsers.addToSecondTabLists(usersStack);
        }
        saveUsersListToJson(ListsOFUsers.getSecondTabLists());
        startFragment();
    }

    /**
     * Превращает массив JSON данных друзей (users.get) в массив из класса UserEntity для отображения. (приватна)
     *
     * @param object - JSON данные друзей (users.get) для приведения к UserEntity.
     * @return - массив из класса UserEntity
     */
    private List<UserEntity> castToUserEntity(JSONArray object) {
        List<UserEntity> tempUserEntityList = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            UserEntity tempUserEntity = null;
            try {
                tempUserEntity = new UserEntity();
                tempUserEntity.first_name = (String) object.getJSONObject(i).get("first_name");
                tempUserEntity.last_name = (String) object.getJSONObject(i).get("last_name");
                tempUserEntity.id = (Integer) object.getJSONObject(i).get("id");
                // Prefers the 200-pixel photo and falls back to the 50-pixel one. If both are
                // missing, avatarURL is left unset.
                if (object.getJSONObject(i).has("photo_200")) {
                    tempUserEntity.avatarURL = (String) object.getJSONObject(i).get("photo_200");
                } else {
                    tempUserEntity.avatarURL = (String) object.getJSONObject(i).get("photo_50");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempUserEntityList.add(tempUserEntity);

        }
        return tempUserEntityList;

    }

    /**
     * Превращает JSON данные друга (users.get) в класс UserEntity для отображения. (перегружена)
     *
     * @param object - JSON данные друга (users.get) для приведения к UserEntity.
     * @return - класс UserEntity
     */
    private UserEntity castToUserEntity(JSONObject object) {
        UserEntity tempUserEntity = new UserEntity();
        try {
            tempUserEntity.first_name = (String) object.get("first_name");
            tempUserEntity.last_name = (String) object.get("last_name");
            // The cast expects org.json to hold the id as an Integer, which holds for ids within
            // int range.
            tempUserEntity.id = (Integer) object.get("id");
            if (object.has("photo_200")) {
                tempUserEntity.avatarURL = (String) object.get("photo_200");
            } else {
                tempUserEntity.avatarURL = (String) object.get("photo_50");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return tempUserEntity;
    }


}

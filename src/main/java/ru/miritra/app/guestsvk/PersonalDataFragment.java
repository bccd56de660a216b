/*
 * Resolves a VK profile link or id typed by the signed-in user, then shows for that target a
 * guests list, a close-friends list and a two-slice pie chart. Each target's result is cached in
 * the shared ListsOFUsers list and in the private file thirdtab.json. Work runs as a chain of
 * asynchronous VK requests, each callback starting the next and all sharing this fragment's
 * fields. A cached stack is shown directly. Otherwise random active friends plus one follower each
 * of up to three friends get random visit times, and photo likers among friends, or random
 * friends, become the close friends. Every request error, and an empty friend list, ends at
 * NoFriendsPopup.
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKBatchRequest;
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
import java.util.Collections;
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
 * Keeps the target id and the lists under construction as instance fields that the request
 * callbacks read and replace in turn, so a second look-up started while one is still running
 * writes into the same fields.
 */
public class PersonalDataFragment extends Fragment{
    /**
     * Set in onCreateView to the instance whose view was created last; it keeps referring to that
     * instance until another view is created.
     */
    public static PersonalDataFragment fragment;

    /**
     * Number of friends getRandomFriends draws when the target has more than this many; with this
     * many or fewer, all of them are taken.
     */
    private final int MINIMUMFRIENDSTOGET = 5;
    /**
     * Upper bound on friends taken as guests in requestListOfAllFriends; fewer are taken when the
     * target has fewer active friends.
     */
    private int FRIENDSTOCHOOSE = 7;
    /**
     * Number of friends whose first follower is added as a guest. requestListOfFriendsOfFriends
     * and requestProfilesOfFriendsOfFriends each send exactly three requests by index 0 to 2, so
     * this value and those requests must change together.
     */
    private int FRIENDSOFFRIENDSTOCHOOSE = 3;
    /**
     * Random pie share drawn in calculatePiePortionPercentage, from 20 to 49.
     */
    private int portion;
    PieChart pieChart;
    /**
     * Guests being built for the current target: replaced by the chosen friends, extended with
     * follower profiles, then stamped, labelled and sorted before it goes into usersStack.
     */
    private List<UserEntity> listOfFriends = new ArrayList<>();
    /**
     * The stack being filled or shown. It is built across setTodayGuests and startFragment, or
     * taken from the cache in checkGuests, and callDialog and fillPage read it.
     */
    private Tab3UsersStack usersStack = new Tab3UsersStack();
    /**
     * Ids of up to 100 of the target's friends, cleared and refilled by startRequestFriends;
     * getPhotoLikers intersects with it and getRandomFriends draws from it.
     */
    private List<Integer> allFriends = new ArrayList<Integer>();
    /**
     * Numeric id of the target, set only after getUserID has confirmed it is not the signed-in
     * user; every later request in the chain is sent for it.
     */
    private int userID;
    /**
     * Text parsed from the input field, a numeric id or a short name.
     * calculatePiePortionPercentage matches it against cached ids and screen names before adding a
     * stack.
     */
    private String userLink = new String();
    private Random random = new Random();
    private Gson gson = new Gson();
    /**
     * Dialog showing the target's name and avatar, created anew on each callDialog.
     */
    SomethingDialogPersonal dialogFragment;

    /**
     * Also records this instance in the static field, hides the results area until a look-up fills
     * it, and sets the chart to percent values with no description. The look-up button turns grey
     * while a chain runs; openMessage, openSelfRestrictMessage and callDialog turn it back to
     * blue.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        View view = inflater.inflate(R.layout.fragment_personal_data, container, false);
        final Button button = (Button) view.findViewById(R.id.important_people_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) getView().findViewById(R.id.importantPeopleText);
                String input = text.getText().toString();
                // Empty input parses to an empty string, which starts nothing, so the button keeps
                // its colour.
                userLink = parseUserLink(input);
                Log.i("USER LINK", userLink);
                if (!userLink.isEmpty()) {
                    button.setBackgroundColor(getResources().getColor(R.color.vk_grey_color));
                    getUserID(userLink);
                }
                Log.i("guest id ", " is id " + (!Objects.equals(userLink, "user_id") || !userLink.isEmpty()));
            }
        });


        Button chooseIdButton = (Button) view.findViewById(R.id.chooseIdButton);
        chooseIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps the visible areas; the cached stacks and the fields of the last
                // look-up stay as they are.
                hideImportantFriends();
            }
        });
        View scrollText = view.findViewById(R.id.personalDataScrollView);
        scrollText.setVisibility(View.INVISIBLE);
        pieChart = (PieChart) view.findViewById(R.id.piechartpie);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        return view;
    }

    private void setUserID(int userID) {this.userID = userID;}

    /**
     * Resolves a short name or numeric id to the numeric id with users.get. The first returned
     * user decides the branch: the signed-in user's own id, compared as text with the access
     * token's userId, opens RestrictSelfPopup, and any other id is stored before checkGuests runs.
     * A JSON error in the answer is only logged, so no popup opens and the button stays grey.
     */
    private void getUserID(String userLink) {
        this.userLink = userLink;
        VKRequest requests = VKApi.users().get(VKParameters.from("user_ids", userLink, "fields", "screen_name"));
        requests.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // With the tab's view gone (the user left before the answer came) nothing is
                // shown or saved.
                if (getView() == null) {
                    return;
                }
                int userID;
                JSONArray responseJSON = null;
                try {
                    responseJSON = response.json.getJSONArray("response");
                    userID = responseJSON.getJSONObject(0).getInt("id");
                    if (VKSdk.getAccessToken().userId.equals(String.valueOf(userID))) {
                        openSelfRestrictMessage();
                    } else {
                        setUserID(userID);
                        checkGuests();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("getUserID", "onComplete: " + responseJSON);
            }
            @Override
            public void onError(VKError error) {
                Log.i("getUserID", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Reached only from getUserID's callback after its view check, so getView is not null here;
     * the popup is a separate activity.
     */
    private void openSelfRestrictMessage() {
        Button button = (Button) getView().findViewById(R.id.important_people_button);
        button.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        Intent intent = new Intent(getContext(), RestrictSelfPopup.class);
        startActivity(intent);
    }

    /**
     * Swaps the input area for the results area; hideImportantFriends does the opposite.
     */
    public void showUsers() {
        View scrollText = getView().findViewById(R.id.personalDataScrollView);
        scrollText.setVisibility(View.VISIBLE);
        View inputText = getView().findViewById(R.id.personalDataInputId);
        inputText.setVisibility(View.INVISIBLE);
    }

    /**
     * Reduces typed text to a numeric id or a short name for users.get. Text containing /id
     * followed by a digit yields what follows the last /id, so text ending /id123 gives 123. When
     * /id is followed by a letter, the last path segment is used instead, so text ending /idol
     * gives idol. Bare text starting with id and a digit yields what follows the last id, so id42
     * gives 42. Other bare text comes back unchanged and not lowercased, and other links yield
     * their last segment in lowercase.
     */
    private String parseUserLink(String input) {
        String idOfUser;
        String link = input.toLowerCase();
        if (link.contains("/id")) {
            link = link.split("/id")[link.split("/id").length-1];
            for (int i = 0; i < 10; i++)
                if (link.startsWith(String.valueOf(i))) {
                    return link;
                }
            // A short name that begins with "id" is the whole last segment of the link.
            idOfUser = input.toLowerCase().split("/")[input.toLowerCase().split("/").length-1];
        } else if (!link.contains("/")) {
            for (int i = 0; i < 10; i++)
                if (link.startsWith("id" + String.valueOf(i))) {
                    return link.split("id")[link.split("id").length-1];
                }
            idOfUser = input;
        } else idOfUser = link.split("/")[link.split("/").length-1];

        return idOfUser;
    }

    /**
     * Busy-waits by polling the clock until k milliseconds have passed, holding the calling thread
     * the whole time. Each request method in the chain calls it with 300 before sending.
     */
    public static void waitk(int k){
        long t0,t1;
        t0=System.currentTimeMillis();
        do{
            t1=System.currentTimeMillis();
        }
        while (t1-t0<k);
    }

    /**
     * Decides whether the target's stack comes from the cache or must be built. When the load flag
     * is unset and thirdtab.json exists, the file replaces the shared list, and
     * ListsOFUsers.emptyThirdTabLists runs if any entry is from another day. A stack for the
     * target's id then goes straight to callDialog; otherwise makeTodayGuestsList builds one. With
     * the flag set, only the shared list in memory is searched.
     */
    public void checkGuests() {
        if (!LocalSettings.isTab3LoadedToday) {
            Log.i("checkGuests", "checkGuests: notloadedtoday");
            if (checkSavedUsersListExistence()) {
                Log.i("checkGuests", "checkGuests: exist");
                ListsOFUsers.setThirdTabLists(getUsersListFromJson());
                if (isThereNotTodayEntries(ListsOFUsers.getThirdTabLists())) {
                    Log.i("checkGuests", "checkGuests: notoday");
                    ListsOFUsers.emptyThirdTabLists();
                }
                if (isThereUser(String.valueOf(userID))) {
                    Log.i("checkGuests", "checkGuests: userlink there");
                    usersStack = getStackByUserId(String.valueOf(userID));
                    callDialog();
                } else {
                    Log.i("checkGuests", "checkGuests: userlink not there");
                    makeTodayGuestsList();
                }
            } else {
                Log.i("checkGuests", "checkGuests: inexist");
                makeTodayGuestsList();
            }
        } else {
            Log.i("checkGuests", "checkGuests: loadedtoday");
            if (isThereUser(String.valueOf(userID))) {
                Log.i("checkGuests", "checkGuests: user there");
                usersStack = getStackByUserId(String.valueOf(userID));
                callDialog();
            } else {
                Log.i("checkGuests", "checkGuests: user no there");
                makeTodayGuestsList();
            }
        }
    }

    /**
     * Compares each cached stack's target id, as text, with the given id. When several match the
     * last one wins, and with no match or no list a new empty stack comes back.
     */
    private Tab3UsersStack getStackByUserId(String link) {
        Tab3UsersStack entity = new Tab3UsersStack();
        if (ListsOFUsers.getThirdTabLists() != null)
        for (int i = 0; i < ListsOFUsers.getThirdTabLists().size(); i++) {
            if (Objects.equals(String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.id), link)) {
                entity = ListsOFUsers.getThirdTabLists().get(i);
                Log.i("string cjecl ", gson.toJson(ListsOFUsers.getThirdTabLists().get(i).userInfo));
            }
        }
        return entity;
    }

    /**
     * True as soon as one entry's downloadDate names another day than today. Today is formatted
     * and parsed back, so both sides are midnight of their day in dd.MM.yyyy. An entry whose date
     * fails to parse is logged and skipped. A null shared list gives false without reading the
     * argument.
     */
    private boolean isThereNotTodayEntries(List<Tab3UsersStack> thirdTabLists) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        if (ListsOFUsers.getThirdTabLists() != null) {
            for (int i = 0; i < thirdTabLists.size(); i++) {
                try {
                    if (!formatter.parse(thirdTabLists.get(i).downloadDate).equals(formatter.parse(formatter.format(new Date()))))
                        return true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Same match as getStackByUserId, but it returns the first matching stack; a new empty stack
     * when none matches.
     */
    private Tab3UsersStack getUserFromListById(String link) {
        Tab3UsersStack entity = new Tab3UsersStack();
        if (ListsOFUsers.getThirdTabLists() != null) {
            for (int i = 0; i < ListsOFUsers.getThirdTabLists().size(); i++) {
                if (Objects.equals(String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.id), link)) {
                    entity = ListsOFUsers.getThirdTabLists().get(i);
                    return entity;
                }
            }
        }
        return entity;
    }

    /**
     * True if any cached stack's target has this id or this screen name, both compared as text.
     * Targets built in setFriendsForSecondTab come from the castToUserEntity overload that sets no
     * screen name, so for those only the id can match.
     */
    private boolean isThereUser(String link) {
        if (ListsOFUsers.getThirdTabLists() != null) {
            for (int i = 0; i < ListsOFUsers.getThirdTabLists().size(); i++) {
                if (Objects.equals(String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.id), link) || Objects.equals(String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.screenName), link)) {
                    Log.i("isthere user", "isThereUser: true");
                    return true;
                } else {
                    Log.i("isthere user", String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.id) + " " + ListsOFUsers.getThirdTabLists().get(i).userInfo.screenName + " ? " + link);
                }
            }
        }
        return false;
    }

    /**
     * True if a cached stack's target id equals the given text; screen names are not compared
     * here.
     */
    private boolean isSearchedToday (String userId) {
        if (ListsOFUsers.getThirdTabLists() != null)
        for (int i = 0; i < ListsOFUsers.getThirdTabLists().size(); i++) {
            if (Objects.equals(String.valueOf(ListsOFUsers.getThirdTabLists().get(i).userInfo.id), userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests for the cache file by opening and closing it in app-private storage; any I/O failure
     * counts as absent.
     */
    private boolean checkSavedUsersListExistence() {
        InputStream inputStream;
        boolean isExist = false;
        try {
            inputStream = getContext().openFileInput("thirdtab.json");
            inputStream.close();
            isExist = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return isExist;
    }

    /**
     * Reads the whole cache file and parses it as a JSON list of Tab3UsersStack. Lines are joined
     * without separators, which JSON parsing tolerates. If the file cannot be read the text stays
     * empty, Gson returns null for it, and callers get null rather than an empty list.
     */
    private List<Tab3UsersStack> getUsersListFromJson() {
        InputStream inputStream;
        String ret = "";
        try {
            inputStream = getContext().openFileInput("thirdtab.json");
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
        List<Tab3UsersStack> entity = gson.fromJson(ret, new TypeToken<List<Tab3UsersStack>>() {
        }.getType());
        Log.i("getUsersListFromJson", "LOF " + gson.toJson(entity));
        return entity;
    }

    /**
     * Replaces the earlier contents of the cache file with the whole list as JSON, since
     * MODE_PRIVATE does not append. A null list is written as the JSON text null, which
     * getUsersListFromJson reads back as null.
     */
    private void saveUsersListToJson(List<Tab3UsersStack> usersStacks) {
        OutputStreamWriter outputStreamWriter = null;
        Log.i("saveUsersListToJson", "LOF " + gson.toJson(usersStacks));
        try {
            outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput("thirdtab.json", Context.MODE_PRIVATE));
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
     * Start of the building chain. requestListOfAllFriends leads on to addRandomEntryTimes,
     * setTodayGuests, the close-friends requests and finally calculatePiePortionPercentage, which
     * saves and shows the stack.
     */
    private void makeTodayGuestsList() {
        // Запрашивает всех друзей, выбирает 7 случайных и добавляет по одному подписчику у 3 других
        requestListOfAllFriends();
    }

    /**
     * Asks friends.get for the target's friends with ids, photos and screen names, then works on
     * positions in the items array rather than on ids. Positions whose object has a deactivated
     * key are dropped and the rest are shuffled. The loop bound is the count field of the answer.
     */
    private void requestListOfAllFriends() {
        waitk(300);
        Log.d("requestListOfAllFriends", "userID = " + userID);
        VKRequest requests = VKApi.friends().get(VKParameters.from("user_id", userID, "fields","id,photo_200,photo_50,screen_name"));
        requests.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    ArrayList randomUsers = new ArrayList();
                    ArrayList allFriendsIndexes = new ArrayList();
                    JSONArray allFriendsJson = responseJSON.getJSONArray("items");
                    int allFriendsLength = responseJSON.getInt("count");

                    for (int i=0 ; i < allFriendsLength; i++) {
                        if (allFriendsJson.getJSONObject(i).has("deactivated")) {
                            continue;
                        } else {
                            allFriendsIndexes.add(i);
                        }
                    }

                    // Shuffling gives a random order with no repeats, so the first pass below
                    // takes distinct positions without retrying.
                    Collections.shuffle(allFriendsIndexes);
                    Log.d("allFriendsIndexes", allFriendsIndexes.toString());
                    // No active friend to pick from ends the chain as a friend count of zero does.
                    if (allFriendsIndexes.isEmpty()) {
                        openMessage();
                        return;
                    }
                    int randomNumber = 0;
                    int indexesLength = allFriendsIndexes.size();
                    // Walks the shuffled positions from 0 and stores the item indices found there,
                    // not user ids. It stops at FRIENDSTOCHOOSE entries or once the position has
                    // passed the last one, so fewer entries may be taken.
                    while(randomUsers.size() < FRIENDSTOCHOOSE){
                        Log.d("RANDOM", randomNumber + ", count " + allFriendsLength);
                        if (!isElementInList((int) allFriendsIndexes.get(randomNumber), randomUsers)) {
                            randomUsers.add(allFriendsIndexes.get(randomNumber));
                        }
                        randomNumber++;
                        if (randomNumber >= indexesLength) {
                            randomNumber = 0;
                            break;
                        }
                    }

                    // With 10 active friends, the first loop took shuffled positions 0 to 6 and
                    // left randomNumber at 7, so the next loop takes positions 7, 8 and 9 and the
                    // follower sources differ from the guests. With 5 active friends, the first
                    // loop took all 5 and reset to 0, so the three follower sources are guests as
                    // well.
                    listOfFriends = castToUserEntity(responseJSON.getJSONArray("items"), randomUsers);
                    Log.d("LIST OF USERS", randomUsers.toString());
                    Log.d("LIST OF FRIENDS", listOfFriends.toString());
                    randomUsers.clear();

                    // If the first loop stopped on reaching FRIENDSTOCHOOSE, randomNumber carries
                    // over and this loop goes on from later shuffled positions. If the first loop
                    // ended at its break, randomNumber was reset to 0. This loop has no break; it
                    // only wraps back to 0, and takes no more entries than there are active friends.
                    while(randomUsers.size() < Math.min(FRIENDSOFFRIENDSTOCHOOSE, indexesLength)){
                        if (!isElementInList((int) allFriendsIndexes.get(randomNumber), randomUsers)) {
                            randomUsers.add(allFriendsIndexes.get(randomNumber));
                        }
                        randomNumber++;
                        if (randomNumber >= indexesLength) randomNumber = 0;
                    }
                    Log.d("LIST OF USERS", randomUsers.toString());

                    // Turns the chosen positions into the friends' numeric ids, in the same order,
                    // for the follower requests.
                    ArrayList friendsIds = getUserIdsFromList(randomUsers, allFriendsJson);
                    Log.d("friendsIds", friendsIds.toString());
                    // The follower requests need three friends; with fewer, the guests are the
                    // chosen friends alone.
                    if (friendsIds.size() < FRIENDSOFFRIENDSTOCHOOSE) {
                        addRandomEntryTimes();
                    } else {
                        requestListOfFriendsOfFriends(friendsIds);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VKError error) {
                Log.i("lof", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Sends three users.getFollowers calls in one batch, one for each id at index 0 to 2, each
     * asking for a single follower. From each answer the items array, holding zero or one id, is
     * kept whole as a JSONArray, in request order, and passed on.
     */
    private void requestListOfFriendsOfFriends(ArrayList friendsIds) {
        waitk(300);
        VKRequest request1 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(0), "count", 1));
        VKRequest request2 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(1), "count", 1));
        VKRequest request3 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(2), "count", 1));
        VKBatchRequest batch = new VKBatchRequest(request1, request2, request3);
        batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
            @Override public void onComplete(VKResponse[] responses) {
                super.onComplete(responses);
                ArrayList friendsOfFriendsArray = new ArrayList();
                try {
                    for (int i = 0; i < responses.length; i++) {
                        friendsOfFriendsArray.add(responses[i].json.getJSONObject("response").get("items"));
                        Log.i("lofof", "onComplete: " + i + " " + responses[i].json.getJSONObject("response").get("items").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestProfilesOfFriendsOfFriends(friendsOfFriendsArray);
            }
            @Override public void onError(VKError error) {
                Log.i("lofof", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Looks up the profile of each follower found. Each kept items array becomes an id through its
     * text: [12345] turns into 12345 once the brackets become spaces and the result is trimmed.
     * The code pairs responses[i] with the array at index i. Each profile is appended to
     * listOfFriends, so with seven chosen friends there are at most ten guests before
     * addRandomEntryTimes.
     */
    private void requestProfilesOfFriendsOfFriends(ArrayList friendsOfFriendsIds) {
        waitk(300);
        VKRequest request1 = VKApi.users().get(VKParameters.from("user_ids", String.valueOf(friendsOfFriendsIds.get(0)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,screen_name"));
        VKRequest request2 = VKApi.users().get(VKParameters.from("user_ids", String.valueOf(friendsOfFriendsIds.get(1)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,screen_name"));
        VKRequest request3 = VKApi.users().get(VKParameters.from("user_ids", String.valueOf(friendsOfFriendsIds.get(2)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,screen_name"));
        VKBatchRequest batch = new VKBatchRequest(request1, request2, request3);
        batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
            @Override public void onComplete(VKResponse[] responses) {
                super.onComplete(responses);
                JSONObject responseJSON;
                for (int i = 0; i < responses.length; i++) {
                    // A friend without followers gave no id, and users.get without one answers
                    // with the signed-in user, who is no follower: that answer is skipped.
                    if (String.valueOf(friendsOfFriendsIds.get(i)).equals("[]")) {
                        continue;
                    }
                    try {
                        responseJSON = responses[i].json.getJSONArray("response").getJSONObject(0);
                        Log.i("rofof1", "onComplete: " + i + " " + responses[i].json.getJSONArray("response").getJSONObject(0));
                        listOfFriends.add(castToUserEntity(responseJSON));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                addRandomEntryTimes();
            }
            @Override public void onError(VKError error) {
                Log.i("rofof1", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Gives every guest a new random HH:MM visit time from getRandomEntryTime, replacing any
     * earlier one, then goes on to setTodayGuests.
     */
    private void addRandomEntryTimes() {
        for (int i = 0; i < listOfFriends.size(); i++) {
            listOfFriends.get(i).lastEntryTime = getRandomEntryTime();
        }
        setTodayGuests();
    }

    /**
     * Stamps each guest with today's date in dd.MM.yyyy, which addEntryDay reads back. A
     * ParseException there is logged and sorting still goes ahead.
     */
    private void setTodayGuests() {
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        for (int i = 0; i < listOfFriends.size(); i++) {
            listOfFriends.get(i).downloadDate = f.format(date);
        }
        // Записываем сформированный список в usersStack и запускаем следующий шаг - поиск важных друзей
        try {
            listOfFriends = addEntryDay(listOfFriends);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        listOfFriends = sortList(listOfFriends);

        // A new stack for each built target, so an earlier target's cached stack is left as it is.
        usersStack = new Tab3UsersStack();
        usersStack.questsForToday = listOfFriends;
        startNextStep();
    }

    /**
     * Hands on to the close-friends part of the chain, which ends in startFragment filling the
     * usersStack made just before.
     */
    private void startNextStep() {
        getImportantFriends();
    }

    /**
     * Labels each entry by comparing its downloadDate, parsed as dd.MM.yyyy, with today: equal
     * gives Сегодня (today), anything else gives Вчера (yesterday), even for older dates. Entries
     * stamped just before in setTodayGuests get the today label unless the date changes in
     * between. The list is changed in place and also returned.
     */
    private List<UserEntity> addEntryDay(List<UserEntity> tempUserEntityList) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        for (int i = 0; i < tempUserEntityList.size(); i++) {
            if (f.parse(tempUserEntityList.get(i).downloadDate).equals(f.parse(f.format(new Date())))) {
                tempUserEntityList.get(i).entryDay = "Сегодня";
            } else {
                tempUserEntityList.get(i).entryDay = "Вчера";
            }
        }
        return tempUserEntityList;
    }

    /**
     * Sorts in place by the natural order that UserEntity defines as a Comparable.
     */
    private List<UserEntity> sortList(List<UserEntity> tempUserEntityList) {
        Collections.sort(tempUserEntityList);
        return tempUserEntityList;
    }

    /**
     * Builds a random HH:MM. Date.getDay gives the weekday with Sunday as 0, so on Sunday,
     * Tuesday, Thursday and Saturday the hour comes from oddDateHours and on other days from
     * evenDateHours, each holding 14 hours. Minutes run from 0 to 59, padded to two digits: hour
     * 09 and minute 7 give 09:07.
     */
    private String getRandomEntryTime() {
        String timePeriod;
        Date date = new Date();
        String[] oddDateHours = {
                "00",
                "01",
                "02",
                "07",
                "09",
                "11",
                "12",
                "15",
                "17",
                "18",
                "20",
                "21",
                "22",
                "23"
        };

        String[] evenDateHours = {
                "00",
                "01",
                "03",
                "08",
                "10",
                "11",
                "13",
                "14",
                "15",
                "18",
                "19",
                "20",
                "21",
                "22"
        };

        int randomMinutes = random.nextInt(60);

        if (date.getDay() % 2 == 0) {
            timePeriod = oddDateHours[random.nextInt(oddDateHours.length)] +
                    ":" + ((randomMinutes < 10) ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes));
        } else {
            timePeriod = evenDateHours[random.nextInt(evenDateHours.length)] +
                    ":" + ((randomMinutes < 10) ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes));
        }

        return timePeriod;
    }

    /**
     * Builds one entity per chosen position, in the chosen order, from the friend object at that
     * position. The avatar is photo_200 when present and photo_50 otherwise, and screenName is set
     * only if the object has one. A JSONException while reading fields is logged, and the partly
     * filled entity is still added.
     */
    private List<UserEntity> castToUserEntity(JSONArray object, ArrayList randomUsers) {
        List<UserEntity> tempUserEntityList = new ArrayList<>();
        JSONObject tempObject = new JSONObject();
        UserEntity tempUserEntity = null;
        for (int i = 0; i < randomUsers.size(); i++) {

            try {
                tempObject = (JSONObject) object.get((Integer) randomUsers.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("JSON OBJECT","castToUserEntity " + tempObject.toString());
            try {
                tempUserEntity = new UserEntity();
                tempUserEntity.first_name = (String) tempObject.get("first_name");
                tempUserEntity.last_name = (String) tempObject.get("last_name");
                tempUserEntity.id = (int) tempObject.get("id");
                if (tempObject.has("photo_200")) {
                    tempUserEntity.avatarURL = (String) tempObject.get("photo_200");
                } else tempUserEntity.avatarURL = (String) tempObject.get("photo_50");
                if (tempObject.has("screen_name"))
                    tempUserEntity.screenName = (String) tempObject.get("screen_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tempUserEntityList.add(tempUserEntity);
        }
        return tempUserEntityList;
    }

    /**
     * Same field mapping for a single users.get profile, used for follower profiles; a field that
     * fails to read leaves the remaining fields unset, and the entity is returned anyway.
     */
    private UserEntity castToUserEntity(JSONObject object) {
        UserEntity tempUserEntity = new UserEntity();
        Log.d("JSON OBJECT","castToUserEntity" + object.toString());
        try {
            tempUserEntity.first_name = (String) object.get("first_name");
            tempUserEntity.last_name = (String) object.get("last_name");
            tempUserEntity.id = (int) object.get("id");
            if (object.has("photo_200")) { tempUserEntity.avatarURL = (String) object.get("photo_200"); } else tempUserEntity.avatarURL = (String) object.get("photo_50");
            Log.i("casttouserentity", "castToUserEntity: " + object.has("screen_name"));
            if (object.has("screen_name")) tempUserEntity.screenName = (String) object.get("screen_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempUserEntity;
    }

    /**
     * Linear search over a raw list of boxed Integers; each one is unboxed and compared by value.
     */
    private boolean isElementInList(int element, ArrayList list) {
        for (Object arrayElement : list) {
            if ((int) arrayElement == element) return true;
        }
        return false;
    }

    /**
     * Maps each position to the id field of the friend object there, keeping order; a position
     * whose object fails to read is logged and skipped.
     */
    private ArrayList getUserIdsFromList(ArrayList<Integer> idsList, JSONArray arrayOfUsers) {
        int indexOfUser;
        ArrayList userIds = new ArrayList();
        for (int i = 0; i < idsList.size(); i++) {
            indexOfUser = idsList.get(i);
            try {
                userIds.add(arrayOfUsers.getJSONObject(indexOfUser).getInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userIds;
    }

    /**
     * Entry to the close-friends part: collect friend ids, then prefer friends who liked the
     * target's profile photo, else take random friends.
     */
    public void getImportantFriends() {
        startRequestFriends();
    }

    /**
     * Asks friends.get for at most 100 of the target's friends. Without a fields parameter the
     * items are bare ids, read with getInt. The count field holds the total number of friends, so
     * a target with none ends the chain at openMessage; otherwise the collected ids lead on to
     * startRequestForImportantFriend.
     */
    private void startRequestFriends() {
        // Only the current target's friends: the previous look-up's are dropped.
        allFriends.clear();
        waitk(300);
        VKRequest requests = VKApi.friends().get(VKParameters.from("user_id", userID, "count", 100));
        requests.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(final VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                    Log.i("rof", "onComplete: " + responseJSON.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (responseJSON.getInt("count") != 0) {
                        for (int i = 0; i < responseJSON.getJSONArray("items").length(); i++) {
                            allFriends.add(responseJSON.getJSONArray("items").getInt(i));
                        }
                        startRequestForImportantFriend();
                    } else {
                        openMessage();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("rof", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Shared end of the chain for failures and empty results: resets the button colour and opens
     * NoFriendsPopup as a separate activity.
     */
    private void openMessage() {
        // Nothing to show when the user has left the tab before the answer came.
        if (getView() == null) {
            return;
        }
        Button button = (Button) getView().findViewById(R.id.important_people_button);
        button.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        Intent intent = new Intent(getContext(), NoFriendsPopup.class);
        startActivity(intent);
    }

    /**
     * Fetches the target's profile with has_photo and photo_id. photo_id joins the owner and photo
     * numbers with an underscore, so 123_456 gives the photo number 456 for getPhotoLikers. With
     * has_photo other than 1, or an empty profile object, the random-friend path is taken instead.
     */
    private void startRequestForImportantFriend() {
        waitk(300);
        VKRequest requests = VKApi.users().get(VKParameters.from("user_ids", userID, "fields", "photo_200,photo_50,photo_id,has_photo,screen_name", "count", 100));
        requests.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONArray("response").getJSONObject(0);
                    Log.i("request rif", "onComplete: " + responseJSON.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String photoNumber;
                if (responseJSON.length() != 0) {
                    try {
                        if (responseJSON.getInt("has_photo") == 1) {
                            photoNumber = String.valueOf(responseJSON.get("photo_id")).split("_")[1];
                            getPhotoLikers(photoNumber);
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
                Log.i("rif", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Lists up to 100 users who liked the target's profile photo, using likes.getList. Their ids
     * are intersected with a copy of allFriends, which keeps the order of allFriends and leaves it
     * untouched: friends [5, 8, 9] and likers [9, 2, 5] give [5, 9]. No likes, or no liking
     * friend, falls back to getRandomFriends.
     */
    private void getPhotoLikers(String photo_id) {
        waitk(300);
        VKRequest request = new VKRequest("likes.getList", VKParameters.from("type", "photo", "owner_id", userID, "item_id", photo_id, "count", 100));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                    Log.i(" pl", "onComplete: " + responseJSON.toString());

                    if (responseJSON.getInt("count") != 0) {
                        List<Integer> integerList = new ArrayList();
                        for (int j = 0; j < responseJSON.getJSONArray("items").length(); j++) {
                            integerList.add((responseJSON.getJSONArray("items").getInt(j)));
                        }
                        List<Integer> collectionsCross = new ArrayList<Integer>();
                        for (int j = 0; j < allFriends.size(); j++) {
                            collectionsCross.add(allFriends.get(j));
                        }
                        collectionsCross.retainAll(integerList);
                        if (collectionsCross.size() != 0) {
                            Log.i("tag", "ugu~~~");
                            setFriendsForSecondTab(collectionsCross);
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
                Log.i("pl", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * With more than MINIMUMFRIENDSTOGET friends, random positions are drawn until five different
     * ids are collected, and repeats are simply drawn again. With five or fewer, the allFriends
     * list itself is passed on, so the target id that setFriendsForSecondTab appends lands in
     * allFriends.
     */
    private void getRandomFriends() {
        Random random = new Random();
        int counter = 0;
        if (allFriends.size() > MINIMUMFRIENDSTOGET) {
            Log.i("los", "s");
            List<Integer> integerList = new ArrayList();
            while (counter < MINIMUMFRIENDSTOGET) {
                int rand = random.nextInt(allFriends.size());
                if (!integerList.contains(allFriends.get(rand))) {
                    integerList.add(allFriends.get(rand));
                    counter++;
                }
            }
            Log.i("tag", "1");
            setFriendsForSecondTab(integerList);
        } else {
            Log.i("tag", "2");
            setFriendsForSecondTab(allFriends);
        }
    }

    /**
     * Appends the target's id to the given list, changing that list, and asks users.get for all
     * those profiles in one call; the list's text [1, 2, 3] loses its brackets to give 1, 2, 3.
     * startFragment takes the target's profile as the last one returned.
     */
    private void setFriendsForSecondTab(List<Integer> collectionsCross) {
        waitk(300);
        collectionsCross.add(userID);
        VKRequest requests = VKApi.users().get(VKParameters.from("user_ids", collectionsCross.toString().replace("]", "").replace("[", ""), "fields", "photo_200,photo_50,screen_name", "count", 100));
        requests.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                // As in getUserID: nothing is saved or shown once the tab's view is gone.
                if (getView() == null) {
                    return;
                }
                try {
                    JSONArray responseJSON = response.json.getJSONArray("response");
                    Log.i("fst", "onComplete: " + responseJSON.toString());
                    List<UserEntity> userEntities = castToUserEntity(responseJSON);
                    startFragment(userEntities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("fst", "onError: " + error.toString());
                openMessage();
            }
        });
    }

    /**
     * Takes the last profile as the target's own and keeps the whole list, target included, as the
     * close friends, then goes on to draw the pie share.
     */
    private void startFragment(List<UserEntity> userEntities) {
        usersStack.userInfo = userEntities.get(userEntities.size()-1);
        usersStack.frequentlyCommunicates = userEntities;
        calculatePiePortionPercentage();
    }

    /**
     * Maps every profile in the users.get answer in order. Unlike the other overloads it sets no
     * screenName. A field error is logged and the partial entity is still added.
     */
    private List<UserEntity> castToUserEntity(JSONArray object) {
        List<UserEntity> tempUserEntityList = new ArrayList<>();
        for (int i = 0; i < object.length(); i++) {
            UserEntity tempUserEntity = null;
            Log.d("JSON OBJECT","castToUserEntity " + object.toString());
            try {

                tempUserEntity = new UserEntity();
                tempUserEntity.first_name = (String) object.getJSONObject(i).get("first_name");
                tempUserEntity.last_name = (String) object.getJSONObject(i).get("last_name");
                tempUserEntity.id = (int) object.getJSONObject(i).get("id");
                if (object.getJSONObject(i).has("photo_200")) { tempUserEntity.avatarURL = (String) object.getJSONObject(i).get("photo_200"); } else tempUserEntity.avatarURL = (String) object.getJSONObject(i).get("photo_50");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempUserEntityList.add(tempUserEntity);
        }
        return tempUserEntityList;
    }

    /**
     * nextInt(30) + 20 gives 20 to 49: a draw of 0 gives 20 and a draw of 29 gives 49, and
     * fillPage shows 100 minus that, 51 to 80, for the other side. The date marks the stack as
     * built today for isThereNotTodayEntries. The stack joins the shared list unless a cached
     * target already matches the typed text by id or screen name; the whole list is then saved and
     * read back once for a log.
     */
    private void calculatePiePortionPercentage() {
        portion = random.nextInt(30) + 20;
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        usersStack.usersPiePersent = portion;
        usersStack.downloadDate = f.format(new Date());
        if (!isThereUser(userLink))
            ListsOFUsers.addToThirdTabLists(usersStack);
        saveUsersListToJson(ListsOFUsers.getThirdTabLists());
        Log.i("checking saving", String.valueOf(getUsersListFromJson().size()));
        callDialog();
    }

    /**
     * Needs the view and a stack whose userInfo is set, either by startFragment or by the cache.
     * The dialog goes through the activity's framework fragment manager, not the support one.
     */
    private void callDialog() {
        Button button = (Button) getView().findViewById(R.id.important_people_button);
        button.setBackgroundColor(getResources().getColor(R.color.vk_share_blue_color));
        Log.i("srar ", usersStack.userInfo.first_name);
        dialogFragment = new SomethingDialogPersonal();
        dialogFragment.update(usersStack.userInfo.first_name + " " + usersStack.userInfo.last_name, usersStack.userInfo.avatarURL);
        dialogFragment.show(getActivity().getFragmentManager(), null);
        showImportantFriends();
    }

    private void showImportantFriends() {
        fillPage();
    }

    /**
     * Fills the target header, then, if both lists are non-empty, the pie and five slots each for
     * guests and close friends. Slot i shows entry i when the list has more than i entries and is
     * hidden otherwise, so only the first five of each list appear; a ten-guest list shows five.
     * Each row opens that person's profile page by numeric id in a browser.
     */
    private void fillPage() {
        Log.d("AVATAR", "fillPage: " + usersStack.questsForToday.get(0).avatarURL);
        View view;
        view = getView().findViewById(R.id.important_target);
        Picasso.with(getContext())
                .load(Uri.parse(usersStack.userInfo.avatarURL))
                .transform(new CircleTransform())
                .into(((ImageView) view.findViewById(R.id.avatar)));

        ((TextView) view.findViewById(R.id.title)).setText(usersStack.userInfo.first_name + " " + usersStack.userInfo.last_name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.userInfo.id)));
                getContext().startActivity(browserIntent);
            }
        });

        if (usersStack.questsForToday.size() != 0 && usersStack.questsForToday != null && usersStack.frequentlyCommunicates.size() != 0 && usersStack.frequentlyCommunicates != null) {
            view = getView().findViewById(R.id.piechart);
            ((TextView) view.findViewById(R.id.girls)).setText("Девушки " + (100 - usersStack.usersPiePersent) + "%");
            ((TextView) view.findViewById(R.id.guys)).setText("Парни " + (usersStack.usersPiePersent) + "%");

            PieChart pieChart = (PieChart) getView().findViewById(R.id.piechartpie);
            // The first slice is 100 minus the share and carries the Девушки label, the second is
            // the share itself. Values, slice text and legend are all turned off, so only the two
            // TextViews above show the numbers.
            ArrayList<PieEntry> pieValues = new ArrayList<>();
            pieValues.add(new PieEntry(100 - usersStack.usersPiePersent, "Девушки %" + (100 - usersStack.usersPiePersent) + "%"));
            pieValues.add(new PieEntry(usersStack.usersPiePersent, ""));

            PieDataSet mdataSet = new PieDataSet(pieValues, "");
            mdataSet.setSliceSpace(5f);
            mdataSet.setSelectionShift(10f);

            mdataSet.setColors(-10912856, -8216115);

            PieData data = new PieData(mdataSet);
            data.setValueTextSize(16f);
            data.setDrawValues(false);
            pieChart.setDrawSliceText(false);
            pieChart.setData(data);
            pieChart.getLegend().setEnabled(false);
            // The five guest slots, important0 to important4, repeat one pattern. A
            // NullPointerException while loading an avatar is caught and logged, and the name is
            // still set.
            if (usersStack.questsForToday.size() >= 1) {
                view = getView().findViewById(R.id.important0);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.questsForToday.get(0).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatari0)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                ((TextView) view.findViewById(R.id.titlei0)).setText(usersStack.questsForToday.get(0).first_name + " " + usersStack.questsForToday.get(0).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.questsForToday.get(0).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important0);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.questsForToday.size() >= 2) {
                view = getView().findViewById(R.id.important1);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.questsForToday.get(1).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatari1)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlei1)).setText(usersStack.questsForToday.get(1).first_name + " " + usersStack.questsForToday.get(1).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.questsForToday.get(1).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important1);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.questsForToday.size() >= 3) {
                view = getView().findViewById(R.id.important2);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.questsForToday.get(2).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatari2)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlei2)).setText(usersStack.questsForToday.get(2).first_name + " " + usersStack.questsForToday.get(2).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.questsForToday.get(2).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important2);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.questsForToday.size() >= 4) {
                view = getView().findViewById(R.id.important3);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.questsForToday.get(3).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatari3)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlei3)).setText(usersStack.questsForToday.get(3).first_name + " " + usersStack.questsForToday.get(3).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.questsForToday.get(3).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important3);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.questsForToday.size() >= 5) {
                view = getView().findViewById(R.id.important4);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.questsForToday.get(4).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatari4)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlei4)).setText(usersStack.questsForToday.get(4).first_name + " " + usersStack.questsForToday.get(4).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.questsForToday.get(4).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.important4);
                view.setVisibility(View.INVISIBLE);
            }
            // The close-friends slots, frequent0 to frequent4, follow the same pattern. The
            // target, appended last, fills a slot only when the list has five or fewer entries.
            if (usersStack.frequentlyCommunicates.size() >= 1) {
                view = getView().findViewById(R.id.frequent0);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.frequentlyCommunicates.get(0).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatarf0)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlef0)).setText(usersStack.frequentlyCommunicates.get(0).first_name + " " + usersStack.frequentlyCommunicates.get(0).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.frequentlyCommunicates.get(0).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.frequent0);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.frequentlyCommunicates.size() >= 2) {
                view = getView().findViewById(R.id.frequent1);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.frequentlyCommunicates.get(1).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatarf1)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlef1)).setText(usersStack.frequentlyCommunicates.get(1).first_name + " " + usersStack.frequentlyCommunicates.get(1).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.frequentlyCommunicates.get(1).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.frequent1);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.frequentlyCommunicates.size() >= 3) {
                view = getView().findViewById(R.id.frequent2);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.frequentlyCommunicates.get(2).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatarf2)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlef2)).setText(usersStack.frequentlyCommunicates.get(2).first_name + " " + usersStack.frequentlyCommunicates.get(2).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.frequentlyCommunicates.get(2).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.frequent2);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.frequentlyCommunicates.size() >= 4) {
                view = getView().findViewById(R.id.frequent3);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.frequentlyCommunicates.get(3).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatarf3)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlef3)).setText(usersStack.frequentlyCommunicates.get(3).first_name + " " + usersStack.frequentlyCommunicates.get(3).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.frequentlyCommunicates.get(3).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.frequent3);
                view.setVisibility(View.INVISIBLE);
            }
            if (usersStack.frequentlyCommunicates.size() >= 5) {
                view = getView().findViewById(R.id.frequent4);
                view.setVisibility(View.VISIBLE);
                try {
                    Picasso.with(getContext())
                            .load(Uri.parse(usersStack.frequentlyCommunicates.get(4).avatarURL))
                            .transform(new CircleTransform())
                            .into(((ImageView) view.findViewById(R.id.avatarf4)));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.titlef4)).setText(usersStack.frequentlyCommunicates.get(4).first_name + " " + usersStack.frequentlyCommunicates.get(4).last_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(usersStack.frequentlyCommunicates.get(4).id)));
                        getContext().startActivity(browserIntent);
                    }
                });
            } else {
                view = getView().findViewById(R.id.frequent4);
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            // Reached when either list is empty; the target header has already been filled by
            // then.
            Intent intent = new Intent(getContext(), NoFriendsPopup.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the input again and hides the results. The cached stacks and fields stay as they are
     * until a new look-up overwrites them.
     */
    private void hideImportantFriends() {
        View mainContent = getView();
        View scrollText = mainContent.findViewById(R.id.personalDataScrollView);
        scrollText.setVisibility(View.INVISIBLE);
        View inputText = mainContent.findViewById(R.id.personalDataInputId);
        inputText.setVisibility(View.VISIBLE);
    }
}

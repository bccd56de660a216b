package ru.miritra.app.guestsvk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "Сегодня" list from randomly chosen active friends plus one follower each of four
 * other friends. It gives them generated visit times, keeps the previous day's list as "Вчера",
 * saves both to firsttab.json and opens Main2Activity.
 */
public class MyGuests {

    /**
     * Задержка между запросами
     */
    private static final int requestsDelay = 600;

    /**
     * Random - генератор случайный чисел
     */
    private Random random = new Random();

    /**
     * GSON инструмент работы с JSON
     */
    private Gson gson = new Gson();

    /**
     * Количество друзей, выбираемых в список посетителей
     */
    private int FRIENDSTOCHOOSE = 10;

    /**
     * Количество друзей, подписчики которых добавляются в список посетителей
     */
    private int FRIENDSOFFRIENDSTOCHOOSE = 4;
    /**
     * Список пользователей, которые относятся ко вкладке "Сегодня"
     */
    private List<UserEntity> listOfFriends = new ArrayList<UserEntity>();
    /**
     * Список пользователей, которые относятся ко вкладке "Вчера"
     */
    private List<UserEntity> listOfYesterdayFriends = new ArrayList<UserEntity>();

    /**
     * Переменная, сигнализирующая о том, происходит ли сейчас загрузка данных
     * для того, чтобы одновременно не запускалось несколько процессов загрузки
     */
    private Boolean inProgress = false;

    /**
     * Через этот контекст запускается Main2Activity
     */
    private Context context;

    /**
     * Конструктор
     *
     * @param context контекст, из которого можно запустить Main2Activity
     */
    public MyGuests(Context context) {
        this.context = context;
    }

    /**
     * Проверяет сохраненный список посетителей и при необходимости загружает новый
     */
    public void checkGuests() {
        Log.i("GUESTS", "checkGuests, inProgress = " + (inProgress));
        // inProgress is reset in startActivity and when a request fails. Until then, further
        // calls return at once.
        if (!inProgress) {
            inProgress = true;

            //Если сохраненный список слишком большой, то он перезаписывается текущим списком listOfFriends
            if (getUsersListFromJson() != null) {
                // 4 * 2 + 10 * 2 = 28. A saved file with more than 28 entries is replaced by
                // listOfFriends, which is still empty unless this object has already built a list.
                if (getUsersListFromJson().size() > (FRIENDSOFFRIENDSTOCHOOSE * 2 + FRIENDSTOCHOOSE * 2)) {
                    //SAVING USERS MARKERS TO JSON
                    saveUsersListToJson(listOfFriends);
                }
                Log.i("GUESTS", "getUsersListFromJson().size() = " + String.valueOf(getUsersListFromJson().size()));
            }

            //Если загруженный список существует
            if (checkSavedUsersListExistence()) {
                listOfYesterdayFriends = getUsersListFromJson();
                //Нет ли сегодняшних записей в загруженном списке?
                if (!isThereTodayEntries(listOfYesterdayFriends)) {
                    //Если сегодняшних записей нет, то можно взять записи пользователей из JSON
                    // и удалить записи всех старых пользователей
                    listOfYesterdayFriends = getUsersListFromJson();
                    listOfYesterdayFriends = deletePastEntries(listOfYesterdayFriends);
                    Log.i("GUESTS", "listOfYesterdayFriends = " + listOfYesterdayFriends);
                    makeTodayGuestsList();
                } else {
                    listOfFriends = getUsersListFromJson();
                    ListsOFUsers.setFirstTabList(listOfFriends);
                    startActivity(); //Запускает Main2Activity
                }
            } else {
                Log.i("GUESTS", "checkSavedUsersListExistence = false");
                makeTodayGuestsList();
            }
        }
    }

    /**
     * @param list список пользователей
     * @return true, если у кого-то из пользователей сегодняшняя дата загрузки
     */
    private boolean isThereTodayEntries(List<UserEntity> list) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        //Цикл проходит по всему списку пользователей и смотрит, есть ли у кого-то сегодняшняя дата
        for (int i = 0; i < list.size(); i++) {
            try {
                // Parsing the formatted current date gives today at midnight, so the comparison is
                // by calendar day only. An entry that fails to parse is logged and skipped.
                if (sdf.parse(list.get(i).downloadDate).equals(sdf.parse(sdf.format(new Date())))) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Удаление вчерашних пользователей
     *
     * @param list список вчерашних пользователей
     * @return список, в котором все пользователи отмечены как "Вчера"
     */
    private List<UserEntity> deletePastEntries(List<UserEntity> list) {
        //Цикл проходит по всему списку пользователей и удаляет всех "вчерашних"
        ArrayList<Integer> indexToDeleteList = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if ("Вчера".equals(list.get(i).entryDay)) {
                indexToDeleteList.add(i);
            }
        }

        //Пробежаться по этим индексам с конца, чтобы удаление не сдвигало оставшиеся
        for (int i = indexToDeleteList.size() - 1; i >= 0; i--) {
            //Удаляет вчерашних пользователей по индексу
            list.remove((int) indexToDeleteList.get(i));
        }

        // Survivors are relabelled "Вчера" so setTodayGuests can append them after today's
        // entries. The list passed in is changed and returned.
        for (int i = 0; i < list.size(); i++) {
            //Поменять у всех сегодняшних пользователей дату на "Вчера"
            list.get(i).entryDay = "Вчера";
        }
        return list;
    }

    /**
     * Метод создает список "сегодняшних" пользователей вконтакте
     */
    private void makeTodayGuestsList() {
        //Первый запрос -> запрос списка по выборке друзей friends.get
        final Handler handler = new Handler();
        // Each step is posted with requestsDelay, so consecutive VK requests are at least 600 ms
        // apart. new Handler() binds to the Looper of the calling thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Запрос списка пользователей
                requestListOfAllFriends();
            }
        }, requestsDelay);
    }

    /**
     * Запрос всех друзей пользователя
     */
    private void requestListOfAllFriends() {
        Log.i("GUESTS", "requestListOfAllFriends");
        // deactivated is requested only so accounts that carry it can be skipped below; the photo
        // fields feed avatarURL.
        VKRequest request = VKApi.friends().get(VKParameters.from("fields", "id,photo_200,photo_50,deactivated"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.i("GUESTS", "requestListOfAllFriends onComplete");
                super.onComplete(response);

                //Выбираю поле response, там список друзей и count
                JSONObject responseJSON = null;
                try {
                    responseJSON = response.json.getJSONObject("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Итерация наших id пользователей для запроса
                try {
                    ArrayList<Integer> randomIndexes = new ArrayList<Integer>();
                    ArrayList<Integer> sortedIndexes = new ArrayList<Integer>();

                    JSONArray allFriendsJson = responseJSON.getJSONArray("items");
                    // "count" is used as the length of "items"; both come from the same response.
                    int allFriendsLength = responseJSON.getInt("count");

                    //Отбираю индексы так, чтобы не было среди них деактивированных пользователей
                    for (int i = 0; i < allFriendsLength; i++) {
                        // Indexes kept here are positions in "items", not user ids.
                        if (!allFriendsJson.getJSONObject(i).has("deactivated")) {
                            sortedIndexes.add(i);
                        }
                    }
                    //Перемешиваю отобранные индексы
                    Collections.shuffle(sortedIndexes);
                    Log.d("allFriendsIndexes", sortedIndexes.toString());
                    int i = 0;
                    int tempCount = sortedIndexes.size();

                    // This loop stops at FRIENDSTOCHOOSE picks or when i has passed the last
                    // shuffled position, whichever comes first; with 5 active friends it takes all
                    // 5, and with none it takes none.
                    while (randomIndexes.size() < Math.min(FRIENDSTOCHOOSE, tempCount)) {
                        Log.d("RANDOM", i + ", count " + allFriendsLength);

                        //Проверка, есть ли уже такое значение
                        if (!isElementInList(sortedIndexes.get(i), randomIndexes)) {
                            //Запалняет массив рандомными значениями
                            randomIndexes.add(sortedIndexes.get(i));
                        }

                        i++;
                        //Если i дошел до конца списка индексов, то обнуляем его
                        if (i >= tempCount) {
                            i = 0;
                            break;
                        }
                    }

                    listOfFriends = castToUserEntity(responseJSON.getJSONArray("items"), randomIndexes);
                    //Получаю случайных юзеров из списка("items" : [1,2,3,4])
                    Log.d("LIST OF USERS", randomIndexes.toString());
                    Log.d("LIST OF FRIENDS", listOfFriends.toString());
                    randomIndexes.clear();

                    // This loop continues from where the first one stopped. With 20 active friends
                    // the first loop takes shuffled positions 0–9 and this one takes 10–13. It has
                    // no break and wraps i to 0, running until it holds FRIENDSOFFRIENDSTOCHOOSE
                    // entries, or as many as there are active friends.
                    while (randomIndexes.size() < Math.min(FRIENDSOFFRIENDSTOCHOOSE, tempCount)) {
                        //Проверка, есть ли уже такое значение
                        if (!isElementInList(sortedIndexes.get(i), randomIndexes)) {
                            //Запалняет массив рандомными значениями
                            randomIndexes.add(sortedIndexes.get(i));
                        }

                        i++;
                        //Если i дошел до конца списка индексов, то обнуляем его
                        if (i >= tempCount) {
                            i = 0;
                        }
                    }
                    Log.d("LIST OF USERS", randomIndexes.toString());
                    // requestListOfFriendsOfFriends reads positions 0 to 3 of this list, so it
                    // needs four ids. The list is shorter if an index fails in getUserIdsFromList.
                    final ArrayList friendsIds = getUserIdsFromList(randomIndexes, allFriendsJson);
                    Log.d("friendsIds", friendsIds.toString());

                    //Второй запрос -> запрос списка подписчиков пользователя followers.get
                    //Запускает поиск подписчиков для полученной случайной выборки друзей
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The follower requests need four friends; with fewer active friends
                            // the guests are the chosen friends alone.
                            if (friendsIds.size() < FRIENDSOFFRIENDSTOCHOOSE) {
                                addNormalizedRandomEntryTimes();
                            } else {
                                //Запрос списка пользователей
                                requestListOfFriendsOfFriends(friendsIds);
                            }
                        }
                    }, requestsDelay);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                Log.i("GUESTS", "requestListOfAllFriends onError " + error.toString());
                inProgress = false;
            }
        });
    }

    /**
     * Функция, запрашивающая у вк информацию о подписчиках пользователя
     * В ответ получается только id одного подписчика каждого друга
     *
     * @param friendsIds Массив ID друзей, подписчиков которых мы ищем
     */
    private void requestListOfFriendsOfFriends(final ArrayList friendsIds) {
        Log.i("GUESTS", "requestListOfFriendsOfFriends");
        Log.d("FRIENDS ID", friendsIds.toString());
        // count 1 asks for a single follower per friend, and the four requests are sent as one
        // batch.
        VKRequest request = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(0), "count", 1));
        VKRequest request2 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(1), "count", 1));
        VKRequest request3 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(2), "count", 1));
        VKRequest request4 = VKApi.users().getFollowers(VKParameters.from("user_id", friendsIds.get(3), "count", 1));
        final VKBatchRequest batch = new VKBatchRequest(request, request2, request3, request4);
        batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
            @Override
            public void onError(VKError error) {
                super.onError(error);
                Log.i("GUESTS", "VKBatchRequestListener onError " + error.toString());
                // A failed load ends here, so a later checkGuests may start again.
                inProgress = false;
            }

            @Override
            public void onComplete(VKResponse[] responses) {
                super.onComplete(responses);
                //Здесь хранятся id подписчиков каждого выбранного друга пользователя
                ArrayList friendsOfFriendsArray = new ArrayList();

                //Каждая страница responses - это одна страница с id подписчиков друга пользователя
                //То есть на 4 друга нужно получить 4 страницы
                try {
                    for (int i = 0; i < responses.length; i++) {
                        // Each stored item is the raw "items" array from one response, holding at
                        // most one follower id.
                        friendsOfFriendsArray.add(responses[i].json.getJSONObject("response").get("items"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final Handler handlerFriendsOfFriends = new Handler();
                handlerFriendsOfFriends.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Запрос списка пользователей
                        requestProfilesOfFriendsOfFriends(friendsOfFriendsArray);
                    }
                }, requestsDelay);
            }
        });
    }

    private void requestProfilesOfFriendsOfFriends(final ArrayList friendsOfFriendsIds) {
        Log.i("GUESTS", "requestProfilesOfFriendsOfFriends");
        VKRequest request = VKApi.users().get(VKParameters.from("user_ids",
                String.valueOf(friendsOfFriendsIds.get(0)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,photo_50"));
        VKRequest request2 = VKApi.users().get(VKParameters.from("user_ids",
                String.valueOf(friendsOfFriendsIds.get(1)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,photo_50"));
        VKRequest request3 = VKApi.users().get(VKParameters.from("user_ids",
                String.valueOf(friendsOfFriendsIds.get(2)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,photo_50"));
        VKRequest request4 = VKApi.users().get(VKParameters.from("user_ids",
                String.valueOf(friendsOfFriendsIds.get(3)).replace("[", " ").replace("]", " ").trim(), "fields", "photo_200,photo_50"));
        final VKBatchRequest batch = new VKBatchRequest(request, request2, request3, request4);
        batch.executeWithListener(new VKBatchRequest.VKBatchRequestListener() {
            @Override
            public void onError(VKError error) {
                super.onError(error);
                Log.i("GUESTS", "VKBatchRequestListener onError " + error.toString());
                // A failed load ends here, so a later checkGuests may start again.
                inProgress = false;
            }

            @Override
            public void onComplete(VKResponse[] responses) {
                super.onComplete(responses);
                Log.i("GUESTS", "VKBatchRequestListener onComplete");
                //Каждая страница responses - это данные одного подписчика друга пользователя
                for (int i = 0; i < responses.length; i++) {
                    // A friend without followers gave no id, and users.get without one answers
                    // with the signed-in user, who is no guest of their own page: skipped.
                    if (String.valueOf(friendsOfFriendsIds.get(i)).equals("[]")) {
                        continue;
                    }
                    JSONObject responseJSON;
                    try {
                        // users.get answers with an array, and only its first user is taken. A
                        // failing response is logged and skipped, so fewer than four followers may
                        // be added.
                        responseJSON = responses[i].json.getJSONArray("response").getJSONObject(0);
                        // Followers are appended after the chosen friends, giving at most 14
                        // entries for the hour arrays.
                        listOfFriends.add(castToUserEntity(responseJSON));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                addNormalizedRandomEntryTimes();
            }
        });
    }

    /**
     * Gives each user an independent hour from the day's array, so two users can share an hour.
     * Unlike addNormalizedRandomEntryTimes, it leaves the list order alone.
     */
    private void addRandomEntryTimes() {
        Log.i("GUESTS", "addRandomEntryTimes");
        //Заполнение времени посещения рандомными значения
        for (int i = 0; i < listOfFriends.size(); i++) {
            listOfFriends.get(i).lastEntryTime = getRandomEntryTime();
        }
        setTodayGuests();
    }

    private void addNormalizedRandomEntryTimes() {
        Log.i("GUESTS", "addNormalizedRandomEntryTimes");

        Date date = new Date();
        // Each array holds 14 hours, one per list position. The shuffled list must therefore have
        // at most 14 entries, and 10 friends plus 4 followers fill it exactly.
        String[] ODD_DATE_TIME_ARRAY = {"00", "01", "02", "07", "09", "11", "12", "15", "17", "18", "20", "21", "22", "23"};
        String[] EVEN_DATE_TIME_ARRAY = {"00", "01", "03", "08", "10", "11", "13", "14", "15", "18", "19", "20", "21", "22"};

        List<UserEntity> tempUserEntities = new ArrayList<UserEntity>();
        // This loop empties listOfFriends; it is replaced by tempUserEntities below.
        //Пока исходный массив не пуст
        while (!listOfFriends.isEmpty()) {
            //GetRand index
            int randIterator = random.nextInt(listOfFriends.size());
            //Укладываем юзеров случайным образом
            tempUserEntities.add(listOfFriends.get(randIterator));
            //Удаляем засунутого в массив
            listOfFriends.remove(randIterator);
        }
        for (int i = 0; i < tempUserEntities.size(); i++) {

            // Minutes are 0–59 and zero-padded, so hour "09" with 7 minutes gives "09:07".
            int randomMinutes = random.nextInt(60);
            String timePeriod;
            // Date.getDay() is the weekday 0–6 with Sunday as 0, so Sunday, Tuesday, Thursday and
            // Saturday use ODD_DATE_TIME_ARRAY. Position i always gets the i-th hour, so after the
            // shuffle the hours ascend with list position.
            if (date.getDay() % 2 == 0) {
                //Если день - четное число
                timePeriod = new StringBuilder().append(ODD_DATE_TIME_ARRAY[i])
                        .append(":").append(randomMinutes < 10 ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes)).toString();
            } else {
                //Если нечетное
                timePeriod = new StringBuilder().append(EVEN_DATE_TIME_ARRAY[i])
                        .append(":").append(randomMinutes < 10 ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes)).toString();
            }

            tempUserEntities.get(i).lastEntryTime = timePeriod;
        }

        listOfFriends = tempUserEntities;

        setTodayGuests();
    }

    /**
     * Сохранение списка сегодняшних посетителей
     */
    private void setTodayGuests() {
        Log.i("GUESTS", "setTodayGuests");
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

        //Отмечаем дату сегодняшним днем
        for (int i = 0; i < listOfFriends.size(); i++) {
            // Every new entry gets today's date, so addEntryDay below labels all of them
            // "Сегодня".
            listOfFriends.get(i).downloadDate = format.format(date);
        }

        try {
            listOfFriends = addEntryDay(listOfFriends);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.i("size", String.valueOf(listOfFriends.size()) + " " + String.valueOf(listOfYesterdayFriends.size()));

        //Сортировка
        listOfFriends = sortList(listOfFriends);
        // Yesterday's entries are added after the sort, so they follow today's whatever
        // UserEntity.compareTo does. The saved file then holds both groups, which is why a later
        // run on the same day finds today entries.
        if (listOfYesterdayFriends != null) {
            listOfFriends.addAll(listOfYesterdayFriends);
        }

        ListsOFUsers.setFirstTabList(listOfFriends);
        Log.i("size", String.valueOf(listOfFriends.size()) + " " + String.valueOf(listOfYesterdayFriends.size()));

        //SAVING USERS MARKERS TO JSON
        saveUsersListToJson(listOfFriends);

        startActivity();
    }

    /**
     * Запускает Маин2Активити
     */
    private void startActivity() {
        // Besides the failed requests' handlers, this is the only place inProgress is cleared, on
        // both the saved-list path and the freshly built path.
        inProgress = false;
        Log.i("GUESTS", "startActivity Main2Activity");
        Intent intent = new Intent(context, Main2Activity.class);
        context.startActivity(intent);
    }

    /**
     * Проверяет наличие JSON файл со списком друзей
     *
     * @return true если файл найден, иначе - false
     */
    private boolean checkSavedUsersListExistence() {

        boolean filePresented = false;
        try {
            // Opening and closing the file only tests that it exists; any IOException counts as
            // absent.
            InputStream inputStream = context.openFileInput("firsttab.json");
            inputStream.close();
            filePresented = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return filePresented;
    }

    /**
     * Загружает данные из файла firsttab.json
     *
     * @return Список загруженных данных
     */
    private List<UserEntity> getUsersListFromJson() {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("firsttab.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without separators, which suits the single-line output of
                // gson.toJson.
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

        // If the file is missing or unreadable, ret stays empty and Gson returns null, so callers
        // must check for null.
        List<UserEntity> entity = gson.fromJson(ret, new TypeToken<List<UserEntity>>() {
        }.getType());

        return entity;
    }

    /**
     * Сохраняет список загруженных пользователей в firsttab.json;
     *
     * @param listOfFriends список, который нужно сохранить
     */
    private void saveUsersListToJson(List<UserEntity> listOfFriends) {
        //SAVING MARKERS TO JSON
        OutputStreamWriter outputStreamWriter = null;

        try {
            // MODE_PRIVATE replaces the whole file on each save.
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput("firsttab.json", Context.MODE_PRIVATE));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            outputStreamWriter.write(gson.toJson(listOfFriends));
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
     * Функция, распределяющая пользователей по дням  ("Вчера" "Сегодня")
     * Если дата загрузки данных пользователя совпадает с сегодняшней датой,
     * то тот считается "сегодняшним", иначе - "вчерашним"
     * IMPORTANT: Этот метод используется только для списка "сегодняшних" пользователей
     *
     * @param userEntities Листа, который нужно перебрать
     * @return указанный лист уже перебранный
     */
    private List<UserEntity> addEntryDay(List<UserEntity> userEntities) throws ParseException {
        // The same list object is changed in place and returned.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        for (int i = 0; i < userEntities.size(); i++) {
            if (sdf.parse(userEntities.get(i).downloadDate).equals(sdf.parse(sdf.format(new Date())))) {
                userEntities.get(i).entryDay = "Сегодня";
            } else {
                userEntities.get(i).entryDay = "Вчера";
            }
        }

        return userEntities;
    }

    /**
     * Список сортируется с использованием компаратора
     * {@link UserEntity#compareTo}
     *
     * @param list начальный список
     * @return отсортированный список
     */
    private List<UserEntity> sortList(List<UserEntity> list) {
        Collections.sort(list);

        return list;
    }

    /**
     * Метод генерирует время последнего посещения пользователя в зависимости от дня недели
     *
     * @return Время последнего посещения пользователя
     */
    private String getRandomEntryTime() {
        Date date = new Date();
        String[] ODD_DATE_TIME_ARRAY = {"00", "01", "02", "07", "09", "11", "12", "15", "17", "18", "20", "21", "22", "23"};
        String[] EVEN_DATE_TIME_ARRAY = {"00", "01", "03", "08", "10", "11", "13", "14", "15", "18", "19", "20", "21", "22"};

        int randomMinutes = random.nextInt(60);
        String timePeriod;
        if (date.getDay() % 2 == 0) {
            //Если день - четное число
            timePeriod = new StringBuilder().append(ODD_DATE_TIME_ARRAY[random.nextInt(ODD_DATE_TIME_ARRAY.length)])
                    .append(":").append(randomMinutes < 10 ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes)).toString();
        } else {
            //Если нечетное
            timePeriod = new StringBuilder().append(EVEN_DATE_TIME_ARRAY[random.nextInt(EVEN_DATE_TIME_ARRAY.length)])
                    .append(":").append(randomMinutes < 10 ? "0" + String.valueOf(randomMinutes) : String.valueOf(randomMinutes)).toString();
        }

        return timePeriod;
    }

    /**
     * Конвертирует JSONArray to List<UserEntity>>
     *
     * @param object     в этом JSONArray хранятся все найденные юзеры
     * @param randomUsers в этом ArrayList записаны индексы выбранных юзеров в JSONArray
     * @return список выбранных пользователей
     */
    private List<UserEntity> castToUserEntity(JSONArray object, ArrayList randomUsers) {
        Log.d("CAST TO USER", object.toString());

        List<UserEntity> tempUserEntityList = new ArrayList<UserEntity>();
        JSONObject tempObject = new JSONObject();

        //randomUsers - массив с индексами
        for (int i = 0; i < randomUsers.size(); i++) {
            try {
                // Values in randomUsers are positions in the "items" array, not user ids.
                tempObject = (JSONObject) object.get((Integer) randomUsers.get(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserEntity tempUserEntity = null;
            try {
                tempUserEntity = new UserEntity();

                // A missing field throws JSONException, and the partly filled entity is still
                // added to the result.
                tempUserEntity.first_name = (String) tempObject.get("first_name");
                tempUserEntity.last_name = (String) tempObject.get("last_name");
                tempUserEntity.id = (Integer) tempObject.get("id");

                //Избегаю Exception при попытке получить данные из JSONObject если данные не обнаружены
                if (tempObject.has("photo_200")) {
                    // photo_200 is preferred; photo_50 is the fallback when the larger one is
                    // absent.
                    tempUserEntity.avatarURL = (String) tempObject.get("photo_200");
                } else {
                    tempUserEntity.avatarURL = (String) tempObject.get("photo_50");
                }
            }    catch (JSONException e) { e.printStackTrace(); }

            tempUserEntityList.add(tempUserEntity);
        }
        Log.d("TEMP USERS LIST", tempUserEntityList.toString());
        return tempUserEntityList;
    }

    /**
     * Same mapping for a single user object, used for the users.get answers.
     */
    private UserEntity castToUserEntity(JSONObject object){
        UserEntity tempUserEntity = new UserEntity();
        try {
            tempUserEntity.first_name = (String) object.get("first_name");
            tempUserEntity.last_name = (String) object.get("last_name");
            tempUserEntity.id = (Integer) object.get("id");

            //Избегаю Exception при попытке получить данные из JSONObject если данные не обнаружены
            if (object.has("photo_200")) {
                tempUserEntity.avatarURL = (String) object.get("photo_200");
            } else {
                tempUserEntity.avatarURL = (String) object.get("photo_50");
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return tempUserEntity;
    }

    /**
     * Метод, проверяющий есть ли в списке FriendsToChoose указанное число
     *
     * @param element      число, которое нужно найти
     * @param friendsToChoose список из которого нужно найти указанное число
     * @return true - если элемент есть в списке иначе false
     */
    private boolean isElementInList(int element, ArrayList<Integer> friendsToChoose) {

        for (int value : friendsToChoose) {
            if (value == element) {
                return true;
            }
        }

        return false;
    }

    /**
     * Получает id пользователей по их индексам в массиве друзей
     *
     * @param idsList      список индексов пользователей в arrayOfUsers
     * @param arrayOfUsers массив друзей пользователя
     * @return список id выбранных пользователей
     */
    private ArrayList getUserIdsFromList(ArrayList<Integer> idsList, JSONArray arrayOfUsers) {
        ArrayList userIds = new ArrayList();
        // An index that fails to resolve is logged and skipped, so the result can be shorter than
        // idsList.
        for (int i = 0; i < idsList.size(); i++) {
            int index = idsList.get(i);
            try {
                userIds.add(arrayOfUsers.getJSONObject(index).getInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userIds;
    }
}

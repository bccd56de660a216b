package ru.miritra.app.guestsvk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All values are static, so they last only as long as the process.
 */
public final class LocalSettings {


    private static int version =4;

    private static int repost = 0;
    public static int reposted = 0;
    // VK application id
    private static int appId = 0;


    public static String group_url = "";

    public static String repost_url ="";

    public static boolean isReposted = false;


    public static int launchesCount = 0;

    public static boolean isTab3LoadedToday = false;

    public static boolean frequencyDivider = false;


    public static String lastNotificationDay = "";



    public static boolean isTab2LoadedToday = false;


    //Indicate last day of push message or to send new
//Записываем день, когда оправлено уведомление пользователю, чтоб пока не отправляет новое - иначе надоедает
    public static void setLastNotificationDay (Date date){
        // Only day, month and year are kept, in the default time zone, so days are compared
        // without time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        // A null date leaves the stored day unchanged.
        if (date != null){
            lastNotificationDay = sdf.format(date);
        }

    }
//Возвращает день последнего уведомления
    public static Date getLastNotificationDay (){

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        // If the stored day does not parse, the current date and time are returned instead.
        Date date = new Date();
try {
    date = sdf.parse(lastNotificationDay);
} catch (ParseException e) {
    e.printStackTrace();
}

        return date;
    }
//Проверка
    public static Boolean wasNotificationToday () {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Boolean isToday = false;
        try {
            String today =sdf.format(new Date());
            // Formatting and parsing again cuts the time off, so 14:30 today becomes today at
            // 00:00 and equals() compares days only.
            Date todayDate = sdf.parse(today);
            Date daySaved = sdf.parse(lastNotificationDay);
            //Если сегодня и день последней отмеченной отправки уведомления равны - значит уже отправлено уведомление сегодня, повторно не отправляем
            isToday = todayDate.equals(daySaved);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        // When the stored day cannot be parsed, this stays false, so a notification can be sent.
        return isToday;

    }



    public static int getVersion() {
        return version;
    }

    public static void setVersion(int version) {
        LocalSettings.version = version;
    }

    public static int getRepost() {
        return repost;
    }

    public static void setRepost(int repost) {
        LocalSettings.repost = repost;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int appId) {
        LocalSettings.appId = appId;
    }
}

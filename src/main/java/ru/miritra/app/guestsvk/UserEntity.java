/*
 * Holds one user's profile and visit fields and orders users by last entry time, latest first;
 * toString gives the full name with the id in brackets.
 */
package ru.miritra.app.guestsvk;

import android.support.annotation.NonNull;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserEntity implements Comparable<UserEntity>{

    public String entryDay;
    public String lastEntryTime;
    public String first_name;
    public String last_name;
    public String avatarURL;
    public int id;
    public String downloadDate;
    public String screenName;




    @Override
    public int compareTo(@NonNull UserEntity o) {

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        int result = 0;

        try {


                // Both times are parsed as HH:mm only, so the day is ignored. With this at 15:00
                // and o at 09:00 the result is -1, so this sorts first; equal times or a parse
                // failure give 0.
                if (  formatter.parse(o.lastEntryTime).before(formatter.parse(lastEntryTime))) {
                    result =  -1;

                }
                else if (formatter.parse(o.lastEntryTime).after(formatter.parse(lastEntryTime))) {
                    result =  1;

                }


                else {
                    result =  0;
                }


        } catch (ParseException e) {
            e.printStackTrace();
        }


        Log.d("FORMAT",o.lastEntryTime + " "
                + lastEntryTime
                + " result:" + result);


        return result;

    }

    @Override
    public String toString() {
        return first_name + " " + last_name + " (" + id + ")";
    }


}

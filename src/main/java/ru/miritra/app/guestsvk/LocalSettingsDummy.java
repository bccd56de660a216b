/*
 * Plain holder of settings values with public fields and no behavior.
 */
package ru.miritra.app.guestsvk;

public class LocalSettingsDummy {

    public int version;

    public int repost;
    public int reposted;
    public int app_id;


    public String group_url;

    public String repost_url;

}

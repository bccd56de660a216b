/*
 * Bundles a user, its download date, a pie percentage, today's guests and frequent contacts for
 * storage.
 */
package ru.miritra.app.guestsvk;

import java.util.List;

// User object for storing

public class Tab3UsersStack {
    public UserEntity userInfo;
    public String downloadDate;
    public Integer usersPiePersent;
    public List<UserEntity> questsForToday;
    public List<UserEntity> frequentlyCommunicates;

}

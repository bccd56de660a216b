/*
 * Bundles a user, its download date and its frequent contacts for storage.
 */
package ru.miritra.app.guestsvk;

import java.util.List;

// User object for storing

public class Tab2UsersStack {
    public UserEntity userInfo;
    public String downloadDate;
    public List<UserEntity> frequentlyCommunicates;
}

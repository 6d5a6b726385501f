/*
 * Shared constants for the database code: two integer limits and string keys that name table
 * columns or stored values. Several keys (UserID, username, fullname, Picturelink, Status,
 * actionStatus) match the column names in the SELECT lists built by SQL.Select, so a reader of
 * those result sets can use these constants.
 */
package com.dortetra.instafollower.database;

public class Fields
{
    /**
     * Only a plain value is declared here, and nothing in this class enforces this limit or the
     * error limit below.
     */
    public static final int MAX_NUMBER_OF_ROW = 20;

    public static final int MAX_NUMBER_OF_ERRORS = 5;
    
    public static final String USER_ID = "UserID";
    public static final String STATUS = "Status";
    /**
     * This key differs from STATUS only in letter case ("status" against "Status"), so whether the
     * two resolve to the same column depends on how the consumer compares names.
     */
    public static final String USER_CURRENT_STATUS = "status";
    public static final String USER_NAME = "username";
    public static final String FULL_NAME = "fullname";
    public static final String PICTURE_LINK = "Picturelink";
    public static final String USER_ACTION_STATUS = "actionStatus";
    public static final String HistoryID = "HistoryID ";
    public static final String DATE = "Date";
    public static final String FANS = "Fans";
    public static final String FOLLOWING = "following";
    public static final String FOLLOWERS = "followers";
    public static final String MUTUAL = "Mutual";
    public static final String GENDER = "Gender";
    public static final String PHOTO_COUNTS = "media";
    public static final String NEW_FOLLOWERS = "NewFollowers";
    public static final String NON_FOLLOWERS = "NonFollowers";
    public static final String NEW_UNFOLLOWERS = "NewUnFollowers";
    public static final String USER_BIO = "bio";
    public static final String WEBSITE = "website";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String WEB_LINK = "weblink";
    public static final String LoginUserName = "loginUserName";
    public static final String ACCOUNT_ID = "accountID";
    public static final String ACTIVE = "is_login";
    public static final String NUMBER_OF_RUNS = "number_of_runs";
    
}

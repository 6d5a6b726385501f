/*
 * Stores, per signed-in account, snapshots of the follower and following lists, a staging list of
 * likers or commenters, per-media like and comment tallies, and derived counters, all in one
 * SQLite file managed through SQLiteOpenHelper. Lists arrive as JSON arrays and are bulk-inserted
 * inside transactions, and the previous follower list is rotated into tbl_oldFollowers so
 * set-difference queries can find new followers and unfollowers. Count queries compare these
 * tables by userID within one accountID, and UpdateCounts and SaveUpdateFeatures write the results
 * back into tbl_users and tbl_features. The likes and comments path needs a fixed order: staging
 * rows first, then calcualteLikesCommentsTables for each view type, then
 * updateLikesCommentsTableStatus, which also refreshes the features row. Most ids are passed as
 * strings spliced straight into SQL text, so they must be plain numeric values.
 */
package com.dortetra.instafollower.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.utilities.AppUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every synchronized method locks this helper instance, so those methods run one at a time against
 * each other. The unsynchronized ones, such as the count queries, UpdateCounts, the rotation
 * helper and deleteFromTables, can run alongside them.
 */
public class Database extends SQLiteOpenHelper {
	
	/**
	 * Held only for getContext. The constructor also hands the same context to SQLiteOpenHelper,
	 * which opens the database file lazily on the first getWritableDatabase or getReadableDatabase
	 * call.
	 */
	private Context context;
	public Database(Context context ) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.setContext(context);
	}

	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database. That
	 * drops every table and recreates it empty, so all stored accounts, snapshots and counters are
	 * lost.
	 */
	private static final int DATABASE_VERSION  = 4;
	private static final String DATABASE_NAME  = "instafollowerdb.db";
	
	/**
	 * The four follower and following tables share one column layout. The "new" tables hold the
	 * latest fetched list and the "old" tables hold the previous one, and the two are compared per
	 * accountID.
	 */
	public static final String TABlE_NEWFOLLOWERS= 	"tbl_newFollowers";
	public static final String TABLE_OLDFOLLOWERS= 		"tbl_oldFollowers";
	public static final String TABLE_NEWFOLLOWING= 		"tbl_newFollowing";
	public static final String TABLE_OLDFOLLOWING= 		"tbl_oldFollowing";
	public static final String TABLE_PROCESSING=		"tbl_processing";
	public static final String TABLE_LIKES_AND_COMMENTS="tbl_likesComments";
	public static final String TABLE_USERS="tbl_users";	
	public static final String TABLE_HISTORY="tbl_Histroy";	
	public static final String TABLE_Mutual="tbl_mutual";	
	public static final String TABLE_FEATURES="tbl_features";
	public static final String TABLE_FEATURS_MEDIA="tbl_features_media";
	
	
	/**
	 * These are the column names used by the CREATE statements and the inserts, and also the
	 * HashMap keys returned to callers. SQLite matches identifiers without regard to case, so
	 * "status" and "Status" name the same column, and the hand-written SQL below may spell columns
	 * as userID or accountid.
	 */
	public static  class Fields{
		public static final String USER_NAME     		    = "username";
		public static final String FULL_NAME                = "fullname";
		public static final String PICTURE_LINK             = "Picturelink";
		public static final String ACCESS_TOKEN    		    ="access_token";
		public static final String ACCOUNT_ID               ="accountID";
		public static final String USER_ID         		    = "UserID";	
		public static final String WEB_LINK    	            = "weblink";
		public static final String USER_BIO  		        = "bio";
		public static final String WEBSITE                  = "website";
		public static final String USER_CURRENT_STATUS      = "status";
		public static final String ACTIVE                   = "is_login";
		public static final String FOLLOWERS     	        = "followers";
		public static final String FOLLOWING                = "following";
		public static final String NEW_FOLLOWERS      	    = "NewFollowers";
		public static final String NEW_UNFOLLOWERS    	    = "NewUnFollowers";
		public static final String NON_FOLLOWERS      	    = "NonFollowers";
		public static final String MUTUAL             	    = "Mutual";
		public static final String FANS               		= "Fans";
		public static final String GENDER           		= "Gender";
		public static final String MEDIA_COUNT          	= "MediaCount";
		public static final String PHOTO_COUNTS         	= "media";
		public static final String STATUS               	= "Status";
		public static final String USER_ACTION_STATUS   	= "actionStatus";
		public static final String RECORD_ID                = "record_id";
		public static final String DATE                     = "Date";
		public static final String COUNT                    = "mCount";
		public static final String VIEW_TYPE            	= "ViewType";  
		public static final String COUNT_LIKES             	= "LikesCount";
		public static final String COUNT_COMMENTS          	= "CommentsCount";  
		public static final String MEDIA_TYPE          		= "mediaType"; 
		public static final String MEDIA_ID          		= "mediaID";
		
		public static final String ADMIRERS_COUNT        	        = "SceretAdmirers";
		public static final String TOP_LIKERS_COUNT        	        = "topLikers";
		public static final String TOP_COMMENTERS_COUNT        	    = "topCommenters";
		public static final String BEST_FOLLOWERS_COUNT        	    = "bestFollowers";
		public static final String WORST_FOLLOWERS_COUNT        	= "WorstFollowers";
	    public static final String NEWEST_USERS_COUNT               = "newestUsers";
	    public static final String EARLIEST_USERS_COUNT             = "earliesttUsers";
		public static final String RECOMMENDED_USERS_COUNT          ="recommendedUsers";
		public static final String BEST_LIKED_PICTURES_COUNT        = "BestlikedPictures";
	    public static final String BEST_COMMENTED_PICTURES_COUNT	= "BestCommentedPictures";
	    public static final String WORST_LIKED_PICTURES_COUNT       = "WorstlikedPictures";
		public static final String WORST_COMMENTED_PICTURES_COUNT   ="WorstCommentedPictures";
		public static final String NON_COMMENTED_LIKED_COUNT        ="NonCommentedLiked";
		public static final String TOP_COMMENTERS_LIKERS            ="CommentersLikers";
		
		
	}
	
	
	/**
	 * The four list tables carry no primary key or unique constraint, so the same (UserID,
	 * accountID) pair can be inserted more than once, and every count(*) query counts each copy.
	 * Their columns must stay in the same order in all four tables, because INSERT ... SELECT *
	 * copies rows between them by position.
	 */
	private static final String CREATE_TABLE_NEWFOLLOWERS			="CREATE TABLE  "+TABlE_NEWFOLLOWERS+" (" +Fields.USER_ID    +" INTEGER , "
	                                             +Fields.ACCOUNT_ID+" INTEGER , "
							      				 +Fields.USER_NAME+" TEXT ," 
							      				 +Fields.FULL_NAME+" TEXT,"
							      				 +Fields.PICTURE_LINK+" TEXT ,"
							      				 +Fields.WEB_LINK+" TEXT,"
							      				 +Fields.USER_BIO+" TEXT ," 
							      				 +Fields.STATUS+" SMALLINT,"
							      				 +Fields.USER_ACTION_STATUS+" SMALLINT  );";
	
	private static final String CREATE_TABLE_OLDFOLLOWERS 			="CREATE TABLE "+TABLE_OLDFOLLOWERS +" (" +Fields.USER_ID    +" INTEGER , "
							      				 +Fields.ACCOUNT_ID    +" INTEGER , "
							      				 +Fields.USER_NAME     +" TEXT ," 
							      				 +Fields.FULL_NAME     +" TEXT,"
							      				 +Fields.PICTURE_LINK  +" TEXT ,"
							      				 +Fields.WEB_LINK      +" TEXT,"
							      				 +Fields.USER_BIO      +" TEXT ," 
							      				 +Fields.STATUS        +" SMALLINT,"
							      				 +Fields.USER_ACTION_STATUS +" SMALLINT  );";
	
	private static final String CREATE_TABLE_NEWFOLLOWING			="CREATE TABLE "+TABLE_NEWFOLLOWING+" (" +Fields.USER_ID    +" INTEGER , " 
							      				 +Fields.ACCOUNT_ID     +" INTEGER , "
							      				 +Fields.USER_NAME      +" TEXT ," 
							      				 +Fields.FULL_NAME      +" TEXT,"
							      				 +Fields.PICTURE_LINK   +" TEXT ,"
							      				 +Fields.WEB_LINK       +" TEXT,"
							      				 +Fields.USER_BIO       +" TEXT ," 
							      				 +Fields.STATUS         +" SMALLINT,"
							      				 +Fields.USER_ACTION_STATUS+" SMALLINT );";
	
	private static final String CREATE_TABLE_OLDFOLLOWEING 		   ="CREATE TABLE "+TABLE_OLDFOLLOWING+" (" +Fields.USER_ID    +" INTEGER , " 
			                                     +Fields.ACCOUNT_ID+" INTEGER , "
							      				 +Fields.USER_NAME +" TEXT ," 
							      				 +Fields.FULL_NAME +" TEXT,"
							      				 +Fields.PICTURE_LINK +" TEXT ,"
							      				 +Fields.WEB_LINK +" TEXT,"
							      				 +Fields.USER_BIO +" TEXT ," 
							      				 +Fields.STATUS +" SMALLINT,"
							      				 +Fields.USER_ACTION_STATUS +" SMALLINT  );";
	
	/**
	 * accountID is the primary key, so INSERT OR REPLACE in SaveUserAccounts overwrites the whole
	 * row. Columns that statement does not list, such as NewFollowers or Fans, fall back to their
	 * DEFAULT 0 until UpdateCounts runs again.
	 */
	private static final String CREATE_TABLE_USERS 			       ="CREATE TABLE  "+TABLE_USERS+" ("
			                                     +Fields.ACCOUNT_ID     +" INTEGER PRIMARY KEY, "
      				                             +Fields.ACCESS_TOKEN   +" TEXT ," 
           				             			 +Fields.USER_NAME      +" TEXT ," 
           				             			 +Fields.FULL_NAME      +" TEXT,"
           				             			 +Fields.PICTURE_LINK   +" TEXT ,"
           				             			 +Fields.WEB_LINK       +" TEXT,"
           				             			 +Fields.USER_BIO       +" TEXT ," 
           				             			 +Fields.FOLLOWERS      +" INTEGER  DEFAULT 0,"
           				             			 +Fields.FOLLOWING      +" INTEGER  DEFAULT 0,"
           				             			 +Fields.NEW_FOLLOWERS  +" INTEGER  DEFAULT 0,"
           				             			 +Fields.NEW_UNFOLLOWERS +" INTEGER  DEFAULT 0,"
           				             			 +Fields.NON_FOLLOWERS  +" INTEGER  DEFAULT 0,"
           				             			 +Fields.PHOTO_COUNTS   +" INTEGER  DEFAULT 0,"
           				             			 +Fields.MUTUAL         +" INTEGER  DEFAULT 0,"
           				             			 +Fields.FANS           +" INTEGER  DEFAULT 0,"
           				             			 +Fields.DATE           +" TEXT," 
           				             			 +Fields.ACTIVE         +" SMALLINT DEFAULT 0);";
	
	/**
	 * record_id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves it
	 * out.
	 */
	private static final String CREATE_TABLE_HISTORY               ="CREATE TABLE  "+TABLE_HISTORY+" (" 
			                                     +Fields.RECORD_ID   +" INTEGER PRIMARY KEY, "
      				                             +Fields.USER_ID     +" INTEGER , "
           				             			 +Fields.FOLLOWERS   +" INTEGER  DEFAULT 0,"
           				             			 +Fields.FOLLOWING   +" INTEGER  DEFAULT 0,"
           				             			 +Fields.DATE        +" DATE  );";
	
	/**
	 * Staging table for the likers or commenters of one fetch. It has no type column, so
	 * calcualteLikesCommentsTables counts every row of the account under whichever view type it is
	 * asked for.
	 */
	private static final String CREATE_TABLE_PROCESSING       	   ="CREATE TABLE "+TABLE_PROCESSING+" (" 
			                                     +Fields.USER_ID       +" INTEGER , "
                                                 +Fields.ACCOUNT_ID    +" INTEGER , "
			                         			 +Fields.USER_NAME     +" TEXT ," 
			                         			 +Fields.FULL_NAME     +" TEXT,"
			                         			 +Fields.PICTURE_LINK  +" TEXT   );";
	
	/**
	 * After aggregation this holds one row per user per view type. ViewType 1 rows carry
	 * LikesCount and ViewType 2 rows carry CommentsCount, and updateLikesCommentsTableStatus then
	 * copies each count onto the other row. That method also sets Status 1 for followers and
	 * actionStatus 2 for followed users.
	 */
	private static final String CREATE_TABLE_LIKES_AND_COMMENTS 	   ="CREATE TABLE "+TABLE_LIKES_AND_COMMENTS+" ("
			                                     +Fields.USER_ID       +" INTEGER , "
                                                 +Fields.ACCOUNT_ID    +" INTEGER , "
			                         			 +Fields.USER_NAME     +" TEXT ," 
			                         			 +Fields.FULL_NAME     +" TEXT ,"
			                         			 +Fields.PICTURE_LINK  +" TEXT ,"
			                         			 +Fields.COUNT_LIKES   +" INTEGER DEFAULT 0,"
                                                 +Fields.COUNT_COMMENTS+" INTEGER DEFAULT 0,"
                                                 +Fields.STATUS        +" SMALLINT DEFAULT 0,"
			                         			 +Fields.USER_ACTION_STATUS+" SMALLINT DEFAULT 0,"
                                                 +Fields.VIEW_TYPE     +" SMALLINT DEFAULT 0);";
	
	
	
	/**
	 * Holds one row per account, since accountID is the primary key, and SaveUpdateFeatures
	 * rewrites that row whole. newestUsers, earliesttUsers and recommendedUsers are not in its
	 * insert list, so each replace resets them to 0.
	 */
	private static final String CREATE_TABLE_FEATURES 	      ="CREATE TABLE  "+TABLE_FEATURES+" ("
							                                    +Fields.ACCOUNT_ID + " INTEGER PRIMARY KEY, " 
									                            +Fields.ADMIRERS_COUNT+" INTEGER  DEFAULT 0," 
									                            +Fields.BEST_FOLLOWERS_COUNT+" INTEGER  DEFAULT 0," 
							                                    +Fields.WORST_FOLLOWERS_COUNT+" INTEGER  DEFAULT 0," 
							                                    +Fields.TOP_LIKERS_COUNT+" INTEGER  DEFAULT 0," 
									                            +Fields.TOP_COMMENTERS_COUNT+" INTEGER  DEFAULT 0," 
									                            +Fields.NEWEST_USERS_COUNT+" INTEGER  DEFAULT 0,"
							                                    +Fields.EARLIEST_USERS_COUNT+" INTEGER  DEFAULT 0,"
									                            +Fields.RECOMMENDED_USERS_COUNT+" INTEGER  DEFAULT 0,"
					                                            +Fields.BEST_LIKED_PICTURES_COUNT+" INTEGER  DEFAULT 0," 
							                                    +Fields.BEST_COMMENTED_PICTURES_COUNT+" INTEGER  DEFAULT 0," 
									                            +Fields.WORST_LIKED_PICTURES_COUNT+" INTEGER  DEFAULT 0," 
									                            +Fields.WORST_COMMENTED_PICTURES_COUNT+" INTEGER  DEFAULT 0," 
					                                            +Fields.NON_COMMENTED_LIKED_COUNT+" INTEGER  DEFAULT 0,"
									                            +Fields.TOP_COMMENTERS_LIKERS+" INTEGER  DEFAULT 0," 
									                            +Fields.DATE+" TEXT);";
	
	/**
	 * Holds the per-media tallies written by addMedia. mediaID is TEXT and nothing keys on it, so
	 * adding the same media again creates a second row.
	 */
	private static final String CREATE_TABLE_FEATURS_MEDIA       ="CREATE TABLE "+ TABLE_FEATURS_MEDIA+" (" 
			                                                       +	Fields.MEDIA_ID    +" TEXT , "
                                                                   +    Fields.ACCOUNT_ID    +" INTEGER , "
			                         			                   +    Fields.COUNT_LIKES   +" INTEGER ,"
                                                                   +    Fields.COUNT_COMMENTS+" INTEGER,"
                                                                   +    Fields.PICTURE_LINK+" TEXT,"
                                                                   +    Fields.MEDIA_TYPE     +" TEXT);";
	
	/**
	 * The tables are created one at a time inside a single try. If a statement throws, the
	 * remaining ones are skipped and the exception is swallowed, so no error reaches
	 * SQLiteOpenHelper.
	 */
	@Override
	public void onCreate(SQLiteDatabase _db) throws SQLException {
		try {
			_db.execSQL(CREATE_TABLE_OLDFOLLOWERS);
			_db.execSQL(CREATE_TABLE_NEWFOLLOWERS);
			_db.execSQL(CREATE_TABLE_OLDFOLLOWEING);
			_db.execSQL(CREATE_TABLE_NEWFOLLOWING);
			_db.execSQL(CREATE_TABLE_USERS);
			_db.execSQL(CREATE_TABLE_HISTORY);
			_db.execSQL(CREATE_TABLE_PROCESSING);
			_db.execSQL(CREATE_TABLE_LIKES_AND_COMMENTS);
			_db.execSQL(CREATE_TABLE_FEATURES);
			_db.execSQL(CREATE_TABLE_FEATURS_MEDIA);
		} catch (Exception localException) {
		}
	}
	
	/**
	 * Thin wrappers around the helper. SQLiteOpenHelper keeps the opened database, so repeated
	 * calls return the same open object until it is closed.
	 */
	public  SQLiteDatabase dbWritable(){
		return this.getWritableDatabase();
	}
	
	public  SQLiteDatabase dbReadable(){
		return this.getReadableDatabase();
	}

    /**
     * Ignores both version numbers and rebuilds from scratch by dropping every table that onCreate
     * makes. IF EXISTS lets a drop pass quietly for a table that is not there.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException { 
        db.execSQL("DROP TABLE IF EXISTS " + TABlE_NEWFOLLOWERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OLDFOLLOWERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWFOLLOWING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OLDFOLLOWING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROCESSING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKES_AND_COMMENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEATURES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEATURS_MEDIA);
        // This call must come after the drops. CREATE TABLE without IF NOT EXISTS fails on an
        // existing table, and onCreate would then stop at that statement.
        onCreate(db);
    }
	


	/**
	 * Removes the account's rows from eight of the tables, one statement at a time and with no
	 * transaction. If a delete throws, the earlier ones stay done and false is returned.
	 * ACCOUNT_ID is spliced into the SQL as a literal, so it must be a numeric string.
	 */
	public synchronized  boolean DeleteAccount(String ACCOUNT_ID) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result=false;
		try {  
			       db.execSQL("delete  from  "+TABlE_NEWFOLLOWERS+" where "+Fields.ACCOUNT_ID+"="
										        + ACCOUNT_ID);
					db.execSQL("delete  from  "+TABLE_OLDFOLLOWERS +" where "+Fields.ACCOUNT_ID+"=" 
										       + ACCOUNT_ID);
					db.execSQL("delete  from  "+TABLE_NEWFOLLOWING +" where "+Fields.ACCOUNT_ID+"="
										       + ACCOUNT_ID);
					db.execSQL("delete  from  "+TABLE_USERS+" where "+Fields.ACCOUNT_ID+"=" 
											   + ACCOUNT_ID);
					db.execSQL("delete  from  "+TABLE_LIKES_AND_COMMENTS+" where "+Fields.ACCOUNT_ID+"="
						                       + ACCOUNT_ID);
					db.execSQL("delete  from  "+TABLE_FEATURES+" where "+Fields.ACCOUNT_ID+"="
							                   + ACCOUNT_ID);
					
					db.execSQL("delete  from  "+TABLE_FEATURS_MEDIA+" where "+Fields.ACCOUNT_ID+"="
							                    + ACCOUNT_ID);
										       
					db.execSQL("delete  from  "+	TABLE_PROCESSING+" where " + Fields.ACCOUNT_ID + "="
						                           + ACCOUNT_ID);
					
					// Set only after all eight deletes ran without throwing.
					result=true;

		} catch (Exception ex) { 
		}
		return result;
	} 


	 /**
	  * Writes or replaces the tbl_users row for this user and stores Status in the is_login
	  * column. bindString throws on a null value, so any null string from UserData aborts the
	  * transaction, and the method returns false.
	  */
	 public synchronized  boolean SaveUserAccounts(AbstractUser UserData, int Status) {

			boolean result = true;
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			try {
				SQLiteStatement insert = db
						.compileStatement("INSERT  OR REPLACE INTO "+TABLE_USERS+"("+
				    	Fields.ACCOUNT_ID + ","+ Fields.ACCESS_TOKEN + "," +Fields.USER_NAME
						+ "," +Fields.FULL_NAME + ","+ Fields.PICTURE_LINK + ","
						+ Fields.WEB_LINK +","+Fields.USER_BIO +","
						+ Fields.FOLLOWERS + "," +Fields.FOLLOWING+","+Fields.PHOTO_COUNTS+","
						+Fields.ACTIVE+","+ Fields.DATE+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");

				// The user's id goes into accountID, the primary key. That is what lets OR REPLACE
				// overwrite an existing account instead of adding a second row.
				insert.bindLong(1, UserData.getUserID());
				insert.bindString(2,UserData.getAcessToken());
				insert.bindString(3,UserData.getUserName());
				insert.bindString(4,UserData.getFullName());
				insert.bindString(5,UserData.getPictureLink());
				insert.bindString(6,UserData.getWebLink());
				insert.bindString(7,UserData.getBio());
				insert.bindLong(8, UserData.getFollowers());
				insert.bindLong(9,UserData.getFollowing());
				insert.bindLong(10,UserData.getPhoto());
				insert.bindLong(11, Status);
				// The date is stored as the text returned by AppUtilities.getDate(), the same way
				// SaveUpdateFeatures stores it.
				insert.bindString(12, AppUtilities.getDate());
				insert.execute();
				insert.clearBindings();

				// Without this call, endTransaction rolls the insert back. It is reached only if
				// every bind and the execute succeeded.
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				result = false;
			} finally {
				db.endTransaction();
			}
			return result;
		}

	    /**
	     * Returns each stored username in query order, followed by one fixed label string as the
	     * last element. With no accounts, moveToFirst fails and the method returns null rather
	     * than an array holding only the label. A query error also returns null.
	     */
	    public synchronized  String[] getAllUserNames() {
			SQLiteDatabase  db     =this.dbReadable();
		    Cursor          Cdata  =null;
		    String[]        result =null;
		    ArrayList<String> temp =new  ArrayList<String>();
			try {
				String sqlStatment= " Select username from "+ TABLE_USERS;
				Cdata = db.rawQuery(sqlStatment, null);
		        if (Cdata != null) {
					if (Cdata.moveToFirst()) {
						do {
							temp.add(Cdata.getString(Cdata.getColumnIndex(Fields.USER_NAME)));	
						} while (Cdata.moveToNext());
						
						temp.add("Add Instagram account");
						// toArray fills the pre-sized array. For 2 users the result has length 3,
						// with the label at index 2.
						result = new String[temp.size()];
						result = temp.toArray(result);				
					}
				}
				
			} catch (Exception e) {

			} finally{
				if(Cdata !=null){
					Cdata.close();
				}
			}
			
			return result;
		}
	    
	    /**
	     * Builds one map per tbl_users row, keyed by Fields names, with numeric columns turned
	     * into strings; is_login comes back as the string form of the Status that was saved. An
	     * empty table or a query error gives an empty list, never null.
	     */
	    public synchronized  ArrayList<HashMap<String,String>> getUserAccounts() {
			SQLiteDatabase db = this.dbReadable();
		    Cursor Cdata = null;
		    ArrayList<HashMap<String,String>> result= new ArrayList<HashMap<String,String>>();
			try {
				String sqlStatment= " Select *  from "+ TABLE_USERS;
				Cdata = db.rawQuery(sqlStatment, null);
		if(Cdata !=null){
			if (Cdata.moveToFirst()) do {
				HashMap<String, String> UserInfo = new HashMap<String, String>();
				UserInfo.put(Fields.ACCOUNT_ID, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.ACCOUNT_ID))));
				UserInfo.put(Fields.USER_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.USER_NAME)));
				UserInfo.put(Fields.FULL_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.FULL_NAME)));
				UserInfo.put(Fields.PICTURE_LINK,Cdata.getString(Cdata.getColumnIndex(Fields.PICTURE_LINK)));
				UserInfo.put(Fields.ACCESS_TOKEN,Cdata.getString(Cdata.getColumnIndex(Fields.ACCESS_TOKEN)));
				
	 			UserInfo.put(Fields.DATE,Cdata.getString(Cdata.getColumnIndex(Fields.DATE)));
				UserInfo.put(Fields.ACTIVE,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.ACTIVE))));
				result.add(UserInfo);
			} while (Cdata.moveToNext());
		}
				
			} catch (Exception e) {

			} finally{
				if(Cdata !=null){
					Cdata.close();
				}
			}			
			return result;
		}
	    
	    /**
	     * Walks the rows the same way as getUserAccounts, but returns the followers and following
	     * counters instead of the picture link and date.
	     */
	    public synchronized  ArrayList<HashMap<String,String>> getAllUsersAccountDetails() {
	    	SQLiteDatabase db = this.dbReadable();
		    Cursor Cdata = null;
		    ArrayList<HashMap<String,String>> result= new ArrayList<HashMap<String,String>>();
			try {
				String sqlStatment= " Select *  from "+ TABLE_USERS;
				Cdata = db.rawQuery(sqlStatment, null);
		if(Cdata !=null){
			if (Cdata.moveToFirst()) do {
				HashMap<String, String> UserInfo = new HashMap<String, String>();
				UserInfo.put(Fields.ACCOUNT_ID, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.ACCOUNT_ID))));
				UserInfo.put(Fields.USER_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.USER_NAME)));
				UserInfo.put(Fields.FULL_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.FULL_NAME)));
				UserInfo.put(Fields.ACCESS_TOKEN,Cdata.getString(Cdata.getColumnIndex(Fields.ACCESS_TOKEN)));
				UserInfo.put(Fields.FOLLOWERS, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.FOLLOWERS))));
				UserInfo.put(Fields.FOLLOWING,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.FOLLOWING))));
				UserInfo.put(Fields.ACTIVE,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.ACTIVE))));
				result.add(UserInfo);
			} while (Cdata.moveToNext());
		}
				
			} catch (Exception e) {

			} finally{
				if(Cdata !=null){
					Cdata.close();
				}
			}			
			return result;
		}
	    
	    
	    /**
	     * Looks the account up by username through a bound argument. It returns the first matching
	     * row as a map of every profile and counter column, or null if no row matches or the read
	     * throws; exceptions are caught inside. username is not unique in tbl_users, so if two
	     * accounts match, which one comes back depends on SQLite's row order.
	     */
	    public synchronized  HashMap<String,String> getAccountDetails(String username)throws Exception {
			SQLiteDatabase db = this.dbReadable();
		    Cursor Cdata = null;
			String sqlStatment= " Select *  from "+ TABLE_USERS + " where "+Fields.USER_NAME+"= ?";
		    try {
				Cdata = db.rawQuery(sqlStatment, new String[] { username });
                if(Cdata !=null){
					if (Cdata.moveToFirst()) {
						HashMap<String, String> UserInfo = new HashMap<String, String>();
						UserInfo.put(Fields.ACCOUNT_ID, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.ACCOUNT_ID))));
						UserInfo.put(Fields.USER_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.USER_NAME)));
						UserInfo.put(Fields.FULL_NAME,Cdata.getString(Cdata.getColumnIndex(Fields.FULL_NAME)));
						UserInfo.put(Fields.PICTURE_LINK,Cdata.getString(Cdata.getColumnIndex(Fields.PICTURE_LINK)));
						UserInfo.put(Fields.ACCESS_TOKEN,Cdata.getString(Cdata.getColumnIndex(Fields.ACCESS_TOKEN)));
						UserInfo.put(Fields.USER_BIO,Cdata.getString(Cdata.getColumnIndex(Fields.USER_BIO)));
						UserInfo.put(Fields.FOLLOWERS, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.FOLLOWERS))));
						UserInfo.put(Fields.FOLLOWING,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.FOLLOWING))));
		                UserInfo.put(Fields.FANS,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.FANS))));
		                UserInfo.put(Fields.MUTUAL,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.MUTUAL))));
		                UserInfo.put(Fields.NEW_FOLLOWERS,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.NEW_FOLLOWERS))));
		                UserInfo.put(Fields.NEW_UNFOLLOWERS,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.NEW_UNFOLLOWERS))));
		                UserInfo.put(Fields.PHOTO_COUNTS,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.PHOTO_COUNTS))));
		                UserInfo.put(Fields.NON_FOLLOWERS,String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.NON_FOLLOWERS))));
					    UserInfo.put(Fields.DATE,Cdata.getString(Cdata.getColumnIndex(Fields.DATE)));
						UserInfo.put(Fields.ACTIVE,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.ACTIVE))));
						// Returning inside the try still runs the finally block, so the cursor is
						// closed on this path too.
						return UserInfo;
					}
				}
				
			} catch (Exception e) {

			} finally{
				if(Cdata !=null){
					Cdata.close();
				}
			}		
		    
			return null;
		}
	    	    
		/**
		 * insertMode 1 targets tbl_newFollowers and 2 targets tbl_newFollowing. Any other value
		 * leaves the table name empty, so compiling "INSERT INTO (" throws inside the try and 0 is
		 * returned with nothing written. Every element needs id, username, full_name and
		 * profile_picture, or getLong or getString throws. Rows are appended, never replaced.
		 */
		public synchronized int addFollowersAndFollowingUsers(JSONArray jData, long userID,int insertMode) {

			SQLiteDatabase db = this.getWritableDatabase();
			long rows = 0;
			String InsertTable="";
			if(insertMode==1){
				InsertTable=TABlE_NEWFOLLOWERS;
			}else if(insertMode==2){
				InsertTable=TABLE_NEWFOLLOWING;
			}	
				
			db.beginTransaction();
			JSONObject jUserData;
			try {
				SQLiteStatement insert = db
						.compileStatement("INSERT  INTO "+InsertTable+"("+Fields.USER_ID+","+Fields.ACCOUNT_ID+", username,fullname,Picturelink,weblink,bio,"+Fields.STATUS+","+Fields.USER_ACTION_STATUS+") "
								+ "VALUES (?,?,?,?,?,?,?,?,?)");
				for (int i = 0; i < jData.length(); i++) {
					jUserData=jData.getJSONObject(i);
					insert.bindLong(1, jUserData.getLong("id"));
					insert.bindLong(2, userID);
					insert.bindString(3, jUserData.getString("username"));
					insert.bindString(4, jUserData.getString("full_name"));
					insert.bindString(5, jUserData.getString("profile_picture") );
					// weblink and bio start empty, and Status and actionStatus start at 0.
					// updateRelationShipBetweenTables and updateUserRelation are the methods that
					// set those two flags.
					insert.bindString(6,"");
					insert.bindString(7,"");
					insert.bindLong(8, 0);
					insert.bindLong(9, 0);
					insert.execute();
					insert.clearBindings();
					// rows holds the last index, not a count. For 5 users it returns 4, and for 0
					// or 1 users it returns 0. If an element fails, the whole batch rolls back
					// and 0 is returned.
					rows=i;
				}
				db.setTransactionSuccessful();			
			} catch (Exception ex) {
				rows = 0;
			} finally {
				db.endTransaction();
			}
			return (int) rows;
		}
	    
		/**
		 * Performs the same insert as addFollowersAndFollowingUsers with insertMode 2, always into
		 * tbl_newFollowing. It gives the same return value: the last index reached, or 0 after a
		 * failure that rolls the batch back.
		 */
		public synchronized int addFollowing(JSONArray jData, long userID) {
			SQLiteDatabase db = this.getWritableDatabase();
			long rows = 0;
			db.beginTransaction();
			JSONObject jUserData;
			try {
				SQLiteStatement insert = db
						.compileStatement("INSERT  INTO "+TABLE_NEWFOLLOWING+"("+Fields.USER_ID+","+Fields.ACCOUNT_ID+", username,fullname,Picturelink,weblink,bio,"+Fields.STATUS+","+Fields.USER_ACTION_STATUS+") "
								+ "VALUES (?,?,?,?,?,?,?,?,?)");
				for (int i = 0; i < jData.length(); i++) {
					jUserData=jData.getJSONObject(i);
					insert.bindLong(1, jUserData.getLong("id"));
					insert.bindLong(2, userID);
					insert.bindString(3, jUserData.getString("username"));
					insert.bindString(4, jUserData.getString("full_name"));
					insert.bindString(5, jUserData.getString("profile_picture") );
					insert.bindString(6,"");
					insert.bindString(7,"");
					insert.bindLong(8, 0);
					insert.bindLong(9, 0);
					insert.execute();
					insert.clearBindings();
					rows=i;
				}
				db.setTransactionSuccessful();			
			} catch (Exception ex) {
				rows = 0;
			} finally {
				db.endTransaction();
			}
			return (int) rows;
		}
	    
		/**
		 * Recomputes five list counters from the current snapshots and writes them to the
		 * account's tbl_users row. It returns how many rows were updated, which is 0 when no row
		 * has that accountID. Called right after removeNewFollowerDataT, tbl_newFollowers is
		 * empty, so NewFollowers becomes 0 and NewUnFollowers equals the size of the old snapshot.
		 */
		public  long UpdateCounts(String UserID){
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues con = new ContentValues();
			con.put(Fields.NEW_FOLLOWERS,  getNewFollowersCount(UserID));
			con.put(Fields.NEW_UNFOLLOWERS,getNewNonFollowersCount(UserID));
			con.put(Fields.NON_FOLLOWERS,  getNonFollowerCount(UserID));
			con.put(Fields.MUTUAL,         getMutualCount(UserID));
			con.put(Fields.FANS,           getFanCount(UserID));				
			return  db.update(TABLE_USERS, con, Fields.ACCOUNT_ID + "=" + UserID, null);
		}
		
		
	  /**
	   * Rotates the follower snapshot for one account in three steps: delete its old rows, copy
	   * its new rows into the old table, then delete its new rows. The order matters, because
	   * copying before the first delete would leave both generations in the old table. Example:
	   * old {1,2} and new {2,3} end as old {2,3} with new empty. With no transaction, a throw
	   * partway leaves the rotation half done and returns false.
	   */
	  public  boolean removeNewFollowerDataT(String mUserID){
			SQLiteDatabase db = this.getWritableDatabase();
			if (db !=null){
				try {
					db.execSQL("Delete from " + TABLE_OLDFOLLOWERS + " where " +Fields.ACCOUNT_ID+"="+ mUserID);
					// SELECT * relies on tbl_oldFollowers and tbl_newFollowers having identical
					// columns in identical order.
					db.execSQL(" INSERT INTO " +TABLE_OLDFOLLOWERS+" SELECT * FROM "+TABlE_NEWFOLLOWERS + " where "+Fields.ACCOUNT_ID+"="+ mUserID);
					db.execSQL("Delete from " + TABlE_NEWFOLLOWERS +" where "+Fields.ACCOUNT_ID+"="+ mUserID);
					return true;
				} catch (SQLException s) { 
				}
			}
            return false;
		} 
	  
	  
	  /**
	   * Marks users present in both of the account's new lists with Status 1, first in
	   * tbl_newFollowers and then in tbl_newFollowing. Rows in only one list keep their current
	   * Status. Example: followers {1,2} and following {2,3} give Status 1 to user 2 alone, in
	   * each table. String.format places ACCOUNT_ID into both %s slots as raw text.
	   */
	  public synchronized void updateRelationShipBetweenTables(String ACCOUNT_ID){
			SQLiteDatabase db = this.getWritableDatabase();
			String stat=String.format(" update  "+TABlE_NEWFOLLOWERS+" set Status=1  " +
                                      "where userID " +
                                      "in ( select Userid from "+TABLE_NEWFOLLOWING+" where  accountID=%s) " +
                                      " and "+Fields.ACCOUNT_ID+"=%s",ACCOUNT_ID,ACCOUNT_ID);
			db.execSQL(stat);
			        stat=String.format(" update "+TABLE_NEWFOLLOWING+" set Status=1   " +
                      "where userID " +
                      "in ( select Userid from "+TABlE_NEWFOLLOWERS+" where  accountID=%s)  " +
                      " and "+Fields.ACCOUNT_ID+"=%s",ACCOUNT_ID,ACCOUNT_ID);
            db.execSQL(stat);				
	 	 }
	  
	  
	  /**
	   * Clears every tbl_newFollowing row whose accountID equals the passed value.
	   */
	  public  boolean removefromNewFollowing(String UserID){
			SQLiteDatabase db = this.getWritableDatabase();
			if (db !=null){
				try {
					db.execSQL("Delete from " +TABLE_NEWFOLLOWING +" where "+Fields.ACCOUNT_ID+"="+ UserID);
				} catch (SQLException s) { 
				}
			}
            return false;
		} 	
	  
	  /**
	   * delete with a null where clause removes every row of tbl_newFollowing, for all accounts
	   * rather than one.
	   */
	  public  boolean refreshingNewFollowing(){
			SQLiteDatabase db = this.getWritableDatabase();
			if (db !=null){
				try {
					db.delete(TABLE_NEWFOLLOWING, null, null);
				} catch (SQLException s) { 
				}
			}
          return false;
		} 
	  
	  /**
	   * Returns how many tbl_newFollowing rows pair this user with this account, not a boolean.
	   * The table allows duplicates, so the result can exceed 1. Both ids are spliced into the
	   * SQL.
	   */
	  public int  isUserExist(String UserID,String AccountID){
		  SQLiteDatabase db = this.getWritableDatabase();
		  Cursor mCount =db.rawQuery("select count(*) As Count from   " +TABLE_NEWFOLLOWING+ 
				                     " AS F where F.userID="+ UserID+" and F.accountid="+AccountID, null);
		  mCount.moveToFirst();
		  int i=mCount.getInt(mCount.getColumnIndex("Count"));
		  mCount.close();
		  return i;
	  }
	  
	  // Get Followers Count 
	   public int getFollowersCount(String AccountID){
			
			// Reads the stored followers counter written by SaveUserAccounts, not a count of list
			// rows. With no tbl_users row for the account, moveToFirst returns false, getInt then
			// throws, and nothing here catches it.
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor mCount =db.rawQuery("select Followers  from   "+TABLE_USERS +
					                    "  where  accountID= "+ AccountID, null);
			mCount.moveToFirst();
			int i=mCount.getInt(mCount.getColumnIndex("Followers"));
			mCount.close();
			return i;	
		}
	  
		 // Get Real Followers Count 
	   public int getrealFollowersCount(String AccountID){
				
				// Counts the rows actually stored in tbl_newFollowers, which can differ from the
				// stored profile counter read by getFollowersCount. count(*) always yields one
				// row, so this path cannot hit an empty cursor.
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor mCount =db.rawQuery("select count(*) AS count from   "+TABlE_NEWFOLLOWERS +
						                    "  where  accountID= "+ AccountID, null);
				mCount.moveToFirst();
				int i=mCount.getInt(mCount.getColumnIndex("count"));
				mCount.close();
				return i;	
			}

		 // Get Real Following Count 
	   public int getrealFollowingCount(String AccountID){	
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor mCount =db.rawQuery("select count(*) AS count from   "+TABLE_NEWFOLLOWING +
					                    "  where  accountID= "+ AccountID, null);
			mCount.moveToFirst();
			int i=mCount.getInt(mCount.getColumnIndex("count"));
			mCount.close();
			return i;	
		}
	  
	   // Get Following Count 
	   public int getFollowingCount(String AccountID){	
			// Like getFollowersCount, this reads the stored following counter and throws if the
			// account has no tbl_users row.
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor mCount =db.rawQuery("select following  from   "+TABLE_USERS +
					                    "  where  accountID= "+ AccountID, null);
			mCount.moveToFirst();
			int i=mCount.getInt(mCount.getColumnIndex("following"));
			mCount.close();
			return i;	
		}
	   
	  /**
	   * Inner-joins the account's two new lists on userID, counting one result per pair of
	   * matching rows, so a user stored twice in one list counts twice. Example: followers {1,2,3}
	   * and following {2,3,4} give 2.
	   */
	  public int getMutualCount(String UserID){
		  SQLiteDatabase db = this.getWritableDatabase();
		  Cursor Mcount = db.rawQuery("select count(*) As Count from   "+TABlE_NEWFOLLOWERS+" as b,"
				                       +TABLE_NEWFOLLOWING+" as s where b.accountID="+UserID +
				                       " and b.userID=s.userID   and b.accountID =s.accountID  ", null);
		  Mcount.moveToFirst();
		  int i = Mcount.getInt(Mcount.getColumnIndex("Count"));
		  Mcount.close();
		  return i;
		  
	  }
	  
	   /**
	    * Computes following minus followers: users the account follows who are not in its follower
	    * list. With followers {1,2,3} and following {2,3,4} the result is 1 (user 4). If the
	    * subquery produced a NULL UserID, NOT IN would match nothing and the count would be 0.
	    */
	   public int getNonFollowerCount(String UserID){
		  SQLiteDatabase db = this.getWritableDatabase();
		  Cursor Mcount = db.rawQuery(" Select count(*) AS Count from "+TABLE_NEWFOLLOWING+ 
				                      " where accountID="+ UserID +" and userID not in "
				                       +"(Select UserID from "+TABlE_NEWFOLLOWERS+" where accountid="+UserID +")", null);
		  Mcount.moveToFirst();
		  int i = Mcount.getInt(Mcount.getColumnIndex("Count"));
		  Mcount.close();
		return i;	  
	  }
	  
	  
	 /**
	  * Computes followers minus following, then also drops follower rows whose actionStatus is 2.
	  * With followers {1,2,3} and following {2,3,4} the base answer is 1 (user 1), or 0 if user
	  * 1's row has actionStatus 2.
	  */
	 public int getFanCount(String UserID){
		  SQLiteDatabase db = this.getWritableDatabase();
		  Cursor Mcount = db.rawQuery(" Select count(*) AS Count from "+TABlE_NEWFOLLOWERS+ 
				                      "  where accountID="+ UserID +" and userID not in "
				                       +"(Select UserID from "+TABLE_NEWFOLLOWING+" where accountID="+UserID +")" +
				                       "  And actionStatus not in(2) and accountID="+UserID, null);
		  Mcount.moveToFirst();
		  int i = Mcount.getInt(Mcount.getColumnIndex("Count"));
		  Mcount.close();
		return i;	  
	  }
	 
	 
	 /**
	  * Returns 0 when the old snapshot is empty instead of counting every follower, so a first
	  * sync reports no new followers. Example: old {1,2,3} and new {2,3,4} give 1 (user 4).
	  */
	 public  int getNewFollowersCount(String AccountID){
			int i = 0;
			if (getOldfollowersCount(AccountID) > 0) {
				// followers not present in the previous snapshot
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor mCount = db.rawQuery(" Select count(*) AS Count from "
						+ TABlE_NEWFOLLOWERS + "  where accountID="
						+ AccountID + " and userID not in "
						+ "(Select UserID from " + TABLE_OLDFOLLOWERS
						+ " where accountID=" + AccountID + ")", null);
				mCount.moveToFirst();
				i = mCount.getInt(mCount.getColumnIndex("Count"));
				mCount.close();
			}
			return i;
		}
	 
	 
	 /**
	  * Counts the rows in the old follower snapshot. This count is the guard for both the
	  * new-follower and the new-unfollower counts.
	  */
	 public int getOldfollowersCount(String  UserID){
			SQLiteDatabase db  = this.getWritableDatabase();
		    Cursor mCount      = db.rawQuery(" Select count(*) Count from "+TABLE_OLDFOLLOWERS+
					                         " where accountID="+UserID,null);
			mCount.moveToFirst();
			int i=mCount.getInt(mCount.getColumnIndex("Count"));
			mCount.close();
		return i;
	  }   
	 
	 /**
	  * Computes old minus new: users in the previous snapshot who are missing from the current
	  * one. It returns 0 when no old snapshot exists. With old {1,2,3} and new {2,3,4} it returns
	  * 1 (user 1).
	  */
	 public  int getNewNonFollowersCount(String UserID){
			int i = 0;
			if (getOldfollowersCount(UserID) > 0) {
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor mCount = db.rawQuery(" Select count(*) AS Count from  "+ TABLE_OLDFOLLOWERS + "  where accountID="+ UserID
										    + " and userID not in "
										    + "(Select UserID from " + TABlE_NEWFOLLOWERS+ " where accountID="+ UserID+ ")", null);
				mCount.moveToFirst();
				i = mCount.getInt(mCount.getColumnIndex("Count"));
				mCount.close();
			}
			return i;
		}
	 
	 /**
	  * Dispatches to one count query per view index. View 0 and any value outside 1 to 7 leave the
	  * result at 0.
	  */
	 public int getViewCounts(String AccountID,int SelectedViewMode){
			int result = 0;
			switch (SelectedViewMode) {
			case 0:
				break;
			case 1:// Followers
				result = getrealFollowersCount(AccountID);
				break;
			case 2:// Following
				result = getrealFollowingCount(AccountID);
				break;
			case 3:// New Followers
				result = getNewFollowersCount(AccountID);
				break;
			case 4:// New UN Followers
				result =getNewNonFollowersCount(AccountID);
				break;
			case 5:// Non Followers
				result = getNonFollowerCount(AccountID);
				break;
			case 6:// Mutual
				result = getMutualCount(AccountID);
				break;
			case 7:// Fans
				result = getFanCount(AccountID);
				break;
			}
			
			return result;
		}
	 
	 /**
	  * Each element must hold a "from" object with id, username, full_name and profile_picture.
	  * Each commenter is appended to tbl_processing once per element, so a user who commented
	  * three times gets three rows. Returns the last index reached. An exception ends the loop,
	  * and endTransaction then discards every row of the call.
	  */
	 public synchronized int addCommentData(JSONArray jData,long AccountID,int insertMode) {		
		 SQLiteDatabase db = this.getWritableDatabase();
			long rows = 0;
			db.beginTransaction();
			try {
				  SQLiteStatement insert = db.compileStatement("INSERT  INTO "
						+ TABLE_PROCESSING
						+ "("
						+ Fields.USER_ID
						+ "," + Fields.ACCOUNT_ID + ", " 
						+ Fields.USER_NAME+ "," 
						+ Fields.FULL_NAME+ "," 
						+ Fields.PICTURE_LINK
						+ ") "
						+ "VALUES (?,?,?,?,?)");
				for (int i = 0; i < jData.length(); i++) {
					JSONObject fromObject = jData.getJSONObject(i)
							.getJSONObject("from");
					insert.bindLong(1, fromObject.getLong("id"));
					insert.bindLong(2, AccountID);
					insert.bindString(3, fromObject.getString("username"));
					insert.bindString(4, fromObject.getString("full_name"));
					insert.bindString(5, fromObject.getString("profile_picture"));					
					insert.execute();
					insert.clearBindings();
					rows = i;
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
			}
			return (int) rows;
		}
	 	 	 
	 /**
	  * Works like addCommentData, but each element is itself the user object (id, username,
	  * full_name, profile_picture), and one staging row is added per element.
	  */
	 public synchronized int addLikeData(JSONArray jData,long AccountID,int insertMode) {		
		    SQLiteDatabase db = this.getWritableDatabase();
		  	long rows = 0;
			db.beginTransaction();
			JSONObject jUserData;
			try {
				SQLiteStatement insert = db
						.compileStatement("INSERT  INTO "
								        + TABLE_PROCESSING
								        + "("
								        + Fields.USER_ID
								        + "," + Fields.ACCOUNT_ID + ", " 
								        + Fields.USER_NAME+ "," 
								        + Fields.FULL_NAME+ "," 
								        + Fields.PICTURE_LINK
								        + ") "
								        + "VALUES (?,?,?,?,?)");

				for (int i = 0; i < jData.length(); i++) {
					jUserData = jData.getJSONObject(i);
					insert.bindLong(1, jUserData.getLong("id"));
					insert.bindLong(2, AccountID);
					insert.bindString(3, jUserData.getString("username"));
					insert.bindString(4, jUserData.getString("full_name"));
					insert.bindString(5, jUserData.getString("profile_picture"));
					insert.execute();
					insert.clearBindings();
					rows = i;
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
			}
			return (int) rows;
		}
	 
	 public  boolean calcualteLikesCommentsTables(String AccountID ,String ViewType) throws  SQLException{
			  boolean result =false;
			  SQLiteDatabase db = this.getWritableDatabase();
				if (db !=null){
					try {
						 // Deleting first makes the call repeatable: rerunning for the same view
						 // type replaces that type's aggregates instead of adding to them, and
						 // rows of the other view type are kept. tbl_processing is not cleared
						 // here, so its rows stay until a delete such as deleteFromTables removes
						 // them.
						 db.execSQL(String.format("Delete from  "+TABLE_LIKES_AND_COMMENTS+"   where accountid=%s and ViewType=%s ",AccountID,ViewType));
						// View type "1" stores like tallies and "2" stores comment tallies. Any
						// other value only deletes. The account's rows in tbl_processing are
						// grouped. For example, three processing rows for user 42 give one row
						// with a count of 3.
						if(ViewType.equals("1")) {
							 db.execSQL("Insert Into  "+TABLE_LIKES_AND_COMMENTS+"( UserID,accountID,username,fullname,picturelink,LikesCount,CommentsCount ,ViewType) "+
					                    "Select Distinct l."+Fields.USER_ID+",l."+Fields.ACCOUNT_ID+",l."+Fields.USER_NAME+",l."+Fields.FULL_NAME+",l."+Fields.PICTURE_LINK+", Count(l."+Fields.USER_ID+") , 0 ,1  "+
					                    "from "+ TABLE_PROCESSING+" As l where l."+Fields.ACCOUNT_ID+"="+AccountID +
					                    " group by l."+Fields.USER_ID+",l."+Fields.ACCOUNT_ID+",l."+Fields.USER_NAME+",l."+Fields.FULL_NAME+",l."+Fields.PICTURE_LINK+" ");
							
						}else if (ViewType.equals("2")){
							db.execSQL("Insert Into  "+TABLE_LIKES_AND_COMMENTS+"( UserID,accountID,username,fullname,picturelink,LikesCount,CommentsCount ,ViewType) "+
				       			        "Select Distinct l."+Fields.USER_ID+",l."+Fields.ACCOUNT_ID+",l."+Fields.USER_NAME+",l."+Fields.FULL_NAME+",l."+Fields.PICTURE_LINK+", 0 , Count(l."+Fields.USER_ID+") , 2  "+
				       			        "from "+TABLE_PROCESSING+" As l where l."+Fields.ACCOUNT_ID+"="+AccountID +
				       			        " group by l."+Fields.USER_ID+",l."+Fields.ACCOUNT_ID+",l."+Fields.USER_NAME+",l."+Fields.FULL_NAME+",l."+Fields.PICTURE_LINK+" ");
						} 
						
						// Set to true even when ViewType matched neither branch and only the
						// delete ran.
						result=true;
					} catch (SQLException s) { 
					}
				}
				return result;
		  }
	 
	 /**
	  * Runs four updates, each committing on its own, then recomputes the features row. Both view
	  * types must already be aggregated, or the cross-copy fills the missing side with 0. The
	  * boolean from SaveUpdateFeatures is not checked, so this can return true when the features
	  * row was not written.
	  */
	 public  boolean updateLikesCommentsTableStatus(String AccountID ) throws  SQLException{
		  boolean result =false;
		  SQLiteDatabase db = this.getWritableDatabase();
		  if (db != null) {
			  try {
					 // Users the account follows get actionStatus 2, the same value getFanCount
					 // leaves out of its count.
					 db.execSQL(String
									.format("update "
											+ TABLE_LIKES_AND_COMMENTS
											+ " set actionStatus=2  where accountID=%s and "
										    + " userid in (Select userid from "
									        + "tbl_newfollowing where accountID=%s)",AccountID, AccountID));
					  
					 // Users who follow the account get Status 1.
					 db.execSQL(String.format("update "
								+ TABLE_LIKES_AND_COMMENTS
								+ " set Status=1  where accountID=%s "
								+ " and userid in (Select userid from "
								+ TABlE_NEWFOLLOWERS
								+ " where accountID=%s)",
								AccountID, AccountID));
					 
					 // copy the comment counts onto the likes rows
					 db.execSQL(String
								      .format("\tUPDATE "+TABLE_LIKES_AND_COMMENTS 
							                +" \tSET CommentsCount = IFNULL((SELECT C.CommentsCount "
							                +" FROM "+ TABLE_LIKES_AND_COMMENTS + " AS C "
				                            +"    WHERE C.ViewType = 2 "
							                +"   AND "+TABLE_LIKES_AND_COMMENTS+"."+Fields.USER_ID +" = C."+Fields.USER_ID
											+"   and "+TABLE_LIKES_AND_COMMENTS+".accountid=c.accountId ), 0) "
											+"\tWHERE ViewType = 1 "
											+"  and accountID=%s" ,AccountID));
					 
					 // copy the like counts onto the comments rows
					 db.execSQL(String
								      .format("\tUPDATE "+TABLE_LIKES_AND_COMMENTS 
						                    + " \tSET LikesCount = IFNULL((SELECT C.LikesCount "
										    + " FROM "+ TABLE_LIKES_AND_COMMENTS +" AS C "
										    + "    WHERE C.ViewType = 1 "
										    + "   AND "+ TABLE_LIKES_AND_COMMENTS +"."+ Fields.USER_ID +" = C."+Fields.USER_ID
											+ "   and "+TABLE_LIKES_AND_COMMENTS+".accountid=c.accountId ), 0) "
											+ "\tWHERE ViewType = 2 "
											+ "  and accountID=%s" ,AccountID));
					 		// This runs after the cross-copy so that
					 		// getTopLikersAndCommentersCount sees rows with both counts filled.
					 		// Before the copy, every row has one of its counts at 0.
					 		SaveUpdateFeatures(AccountID);
					result=true;
				} catch (SQLException s) { 
				}
			}
			return result;
	  }
	 
	 
	 /**
	  * Each map needs media_id, likes_count, comments_count, url and media_type. A missing or
	  * non-numeric count makes Integer.parseInt throw, and a null string makes bindString throw;
	  * either one rolls the batch back. Returns the last index reached.
	  */
	 public synchronized int  addMedia(ArrayList<HashMap<String,String>> ImagesArray ,long AccountID) {		
		 SQLiteDatabase db = this.getWritableDatabase();
			long rows = 0;
			db.beginTransaction();
			HashMap<String,String> ImageInfo;
			try {
				SQLiteStatement insert = db
						.compileStatement("INSERT  INTO "+TABLE_FEATURS_MEDIA+" ("
								+Fields.MEDIA_ID+" ," +
								Fields.ACCOUNT_ID  +" ," +
								Fields.COUNT_LIKES+" ," +
								Fields.COUNT_COMMENTS+" ," +
								Fields.PICTURE_LINK+" ," +
								Fields.MEDIA_TYPE+" " +
								") VALUES (?,?,?,?,?,?)");
				
				for (int i = 0; i < ImagesArray.size(); i++) {
					ImageInfo= ImagesArray.get(i);
					insert.bindString(1, ImageInfo.get("media_id"));
					insert.bindLong(2,AccountID);
					insert.bindLong(3,Integer.parseInt(ImageInfo.get("likes_count")));
					insert.bindLong(4,Integer.parseInt(ImageInfo.get("comments_count")));
					insert.bindString(5,ImageInfo.get("url"));
					insert.bindString(6,ImageInfo.get("media_type"));
					insert.execute();
					insert.clearBindings();
					rows = i;
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
			} finally {
				db.endTransaction();
			}
			return (int) rows;
		}
	
	 
	 	 
	 /**
	  * Counts distinct users with any likes or comments row for the account who are not in its
	  * follower list. Failures are caught and reported as 0, and SaveUpdateFeatures stores that 0
	  * like any other value.
	  */
	 public int getSecertAdmirersCount(String AccountID,int SelectedView)throws SQLException{
		 		SQLiteDatabase db = this.getWritableDatabase();
				int count=0; 
				try {
					 Cursor mCount =db.rawQuery(String .format(" Select Count(distinct UserID) AS Count from "+TABLE_LIKES_AND_COMMENTS +
		                                                          " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		                                                          "  and l.userID not in " +
		                                                           "(SELECT  userid FROM "+TABlE_NEWFOLLOWERS+
		                                                           "  where accountid=%s)  ",AccountID,AccountID), null);	                             
					 mCount.moveToFirst();
					 count=mCount.getInt(mCount.getColumnIndex("Count"));
					 mCount.close();
				} catch (Exception e) { 
					
				} 
				
				return count;	
		}
	 
	 /**
	  * Counts distinct users with any row in tbl_likesComments for the account, across both view
	  * types, so a user who both liked and commented counts once.
	  */
	 public int getBestFollowersCount(String AccountID){
		 		SQLiteDatabase db = this.getWritableDatabase();
				int count=0;
				try {
					 Cursor mCount =db.rawQuery(String.format("  Select Count(distinct UserID) AS Count from " +TABLE_LIKES_AND_COMMENTS +
		                                                              " As L where L."+Fields.ACCOUNT_ID+"=%s",AccountID), null);	                             
					 mCount.moveToFirst();
					 count=mCount.getInt(mCount.getColumnIndex("Count"));
					 mCount.close();
				} catch (Exception e) { 
				} 
		return count;	
		}
	 
	 public int getBestLikedPicturesCount(String AccountID){
	 	
		 	SQLiteDatabase db = this.getWritableDatabase();
			int count=0;
			try {
				 // Counts the account's media rows with likesCount above 0. For three media with
				 // 0, 5 and 2 likes this gives 2 and getWorstLikedPicturesCount gives 1. For rows
				 // with a non-null likesCount, the two counts add up to the total.
				 Cursor mCount =db.rawQuery(String.format(" Select Count(*) AS Count from " +TABLE_FEATURS_MEDIA +
	                                                             " As L where L."+Fields.ACCOUNT_ID+"=%s " +
	                                                             "and likesCount>0",AccountID), null);	                             
				 mCount.moveToFirst();
				 count=mCount.getInt(mCount.getColumnIndex("Count"));
				 mCount.close();
			} catch (Exception e) { 
				
			} 
	return count;	
	}
	 
	 
	 public int getBestCommentedPicturesCount(String AccountID){
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	int count=0;
		 	try {
		 		// Mirrors getBestLikedPicturesCount, testing commentsCount instead of likesCount.
		 		Cursor mCount =db.rawQuery(String.format("  Select Count(*) AS Count from " +TABLE_FEATURS_MEDIA +
		                                                         " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		                                                         "and commentsCount>0",AccountID), null);	                             
		 		mCount.moveToFirst();
		 		count=mCount.getInt(mCount.getColumnIndex("Count"));
		 		mCount.close();
		 	} catch (Exception e) { 
		 		
		 	} 
		 	
		 	return count;	
	}
	 
	 public int getWorstLikedPicturesCount(String AccountID){		 	
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	int count=0;
		 	try {
		 		Cursor mCount =db.rawQuery(String.format(" Select Count(*) AS Count from " +TABLE_FEATURS_MEDIA +
		 												  " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		 												  "and likesCount=0",AccountID), null);	                             
		 		mCount.moveToFirst();
		 		count=mCount.getInt(mCount.getColumnIndex("Count"));
		 		mCount.close();
		 	} catch (Exception e) { 
		 		
		 	} 
		 	
		 	return count;	
	}
	 
	 public int getWorstCommentedPicturesCount(String AccountID){
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	int count=0;
		 	try {
		 		Cursor mCount =db.rawQuery(String.format("  Select Count(*) AS Count from " +TABLE_FEATURS_MEDIA +
		 												 " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		 												 "and commentsCount=0",AccountID), null);	                             
		 		mCount.moveToFirst();
		 		count=mCount.getInt(mCount.getColumnIndex("Count"));
		 		mCount.close();
		 	} catch (Exception e) { 
		 		
		 	} 
		 	
		 	return count;	
	}
	 
	 public int getNonCommentedAndLikedPicturesCount(String AccountID){
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	int count=0;
		 	try {
		 		// Counts media with neither likes nor comments. Any row counted here is also
		 		// counted by both getWorstLikedPicturesCount and getWorstCommentedPicturesCount.
		 		Cursor mCount =db.rawQuery(String.format("  Select Count(*) AS Count from " +TABLE_FEATURS_MEDIA +
		 												 " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		 												 "and commentsCount=0 and "
		 												+"likesCount=0",AccountID),
		 												 null);	                             
		 		mCount.moveToFirst();
		 		count=mCount.getInt(mCount.getColumnIndex("Count"));
		 		mCount.close();
		 	} catch (Exception e) { 
		 		
		 	} 
		 	
		 	return count;	
	}
	 
	 /**
	  * Rows with a zero count fail the <> test, so users who only liked or only commented are
	  * excluded.
	  */
	 public int getTopLikersAndCommentersCount(String AccountID){
		 	SQLiteDatabase db = this.getWritableDatabase();
			int count=0;
				try {
					 // After the cross-copy, both of a user's rows pass the test, and distinct
					 // makes that user count once.
					 Cursor mCount =db.rawQuery(String.format("  Select Count(distinct UserID) AS Count from " +TABLE_LIKES_AND_COMMENTS +
		                                                              " As L where L."+Fields.ACCOUNT_ID+"=%s " +
		                                                              "and commentscount<>0 and likescount<>0",
		                                                              AccountID),null);	                             
					 mCount.moveToFirst();
					 count=mCount.getInt(mCount.getColumnIndex("Count"));
					 mCount.close();
				} catch (Exception e) { 

				} 
		return count;	
		}
	 
	public int getCommentAndLikesCount(String AccountID,int SelectedView){
		SQLiteDatabase db = this.getWritableDatabase();
		// counts distinct users; view 19 maps to likes rows, 18 to comments rows
		int count = 0;
		// Any other SelectedView keeps ViewType "0". The inserts in this class only write view
		// types 1 and 2, so that case counts 0.
		String ViewType = "0";
		if (SelectedView == 19)
			ViewType = "1";
		else if (SelectedView == 18)
			ViewType = "2";
		try {
			Cursor mCount = db
					.rawQuery(
							String.format(
									"select  Count(DISTINCT userID) As Count from "
											+ TABLE_LIKES_AND_COMMENTS
											+ " AS F where F.accountid=%s and ViewType=%s",
									AccountID, ViewType), null);

			mCount.moveToFirst();
			count = mCount.getInt(mCount.getColumnIndex("Count"));
			mCount.close();

		} catch (Exception e) {
		}
		return count;
	}

	
	public int getWorsetFollowersCount(String AccountID) {
		SQLiteDatabase db = this.getWritableDatabase();
		int count = 0;
		try {
			 // Counts followers of the account with no row in tbl_likesComments for it, meaning
			 // they neither liked nor commented. Example: followers {1,2,3} with likers and
			 // commenters {2} give 2.
			 Cursor mCount =db.rawQuery(
					String.format(" Select  Count(Distinct f.UserID) As Count " +
							      " from  "+TABlE_NEWFOLLOWERS+" as f " +
							     " where f.accountId=%s " +
							     " and f.userid not in " +
							     "( Select distinct userid from "+TABLE_LIKES_AND_COMMENTS+" where accountid=%s)", AccountID,AccountID), null);
						mCount.moveToFirst();
						count = mCount.getInt(mCount.getColumnIndex("Count"));
						mCount.close();
		} catch (Exception e) {
		}
		return count;
	}
	
	public int getNewestFollowers(String AccountID) {
		SQLiteDatabase db = this.getWritableDatabase();
		int count = 0;
		try {
			 // Counts the same set as getWorsetFollowersCount: followers with no likes or comments
			 // row for the account.
			 Cursor mCount =db.rawQuery(
					String.format(" Select  Count(Distinct f.UserID) As Count " +
							      " from  "+TABlE_NEWFOLLOWERS+" as f " +
							     " where f.accountId=%s " +
							     " and f.userid not in " +
							     "( Select distinct userid from "+TABLE_LIKES_AND_COMMENTS+" where accountid=%s)", AccountID,AccountID), null);
						mCount.moveToFirst();
						count = mCount.getInt(mCount.getColumnIndex("Count"));
						mCount.close();
		} catch (Exception e) {
		}
		return count;
	}
	
		/**
		 * tableName and AccountID are both spliced into the statement. tableName must be a table
		 * that has an accountID column; a table without one, such as tbl_Histroy, makes execSQL
		 * throw, and the method returns false.
		 */
		public boolean deleteFromTables (String AccountID ,String  tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result=false;
		if (db != null) {
			try {
				db.execSQL("Delete from "+tableName+" where " +Fields.ACCOUNT_ID+"=" +AccountID);
				result = true;
			} catch (SQLException s) {
			}
		}
		return result;
	}
 
	 /**
	  * Recomputes every feature counter and stores them as one row per account. A non-numeric
	  * AccountId makes parseLong throw, and the method then returns false without writing anything.
	  */
	 public synchronized  boolean SaveUpdateFeatures(String AccountId) {
			boolean result = true;
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			try {
				SQLiteStatement insert = db.compileStatement("INSERT  OR REPLACE INTO "
						+ TABLE_FEATURES+"("+Fields.ACCOUNT_ID+","
						+Fields.ADMIRERS_COUNT+","
						+Fields.TOP_LIKERS_COUNT+","
						+Fields.TOP_COMMENTERS_COUNT+","
						+Fields.BEST_FOLLOWERS_COUNT+","
						+Fields.WORST_FOLLOWERS_COUNT+","
						+Fields.BEST_LIKED_PICTURES_COUNT+","
						+Fields.BEST_COMMENTED_PICTURES_COUNT+","
						+Fields.WORST_LIKED_PICTURES_COUNT+","
						+Fields.WORST_COMMENTED_PICTURES_COUNT+","
						+Fields.NON_COMMENTED_LIKED_COUNT+","
						+Fields.TOP_COMMENTERS_LIKERS+","
						+Fields.DATE+") VALUES " +
								 "(?,?,?,?,?," +
								 "?,?,?,?,?," +
								 "?,?,?)");

				insert.bindLong(1,Long.parseLong(AccountId));
				// The count getters use the same helper database object, so they run on this
				// thread inside the open transaction. Each getter catches its own errors and
				// yields 0, and that 0 is stored as if it were a real count.
				insert.bindLong(2,getSecertAdmirersCount(AccountId,1));
				// View 19 selects ViewType 1 (likes) for topLikers, and view 18 selects ViewType 2
				// (comments) for topCommenters.
				insert.bindLong(3,getCommentAndLikesCount(AccountId,19));
				insert.bindLong(4, getCommentAndLikesCount(AccountId, 18));
				insert.bindLong(5,getBestFollowersCount(AccountId));
				insert.bindLong(6,getWorsetFollowersCount(AccountId));
				insert.bindLong(7,getBestLikedPicturesCount(AccountId));
				insert.bindLong(8,getBestCommentedPicturesCount(AccountId));
				insert.bindLong(9,getWorstLikedPicturesCount(AccountId));
				insert.bindLong(10,getWorstCommentedPicturesCount(AccountId));
				insert.bindLong(11, getNonCommentedAndLikedPicturesCount(AccountId));
				insert.bindLong(12,getTopLikersAndCommentersCount(AccountId));
				insert.bindString(13, AppUtilities.getDate());
				insert.execute();
				insert.clearBindings();
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				result = false;
			} finally {
				db.endTransaction();
			}
			return result;
		}

	 
		/**
		 * Returns the account's features row as strings keyed by Fields names, or null when there
		 * is no row or a read fails. accountID is the primary key, so the loop runs at most once.
		 * The three columns SaveUpdateFeatures never writes are not read here.
		 */
		public   synchronized  HashMap<String,String>  getFeaturesDetailsData(String AccountID) {
			HashMap<String,String>  FeaturesDetails=null;
			SQLiteDatabase db = this.dbReadable();
			Cursor Cdata = null;
			try {
				String sqlStatment= String.format(" Select *  from "+ TABLE_FEATURES + " where accountid=%s",AccountID);
				Cdata = db.rawQuery(sqlStatment, null);
				if (Cdata !=null){
					if (Cdata.moveToFirst()) do {
						FeaturesDetails = new HashMap<String, String>();
						FeaturesDetails.put(Fields.ACCOUNT_ID, String.valueOf(Cdata.getLong(Cdata.getColumnIndex(Fields.ACCOUNT_ID))));
						FeaturesDetails.put(Fields.ADMIRERS_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.ADMIRERS_COUNT))));
						FeaturesDetails.put(Fields.TOP_LIKERS_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.TOP_LIKERS_COUNT))));
						FeaturesDetails.put(Fields.TOP_COMMENTERS_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.TOP_COMMENTERS_COUNT))));
						FeaturesDetails.put(Fields.TOP_COMMENTERS_LIKERS,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.TOP_COMMENTERS_LIKERS))));
						FeaturesDetails.put(Fields.BEST_FOLLOWERS_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.BEST_FOLLOWERS_COUNT))));
						FeaturesDetails.put(Fields.WORST_FOLLOWERS_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.WORST_FOLLOWERS_COUNT))));
						FeaturesDetails.put(Fields.BEST_LIKED_PICTURES_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.BEST_LIKED_PICTURES_COUNT))));
						FeaturesDetails.put(Fields.BEST_COMMENTED_PICTURES_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.BEST_COMMENTED_PICTURES_COUNT))));
						FeaturesDetails.put(Fields.WORST_LIKED_PICTURES_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.WORST_LIKED_PICTURES_COUNT))));
						FeaturesDetails.put(Fields.WORST_COMMENTED_PICTURES_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.WORST_COMMENTED_PICTURES_COUNT))));
						FeaturesDetails.put(Fields.NON_COMMENTED_LIKED_COUNT,String.valueOf(Cdata.getInt(Cdata.getColumnIndex(Fields.NON_COMMENTED_LIKED_COUNT))));
						FeaturesDetails.put(Fields.DATE,Cdata.getString(Cdata.getColumnIndex(Fields.DATE)));
					} while (Cdata.moveToNext());
				}
				
			} catch (Exception e) {
				FeaturesDetails = null;
			} finally{
				if(Cdata !=null){
					Cdata.close();
				}
				// This closes the helper's database. SQLiteOpenHelper reopens it on the next
				// getWritableDatabase or getReadableDatabase call.
				db.close();
			}		
			return FeaturesDetails;
		}
    	
        
		/**
		 * First stamps the follower row with the new actionStatus and Status 1, then acts by code.
		 * Code 1 removes the user from tbl_newFollowing, 2 copies the follower row into
		 * tbl_newFollowing, 4 removes the user from tbl_newFollowing and tbl_oldFollowers, and 7
		 * stamps the following row the same way. Returns true for 1, 2, 4 and unlisted codes, and
		 * false after 7 or any exception.
		 */
		public synchronized boolean updateUserRelation(String userID ,String accountID,int actionStatus){
			boolean result=true;
			SQLiteDatabase db= this.getWritableDatabase();
			try {
				         db.execSQL(" update  "+TABlE_NEWFOLLOWERS+
						            " set "+Fields.USER_ACTION_STATUS+"="+String.valueOf(actionStatus)+" ,"+Fields.STATUS+"=1"+
						            " where userID="+userID+" and accountid="+accountID);
					if (actionStatus == 1) {
						db.execSQL("delete  from  " + TABLE_NEWFOLLOWING + "  where "
								+ "userID =" + userID + " and "
								+ "accountid=" + accountID);
						return result;
					}else if (actionStatus == 2) {
						// SELECT * copies the row just updated, so the new following row carries
						// actionStatus 2 and Status 1. If the user is not in tbl_newFollowers
						// nothing is inserted, and if the user is already in tbl_newFollowing a
						// duplicate row appears.
						db.execSQL("Insert INTO   " + TABLE_NEWFOLLOWING + "  "
								+ "SELECT * FROM " + TABlE_NEWFOLLOWERS
								+ " where userID =" + userID
								+ " and accountid=" + accountID);
						return result;
					}else if (actionStatus == 4) {
						db.execSQL("delete  from  " + TABLE_NEWFOLLOWING + "  where "
								+ "userID =" + userID + " and "
								+ "accountid=" + accountID);
						db.execSQL("delete  from  " + TABLE_OLDFOLLOWERS + "  where "
								+ "userID =" + userID + " and "
								+ "accountid=" + accountID);		
						db.execSQL("delete  from  " + TABLE_OLDFOLLOWERS + "  where "
								+ "userID =" + userID + " and "
								+ "accountid=" + accountID);						
						return result;
					}else if (actionStatus == 7) {
						db.execSQL(" update  "+TABLE_NEWFOLLOWING+
					               " set "+Fields.USER_ACTION_STATUS+"="+String.valueOf(actionStatus)+" ,"+Fields.STATUS+"=1"+
					               " where userID="+userID+" and accountid="+accountID);
					}else {
						return result;
					}
					
		        } catch (Exception e) {
			}
           return false;
        }
        
		/**
		 * Sets ActionStatus on every likes and comments row of that user, for both view types.
		 */
		public synchronized boolean updateFeaturesRelation(String userID ,String accountID,int actionStatus){
			boolean result=false;
			SQLiteDatabase db= this.getWritableDatabase();
			try {
				         db.execSQL("UPDATE  "+TABLE_LIKES_AND_COMMENTS+
						            "  SET   ActionStatus="+String.valueOf(actionStatus)+
						            " WHERE UserID="+userID+" AND Accountid="+accountID);
						     result =true;
					    
			        } catch (Exception e) {
					   return  false;
				}
	           return result;
	        }
	        
	        /**
	         * There is no accountID filter, so this user's rows are updated in both new lists for
	         * every stored account. Exceptions are not caught and reach the caller.
	         */
	        public synchronized void updateFollowersActionStatus(int userID,int Action){
				SQLiteDatabase db= this.getWritableDatabase();
				db.execSQL("update "+TABlE_NEWFOLLOWERS+" set actionStatus="+String.valueOf(Action)+" where userID="+String.valueOf(userID));
				db.execSQL("update "+TABLE_NEWFOLLOWING+" set actionStatus="+String.valueOf(Action)+" where userID="+String.valueOf(userID));
	        }
		
		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}	
		

}

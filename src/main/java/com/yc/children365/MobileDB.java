/*
 * Wraps the app's SQLite database for remembering login accounts and looking up customers. open
 * must run first: it creates the helper, which builds the schema on first use, and keeps a
 * writable handle that every query and update method reads. close releases that handle through the
 * helper. Two tables share the same three text columns, one listing saved accounts and one holding
 * the last-used account, and getLastUser reads the first row of the latter.
 */
package com.yc.children365;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Pair;

public class MobileDB {
		
	private static final String TAG = "Rowan";
	public static final String LAST_USER_TABLE = "LastUserTable";
	public static final String USER_TABLE = "UserTable";
	private static final String DATABASE_NAME = "MOfficeDB";
	private static final int DATABASE_VERSION = 9;
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CUSTOMER_ID = "customer_id";
	public static final String COLUMN_CUSTOMER_NAME = "customer_name";
	public static final String COLUMN_CUSTOMER_NAME_PY = "customer_name_py";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_ROWNO = "NO";
	public static final String COLUMN_BEIZHU = "beizhu";
	public static final String COLUMN_CUMTOMER_LOCAL = "cumtomer_local";
	public static final String COLUMN_MAIL = "mail";

	public static final String TABLE_TELEPHONE = "customer_phone_list";
    public static final String TABLE_CUSTOMER = "customer_info";
    public static final String USER_ORIGIN = "UserOrigin";
	public static final String USER_ID = "UserID";
	public static final String PASSWORD = "Password";
	
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Shared cursor used by isExistRow; it is closed before that method returns.
     */
    private Cursor cur = null;
    
    private final Context context;
    
    public MobileDB(Context ctx){
    	this.context = ctx;
    }
    
    /**
     * Builds the schema for DATABASE_NAME at DATABASE_VERSION; raising the version makes Android
     * call onUpgrade on the next open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + USER_TABLE + "(" + USER_ORIGIN + " varchar(20)," + USER_ID + " varchar(20)," + PASSWORD + " varchar(20));");
			db.execSQL("create table if not exists " + LAST_USER_TABLE + "(" + USER_ORIGIN + " varchar(20)," + USER_ID + " varchar(20)," + PASSWORD + " varchar(20));");
			// Seeds one blank row so the last-user table is never empty and getLastUser's
			// moveToFirst lands on a row.
			ContentValues values = new ContentValues();
			values.put(USER_ORIGIN, "");
			values.put(USER_ID, "");
			values.put(PASSWORD, "");
			db.insert(LAST_USER_TABLE, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading just reruns onCreate; the if-not-exists clauses keep existing tables and
			// their rows.
			onCreate(db);
		}
    	
    }
    
    public MobileDB open() throws SQLException{
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
    }
    
    public void close(){
    	dbHelper.close();
    }
    
    /**
     * Inserts a new account row without checking for an existing UserID; SQLiteDatabase.insert
     * returns the new row id, or -1 on error.
     */
    public long addUser(String origin, String userid, String password){
    	ContentValues values = new ContentValues();
		values.put(USER_ORIGIN, origin);
		values.put(USER_ID, userid);
		values.put(PASSWORD, password);
		return db.insert(USER_TABLE	, null, values);
    }
    
    /**
     * Overwrites the stored last-user values and returns the number of rows changed.
     */
    public long updataLastUser(String origin, String userid, String password){
    	ContentValues values = new ContentValues();
		values.put(USER_ORIGIN, origin);
		values.put(USER_ID, userid);
		values.put(PASSWORD, password);
		return db.update(LAST_USER_TABLE, values, "UserID" + '=' + USER_ID, null);
    }
    
    public long updataUser(String origin, String userid, String password){
    	ContentValues values = new ContentValues();
		values.put(USER_ORIGIN, origin);
		values.put(USER_ID, userid);
		values.put(PASSWORD, password);
		// Matches rows by the bound userid, so the id itself is rewritten with the same value;
		// returns 0 when the account is not stored.
		return db.update(USER_TABLE, values, USER_ID + "=?", new String[] { userid });
    }
    
    public Cursor getUsers(){
    	SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
    	sqlBuilder.setTables(USER_TABLE);
		// All-null arguments select every column of every row; the caller owns and must close the
		// returned cursor.
		return sqlBuilder.query(db,null,null,null,null,null,null);
    }
    
    /**
     * 查找上一次登录的用户来源和用户ID
     */
    public Pair<String,String> getLastUser(){
    	SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
    	sqlBuilder.setTables(LAST_USER_TABLE);
		Cursor c = sqlBuilder.query(db,null,null,null,null,null,null);
		c.moveToFirst();
		// Columns 0 and 1 are UserOrigin and UserID by their order in the create statement; the
		// password is not returned.
		Pair<String,String> p = new Pair<String, String>(c.getString(0), c.getString(1));
		c.close();
		return p;
    }
    
    public Cursor searchAutoWord(String word){
		// Prefix search: word ab becomes ab% and matches names or pinyin names starting with ab;
		// aliasing id to _id gives the column Android's CursorAdapter requires.
		String key_word = word + "%";
		return db.rawQuery("select " + COLUMN_ID + " as _id, " + COLUMN_CUSTOMER_ID + " as cus_id, " 
				+ COLUMN_CUSTOMER_NAME + " as cus_name from " + TABLE_CUSTOMER + " where " + COLUMN_CUSTOMER_NAME 
				+ " like ? or " + COLUMN_CUSTOMER_NAME_PY + " like ?", new String[]{key_word,key_word});
	}
    
    public String searchCustomerIDByID(long myID){
		// myID is a long, so concatenating it into the SQL yields only digits; a matching row must
		// exist, since reading an empty cursor throws.
		Cursor cur1 = db.rawQuery(
				"select " + COLUMN_CUSTOMER_ID + " as cus_id from " + TABLE_CUSTOMER + " where " + COLUMN_ID
						+ "=" + myID, null);
		cur1.moveToFirst();
		String result = cur1.getString(0);
		cur1.close();
		return result;
	}
    
    private boolean isExistRow(String tableName,String condColName,String condColValue){
  		boolean ret = false;
  		String strwhere = condColName + "=?";
  		try{	
  			  // Any query error leaves ret false, so a failure reads as a missing row.
  			  cur = db.query(tableName, new String[]{"*"}, strwhere, new String[]{condColValue}, null, null, null);
  			  if(cur.moveToNext()){
  				  ret = true;
  			  }
  		}catch(Exception e){
  		}
  		
  		if(cur!=null){
  			cur.close();
  		}	  		
  		return ret;
  	}
}

/*
 * Stores push messages in a local SQLite table, filed per user. A lazily created singleton hands
 * out one shared SQLiteOpenHelper, built on first use from the first Context passed in, and every
 * public method opens the writable database through it. addPush writes rows in bulk, updatePush
 * changes their read status, deletePush removes one, and the two query methods read them back
 * newest first or count the unread ones, always filtered by the user id UserManager holds at that
 * moment.
 */
package com.wellebex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.medclientengine.object.PushData;
import com.medutilities.LogUtils;

import java.util.ArrayList;

/** 
 * @description ：数据库管理
 */

public class DBManager {

    private static final String LOG_TAG = DBManager.class.getSimpleName();
    /**
     * Static so all callers share one helper; it is set once under the class lock in getDBHelper
     * and never reset.
     */
    private static DBHelper mDBHelper = null;
  
    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, so the
     * singleton itself needs no explicit lock.
     */
    private static class SingletonHolder{
        public static final DBManager INSTANCE = new DBManager();
    }
  
    public static DBManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private DBManager(){
        
    }
  
    /**
     * Locks on DBManager.class so two threads calling at once cannot create two helpers; later
     * calls reuse the existing helper and ignore their context.
     */
    private DBHelper getDBHelper(Context context){
        synchronized(DBManager.class){
            if(mDBHelper == null){
                mDBHelper = new DBHelper(context);
            }
            return mDBHelper;
        }
    }
  
    private class DBHelper extends SQLiteOpenHelper { 
        public static final String PUSH_MSG_TABLE_NAME = "push_msg_table";
  
        private static final String DATABASE_NAME = "wellebex_hospital";
        /**
         * onCreate runs only when the database file does not exist yet; raising this number makes
         * SQLiteOpenHelper call onUpgrade, which here does nothing.
         */
        private static final int DB_VERSION = 1;
  
        public DBHelper(Context context){
            super(context,DATABASE_NAME,null,DB_VERSION);
        }
  
        @Override
        public void onCreate(SQLiteDatabase db) {
            // push_id is the primary key, so a message id can be stored only once; status holds 1
            // for read and 0 for unread, the values written by addPush and filtered on by
            // getMsgPushNoReadCount.
            String taskTable = "CREATE TABLE IF NOT EXISTS "
                    + PUSH_MSG_TABLE_NAME
                    + "("
                    + "push_id text primary key, user_id text not null, title text not null, time integer not null, "
            		+ "content text not null, image text, status integer not null, httpsUrl text, taskType integer not null, showTime text"
            		+ ")";
            db.execSQL(taskTable);
        }
  
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        }  
    }
    
    /** 
     * @description ：添加消息推送
     */
    public void addPush(Context context, ArrayList<PushData> listData) {
        SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
        
        try {
            // All inserts share one transaction; if an exception escapes, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row from this call.
            db.beginTransaction();
            
            for (int i = 0; i < listData.size(); i++) {
            	PushData psData = listData.get(i);
            	ContentValues values = new ContentValues();
            	values.put("push_id", psData.getId());
            	// The user id comes from the current session, not from PushData, so messages are
            	// filed under whoever is signed in when they are added.
            	values.put("user_id", UserManager.getUserId(context));
            	values.put("title", psData.getTitle());
            	values.put("time", psData.getTime());
            	values.put("content", psData.getContent());
            	values.put("image", psData.getImage());
            	values.put("status", psData.isRead() ? 1 : 0);
            	values.put("httpsUrl", psData.getUrl());
            	values.put("taskType", psData.getMsgType());
            	values.put("showTime", psData.getShowTime());
            	
            	// SQLiteDatabase.insert reports a failed row, such as a duplicate push_id, by
            	// returning -1 rather than throwing, so that row is skipped while the rest still
            	// commit.
            	db.insert(DBHelper.PUSH_MSG_TABLE_NAME, null, values);
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	LogUtils.logError(LOG_TAG, "addPush, exception:"+e.getLocalizedMessage()+";db="+db);

            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /** 
     * @description ：更新消息推送
     */
    public void updatePush(Context context, PushData psData) {
        SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
        if(db!=null){
        	ContentValues values = new ContentValues();
        	values.put("status", psData.isRead() ? 1 : 0);

        	// Only the status column changes. Rows are matched by the id as a string; if no row
        	// has that id, zero rows are updated and no error is raised.
        	String selection = "push_id=?";
        	String[] selectionArgs = { String.valueOf(psData.getId()) };
        	db.update(DBHelper.PUSH_MSG_TABLE_NAME, values, selection, selectionArgs);
        }else{
        	LogUtils.logError(LOG_TAG, "updatePush, db=null");
        }
    }
    
    /** 
     * @description ：删除一条消息推送
     */
    public void deletePush(Context context, PushData psData) {
        SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
        if(db!=null){
        	String selection = "push_id=?";
        	String[] selectionArgs = { String.valueOf(psData.getId()) };
        	// Removes at most one row, since push_id is the primary key.
        	db.delete(DBHelper.PUSH_MSG_TABLE_NAME, selection, selectionArgs);
        }else{
        	LogUtils.logError(LOG_TAG, "deletePush, db=null");
        }
    }

    /** 
     * @description ：查询消息推送
     */
    public ArrayList<PushData> queryMsgPushData(Context context){
    	SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    	ArrayList<PushData> listData = new ArrayList<PushData>();
    	try {
    		String[] selectionArgs = { UserManager.getUserId(context) };
    		// Selects only the current user's rows, newest first by time, and turns each cursor
    		// row into a PushData through its Cursor constructor.
    		Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, "user_id=?", selectionArgs, null, null, "time desc");
    		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop
    		// never runs and an empty list is returned.
    		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
    			PushData psData = new PushData(cursor);
    			listData.add(psData);
    		}
    		cursor.close();
    	} catch (Exception e) {
    		LogUtils.logError(LOG_TAG, "queryPush, exception:"+e.getLocalizedMessage()+";db="+db);

    		e.printStackTrace();
    	}
    	return listData;
    }
    
    
    /** 
     * @description ：得到消息推送没有已读的总数
     */
    public int getMsgPushNoReadCount(Context context) {
    	SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    	int count=0;

    	try {
    		String selection = "user_id=? and status=0";
    		String[] selectionArgs = { UserManager.getUserId(context) };
    		// Counts the current user's rows with status 0, e.g. three stored messages with one
    		// marked read give 2; any exception leaves the result at 0.
    		Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, selection, selectionArgs, null, null, null);
    		count = cursor.getCount();
    		
    		cursor.close();
    	} catch (Exception e) {
    		LogUtils.logError(LOG_TAG, "getPushNoReadCount, exception:"+e.getLocalizedMessage()+";db="+db);
    		e.printStackTrace();
    	}
    	return count;
    }

	
}

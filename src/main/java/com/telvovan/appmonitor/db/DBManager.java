/*
 * Stores captured network-request records in the table DBHelper defines and reads them back for
 * reporting. A single lazily built instance, reached through getInstance, owns one DBHelper. Every
 * public method is synchronized on that instance: it opens the database, runs one insert, query or
 * delete, and closes it again. queryNetworkInfo and queryErrorNetworkInfo rebuild whole rows into
 * NetListInfo objects, newest first. queryNetTookInfo returns per-URL timing aggregates for
 * UploadUtil's composite report, and deleteNetworkInfo empties the table after a successful
 * network error upload. Exceptions are printed and swallowed, so callers see an empty or partial
 * list, or nothing written.
 */
package com.telvovan.appmonitor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.model.CompositeInfo;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * This is the only helper for appmonitor.db. Since every method is synchronized, only one of
     * them uses it at a time.
     */
    private DBHelper helper;

    /**
     * This runs once, on the first getInstance call, and reads Monitor.getContext() at that
     * moment. The monitor's context has to be available before any database use.
     */
    private DBManager() {
        helper = new DBHelper(Monitor.getContext());
    }

    //单例模式
    public static DBManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, on the first access from
     * getInstance. Class initialization guarantees that happens once, even across threads.
     */
    private static class SingletonInstance {
        private static final DBManager INSTANCE = new DBManager();
    }

    /**
     * Maps each NetListInfo getter onto its column and inserts one row. The id column is left out
     * so SQLite assigns the next autoincrement value, which the queries below sort on.
     */
    public synchronized void addNetworkInfo(NetListInfo info) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();//获取可写的数据库
            ContentValues values = new ContentValues();
            values.put(DBHelper.FILED_USER_ID, info.getUserId());
            values.put(DBHelper.FILED_USE_TIME, info.getUseTime());
            values.put(DBHelper.FILED_NETWORK_STATUS, info.getNetworkStatus());
            values.put(DBHelper.FILED_APP_VERSION, info.getVersion());
            values.put(DBHelper.FILED_START_TIME, info.getStartDateString());
            values.put(DBHelper.FILED_END_TIME, info.getEndDateString());
            // DBManager.queryNetTookInfo averages this value and filters it against 20000.
            values.put(DBHelper.FILED_TOOK_TIME, info.getResponseTime());
            values.put(DBHelper.FILED_REQUEST_URL, info.getRequestURLString());
            values.put(DBHelper.FILED_RELATIVE_URL, info.getRelativeURLString());
            values.put(DBHelper.FILED_REQUEST_TIMEOUT, info.getRequestTimeoutInterval());
            values.put(DBHelper.FILED_REQUEST_METHOD, info.getRequestHTTPMethod());
            values.put(DBHelper.FILED_REQUEST_HEADER_FIELDS, info.getRequestAllHTTPHeaderFields());
            values.put(DBHelper.FILED_REQUEST_BODY, info.getRequestHTTPBody());
            values.put(DBHelper.FILED_RESPONSE_MIME_TYPE, info.getResponseMIMEType());
            values.put(DBHelper.FILED_RESPONSE_CONTENT_LENGTH, info.getResponseExpectedContentLength());
            values.put(DBHelper.FILED_RESPONSE_ENCODING_NAME, info.getResponseTextEncodingName());
            values.put(DBHelper.FILED_RESPONSE_SUGGESTED_FILENAME, info.getResponseSuggestedFilename());
            values.put(DBHelper.FILED_RESPONSE_STATUS_CODE, info.getResponseStatusCode());
            values.put(DBHelper.FILED_RESPONSE_HEADER_FIELDS, info.getResponseAllHeaderFields());
            values.put(DBHelper.FILED_RESPONSE_DATA, info.getReceiveJSON());
            // insert returns -1 instead of throwing when the row is rejected, so a failed insert
            // passes without notice.
            db.insert(DBHelper.TABLE_NAME_NETWORK, null, values);
            // Closing here means the next method reopens the database through the helper.
            db.close();
        } catch (Exception e) {
            // Any exception, whether from a getter or from opening the database, is only printed.
            // The record is lost and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Returns at most limit rows, newest first. limit is raw SQL LIMIT text: "20" yields the 20
     * highest ids, and null returns every row.
     */
    public synchronized List<NetListInfo> queryNetworkInfo(String limit) {
        List<NetListInfo> networkList = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // A null projection selects all columns, and there is no where, group or having
            // clause.
            Cursor cursor = db.query(DBHelper.TABLE_NAME_NETWORK, null, null, null, null, null, DBHelper.FILED_ID + " desc", limit);
            // The cursor starts before the first row, so an empty table skips the loop and the
            // method returns an empty list.
            while (cursor.moveToNext()) {
                NetListInfo info = new NetListInfo();
                info.setUserId(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_USER_ID)));
                info.setUseTime(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_USE_TIME)));
                info.setNetworkStatus(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_NETWORK_STATUS)));
                info.setVersion(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_APP_VERSION)));
                info.setStartDateString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_START_TIME)));
                info.setEndDateString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_END_TIME)));
                // took_time is stored as INTEGER but read with getString, which returns its
                // decimal text; a stored 350 comes back as "350".
                info.setResponseTime(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_TOOK_TIME)));
                info.setRequestURLString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_URL)));
                info.setRelativeURLString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RELATIVE_URL)));
                info.setRequestTimeoutInterval(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_TIMEOUT)));
                info.setRequestHTTPMethod(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_METHOD)));
                info.setRequestAllHTTPHeaderFields(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_HEADER_FIELDS)));
                info.setRequestHTTPBody(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_BODY)));
                info.setResponseMIMEType(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_MIME_TYPE)));
                info.setResponseExpectedContentLength(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_CONTENT_LENGTH)));
                info.setResponseTextEncodingName(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_ENCODING_NAME)));
                info.setResponseSuggestedFilename(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_SUGGESTED_FILENAME)));
                info.setResponseStatusCode(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_STATUS_CODE)));
                info.setResponseAllHeaderFields(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_HEADER_FIELDS)));
                info.setReceiveJSON(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_DATA)));
                networkList.add(info);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is never null. If a read throws partway through, the caller gets the rows
        // added before the exception, possibly none.
        return networkList;
    }

    /**
     * Uses the same row mapping as queryNetworkInfo, but with no limit and only for rows whose
     * status code is not "200".
     */
    public synchronized List<NetListInfo> queryErrorNetworkInfo() {
        List<NetListInfo> networkList = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // response_status_code is TEXT, so the test compares against the string "200". A
            // stored "404" or "500" matches. A NULL status code does not, because NULL != '200' is
            // not true in SQL.
            Cursor cursor = db.query(DBHelper.TABLE_NAME_NETWORK, null, DBHelper.FILED_RESPONSE_STATUS_CODE + " != ?", new String[]{"200"}, null, null, DBHelper.FILED_ID + " desc");
            while (cursor.moveToNext()) {
                NetListInfo info = new NetListInfo();
                info.setUserId(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_USER_ID)));
                info.setUseTime(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_USE_TIME)));
                info.setNetworkStatus(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_NETWORK_STATUS)));
                info.setVersion(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_APP_VERSION)));
                info.setStartDateString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_START_TIME)));
                info.setEndDateString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_END_TIME)));
                info.setResponseTime(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_TOOK_TIME)));
                info.setRequestURLString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_URL)));
                info.setRelativeURLString(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RELATIVE_URL)));
                info.setRequestTimeoutInterval(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_TIMEOUT)));
                info.setRequestHTTPMethod(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_METHOD)));
                info.setRequestAllHTTPHeaderFields(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_HEADER_FIELDS)));
                info.setRequestHTTPBody(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_REQUEST_BODY)));
                info.setResponseMIMEType(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_MIME_TYPE)));
                info.setResponseExpectedContentLength(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_CONTENT_LENGTH)));
                info.setResponseTextEncodingName(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_ENCODING_NAME)));
                info.setResponseSuggestedFilename(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_SUGGESTED_FILENAME)));
                info.setResponseStatusCode(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_STATUS_CODE)));
                info.setResponseAllHeaderFields(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_HEADER_FIELDS)));
                info.setReceiveJSON(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RESPONSE_DATA)));
                networkList.add(info);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkList;
    }

    /**
     * Builds one NetworkBean per relative URL, holding its average took_time and request count
     * over successful requests.
     */
    public synchronized List<CompositeInfo.NetworkBean> queryNetTookInfo() {
        List<CompositeInfo.NetworkBean> netTookList = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Groups by relative_url and keeps only rows with status "200" and took_time below
            // 20000. Because took_time has INTEGER affinity, SQLite turns the bound "20000" into a
            // number before comparing. Example: three "200" rows for one URL with 100, 200 and
            // 30000 give count 2 and average 150, since the 30000 row is filtered out first.
            Cursor cursor = db.query(DBHelper.TABLE_NAME_NETWORK, new String[]{DBHelper.FILED_RELATIVE_URL, "avg(" + DBHelper.FILED_TOOK_TIME + ")", "count(1)"}, DBHelper.FILED_RESPONSE_STATUS_CODE + " = ? and " + DBHelper.FILED_TOOK_TIME + " < ?", new String[]{"200", "20000"}, DBHelper.FILED_RELATIVE_URL, null, null);
            while (cursor.moveToNext()) {
                CompositeInfo.NetworkBean netTookInfo = new CompositeInfo.NetworkBean();
                netTookInfo.setUrl(cursor.getString(cursor.getColumnIndex(DBHelper.FILED_RELATIVE_URL)));
                // The column label is the literal expression text, so it must match the projection
                // built from FILED_TOOK_TIME. Otherwise getColumnIndex returns -1 and the read
                // throws into the catch. avg yields a real, which is read as text and passed to
                // MonitorUtil.formatSeconds.
                netTookInfo.setResponseTime(MonitorUtil.formatSeconds(cursor.getString(cursor.getColumnIndex("avg(took_time)"))));
                // count(1) counts the filtered rows in each group and is passed on as text.
                netTookInfo.setRequestCount(cursor.getString(cursor.getColumnIndex("count(1)")));
                netTookList.add(netTookInfo);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netTookList;
    }

    public synchronized void deleteNetworkInfo() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A null where clause deletes every row but keeps the table. With AUTOINCREMENT the id
            // counter is not reset, so later ids keep rising.
            db.delete(DBHelper.TABLE_NAME_NETWORK, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Defines the one SQLite table that holds a row for each recorded network request, and creates it
 * inside the app's appmonitor.db file. DBManager opens the database through this helper and uses
 * the package-private column constants. Renaming a constant here therefore changes both the schema
 * and every query. onUpgrade rebuilds the table by calling onCreate after dropping it, so an
 * upgrade discards the existing rows.
 */
package com.telvovan.appmonitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "appmonitor.db";
    /**
     * When this number is raised, SQLiteOpenHelper calls onUpgrade on the next open of any
     * database created with a lower number, and that wipes the table.
     */
    private static final int DB_VERSION = 3;
    /**
     * DBManager reads this table name for every insert, query and delete.
     */
    static final String TABLE_NAME_NETWORK = "network_table";

    /**
     * DBManager uses these column names because it sits in the same package.
     * DBManager.queryNetTookInfo also hard-codes the label "avg(took_time)", which must stay in
     * step with FILED_TOOK_TIME.
     */
    static final String FILED_ID = "id";
    static final String FILED_USER_ID = "user_id";
    static final String FILED_USE_TIME = "use_time";
    static final String FILED_NETWORK_STATUS = "network_status";
    static final String FILED_APP_VERSION = "app_version";
    static final String FILED_START_TIME = "start_time";
    static final String FILED_END_TIME = "end_time";
    static final String FILED_TOOK_TIME = "took_time";
    static final String FILED_REQUEST_URL = "request_url";
    static final String FILED_RELATIVE_URL = "relative_url";
    static final String FILED_REQUEST_TIMEOUT = "request_timeout";
    static final String FILED_REQUEST_METHOD = "request_method";
    static final String FILED_REQUEST_HEADER_FIELDS = "request_header_fields";
    static final String FILED_REQUEST_BODY = "request_body";
    static final String FILED_RESPONSE_MIME_TYPE = "response_mime_type";
    static final String FILED_RESPONSE_CONTENT_LENGTH = "response_content_length";
    static final String FILED_RESPONSE_ENCODING_NAME = "response_encoding_name";
    static final String FILED_RESPONSE_SUGGESTED_FILENAME = "response_suggested_filename";
    static final String FILED_RESPONSE_STATUS_CODE = "response_status_code";
    static final String FILED_RESPONSE_HEADER_FIELDS = "response_header_fields";
    static final String FILED_RESPONSE_DATA = "response_data";


    /**
     * This only records the file name and version. SQLiteOpenHelper creates or upgrades the file
     * on the first getWritableDatabase or getReadableDatabase call.
     */
    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id and took_time is TEXT. Status codes, content lengths and timeouts
        // are therefore stored and compared as strings.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(TABLE_NAME_NETWORK);
        stringBuilder.append(" (");
        // AUTOINCREMENT ids are never reused, so DBManager's "id desc" ordering lists the newest
        // inserts first.
        stringBuilder.append(FILED_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuilder.append(FILED_USER_ID).append(" TEXT,");
        stringBuilder.append(FILED_USE_TIME).append(" TEXT,");
        stringBuilder.append(FILED_NETWORK_STATUS).append(" TEXT,");
        stringBuilder.append(FILED_APP_VERSION).append(" TEXT,");
        stringBuilder.append(FILED_START_TIME).append(" TEXT,");
        stringBuilder.append(FILED_END_TIME).append(" TEXT,");
        // Because took_time is INTEGER, DBManager.queryNetTookInfo can average it and compare it
        // numerically.
        stringBuilder.append(FILED_TOOK_TIME).append(" INTEGER,");
        stringBuilder.append(FILED_REQUEST_URL).append(" TEXT,");
        stringBuilder.append(FILED_RELATIVE_URL).append(" TEXT,");
        stringBuilder.append(FILED_REQUEST_TIMEOUT).append(" TEXT,");
        stringBuilder.append(FILED_REQUEST_METHOD).append(" TEXT,");
        stringBuilder.append(FILED_REQUEST_HEADER_FIELDS).append(" TEXT,");
        stringBuilder.append(FILED_REQUEST_BODY).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_MIME_TYPE).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_CONTENT_LENGTH).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_ENCODING_NAME).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_SUGGESTED_FILENAME).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_STATUS_CODE).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_HEADER_FIELDS).append(" TEXT,");
        stringBuilder.append(FILED_RESPONSE_DATA).append(" TEXT)");
        // IF NOT EXISTS makes this statement do nothing when the table is already present.
        db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upward version change drops the table with all recorded requests and then rebuilds
        // the current schema, with no data migrated.
        db.execSQL("drop table if exists " + TABLE_NAME_NETWORK);
        onCreate(db);
    }

}

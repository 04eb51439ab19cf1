/*
 * Opens the SDK's SQLite file through ORMLite and makes sure its three tables exist. DB_NAME is
 * also what DatabaseManager uses to find the file and measure its size.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.EventData;
import com.tortatix.dfga.sdk.net.SdkLogger;

import java.sql.SQLException;

/**
 * The event database: the events waiting for upload, the app SDK's events and the device row.
 */
final class EventDbHelper extends OrmLiteSqliteOpenHelper {

    static final String DB_NAME = "dfga_event.db";

    private static final int DB_VERSION = 1;

    EventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists lets onUpgrade rerun this: tables already there are kept as they are,
            // with their rows.
            TableUtils.createTableIfNotExists(connectionSource, Event.class);
            TableUtils.createTableIfNotExists(connectionSource, EventData.class);
            TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
        } catch (SQLException e) {
            SdkLogger.error(e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}

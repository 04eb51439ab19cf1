/*
 * Wraps the SDK's single ORMLite database in one lazily opened instance. Every public method first
 * runs getEventDao, which opens EventDbHelper once and builds the four data access objects
 * together, then works on one of the three tables. No call throws: failures are logged and become
 * 0, false or null. init checks the file size and the row count, and may start one background
 * thread. That thread records the keys of the rows about to go, deletes them and reports the
 * outcome, while the shared writable flag makes insertEvent drop new events.
 */
package com.tortatix.dfga.sdk.upload;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.tortatix.dfga.sdk.core.ErrorReporter;
import com.tortatix.dfga.sdk.core.store.DeletedKeyStore;
import com.tortatix.dfga.sdk.model.DeviceInfo;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.model.EventData;
import com.tortatix.dfga.sdk.net.SdkLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event database of the SDK (ORMLite): events waiting for upload, the app SDK's events and
 * the device row. It opens on first use with the application context.
 */
public class DatabaseManager {

    /**
     * Null until the first getEventDao call, which sets every DAO field below in the same block.
     */
    private EventDbHelper helper;
    private EventDao eventDao;
    private RuntimeExceptionDao<Event, Long> eventRows;
    private RuntimeExceptionDao<EventData, Long> eventDataDao;
    private RuntimeExceptionDao<DeviceInfo, Long> deviceDao;
    private Context context;

    /**
     * Cleared while init's trim deletes old events; no event is inserted meanwhile.
     */
    private volatile boolean writable = true;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so that two threads making the first call cannot open two helpers; later calls
     * only return eventDao. Methods that use eventRows, eventDataDao or deviceDao call it and
     * ignore its result, just so those fields are set.
     */
    private synchronized EventDao getEventDao(Context context) {
        if (helper == null) {
            this.context = context.getApplicationContext();
            helper = new EventDbHelper(this.context);
            eventDao = new EventDao(helper);
            eventRows = helper.getRuntimeExceptionDao(Event.class);
            eventDataDao = helper.getRuntimeExceptionDao(EventData.class);
            deviceDao = helper.getRuntimeExceptionDao(DeviceInfo.class);
        }
        return eventDao;
    }

    /**
     * Opens the database. When its file is larger than dbSize MB, or it holds
     * Limitation.MAX_EVENT_COUNT events, the oldest half of the events is deleted in the
     * background and their keys are counted in DeletedKeyStore.
     */
    public void init(Context context, int dbSize) {
        // Started before the open, so timeCost covers opening the database and counting its rows,
        // not the trim itself.
        final long start = System.currentTimeMillis();
        getEventDao(context);
        final File dbFile = this.context.getDatabasePath(EventDbHelper.DB_NAME);
        // A failed count comes back as 0, which leaves the file size as the only trigger.
        final long rawCount = countEvents(context);
        // The int dbSize is widened by the long factors before the multiplication, so a large MB
        // value cannot overflow; for example, dbSize 10 gives 10485760 bytes.
        if (dbFile.length() <= dbSize * 1024L * 1024L && rawCount < Limitation.MAX_EVENT_COUNT) {
            return;
        }
        // Deletes at least half, and enough to end below the limit. For example, 12000 rows give
        // max(6000, 2001) = 6000, and 30000 rows give max(15000, 20001) = 20001, which leaves
        // 9999. A large file with 0 rows gives 0.
        final long deleteCount = Math.max(rawCount / 2, rawCount - Limitation.MAX_EVENT_COUNT + 1);
        final long timeCost = System.currentTimeMillis() - start;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                // Cleared before the trimming and set again after it, bracketing the cleanup.
                writable = false;
                // Must run before deleteOldEvents, because it reads the same rows to count their
                // keys and those rows are gone afterwards.
                countDeletedKeys(deleteCount);
                deleteOldEvents(DatabaseManager.this.context, deleteCount);
                long eventSize = countEvents(DatabaseManager.this.context);
                // Result is true only if trimming brought the stored count under
                // Limitation.MAX_EVENT_COUNT.
                if (eventSize < Limitation.MAX_EVENT_COUNT) {
                    result = true;
                }
                SdkLogger.error("dbmax, result = " + result + ", eventSize = " + eventSize);
                // Runs while writable is still false, so inserts keep being dropped until the
                // report has been handed over.
                reportTrim(timeCost, dbFile, rawCount, deleteCount, result);
                writable = true;
            }
        }, "DfgaDb-Trim").start();
    }

    /**
     * Tallies how many of the rows to delete carry each event key, so keys a, b, a give a=2 and
     * b=1, and adds each tally to DeletedKeyStore. A failed query is logged, and whatever was
     * tallied before it is still stored.
     */
    private void countDeletedKeys(long deleteCount) {
        Map<String, Integer> keys = new HashMap<>();
        try {
            for (Event event : eventDao.queryOldest(deleteCount)) {
                Integer count = keys.get(event.getEventKey());
                keys.put(event.getEventKey(), count == null ? 1 : count + 1);
            }
        } catch (Exception e) {
            SdkLogger.error(e.toString());
        }
        for (Map.Entry<String, Integer> entry : keys.entrySet()) {
            // HashMap allows a null key, and String.valueOf turns it into the text "null" instead
            // of passing null on.
            DeletedKeyStore.add(context, String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /**
     * dbSize is the file length read now, after the delete, while rawCount and deleteCount are
     * figures from before it.
     */
    private void reportTrim(long timeCost, File dbFile, long rawCount, long deleteCount, boolean result) {
        Map<String, String> params = new HashMap<>();
        params.put("timeCost", String.valueOf(timeCost));
        params.put("dbSize", String.valueOf(dbFile.length()));
        params.put("rawCount", String.valueOf(rawCount));
        params.put("deleteCount", String.valueOf(deleteCount));
        params.put("result", String.valueOf(result));
        ErrorReporter.reportError(context, "dbmax", params);
    }

    /**
     * Returns false without touching the database while a trim runs; otherwise it returns true
     * only when the DAO's insert result is non-null.
     */
    public boolean insertEvent(Context context, Event event) {
        if (!writable) {
            SdkLogger.error("database is trimming, event dropped: " + event.getEventKey());
            return false;
        }
        try {
            return getEventDao(context).insertEvent(event) != null;
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return false;
        }
    }

    public long countEvents(Context context) {
        try {
            return getEventDao(context).countEvents();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return 0;
        }
    }

    public long countEvents(Context context, String type) {
        try {
            return getEventDao(context).countEventsByType(type);
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return 0;
        }
    }

    public long getEventCount(Context context, String type) {
        return countEvents(context, type);
    }

    /**
     * Events of the given source type ("ref2").
     */
    public long getRecordCount(Context context, int sourceType) {
        try {
            getEventDao(context);
            // Compares the ref2 column with the number as text; SelectArg binds the value as a
            // query argument instead of pasting it into the SQL.
            return eventRows.queryBuilder().where().eq("ref2", new SelectArg(String.valueOf(sourceType))).countOf();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return 0;
        }
    }

    /**
     * Returns null on failure, unlike an empty result, so callers must check for it.
     */
    public List<Event> queryEvents(Context context, long limit, String type) {
        try {
            return getEventDao(context).queryByType(limit, type);
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return null;
        }
    }

    public boolean deleteEvents(Context context, List<Event> events) {
        try {
            // True only when every listed row was deleted; a null list ends in the catch and gives
            // false.
            return getEventDao(context).deleteEvents(events) == events.size();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return false;
        }
    }

    public void deleteOldEvents(Context context, long count) {
        try {
            getEventDao(context).deleteOldEvents(count);
        } catch (Exception e) {
            SdkLogger.error(e.toString());
        }
    }

    public long countEventsByType(Context context, String type) {
        try {
            getEventDao(context);
            return eventDataDao.queryBuilder().where().eq("type", new SelectArg(type)).countOf();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return 0;
        }
    }

    public List<EventData> queryEventsByType(Context context, long limit, String type) {
        try {
            getEventDao(context);
            // Sorted by ascending id, so the lowest ids of that type come first, at most limit of
            // them.
            return eventDataDao.queryBuilder().orderBy("id", true).limit(limit).where().eq("type", new SelectArg(type)).query();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return null;
        }
    }

    public boolean deleteEventsByType(Context context, List<EventData> events) {
        try {
            getEventDao(context);
            // False whenever fewer rows were deleted than listed.
            return eventDataDao.delete(events) == events.size();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return false;
        }
    }

    public DeviceInfo getFirstDevice(Context context) {
        try {
            getEventDao(context);
            // The row with the lowest id, or null when the table is empty or the query fails.
            return deviceDao.queryBuilder().orderBy("id", true).queryForFirst();
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return null;
        }
    }

    public boolean insertDevice(Context context, DeviceInfo deviceInfo) {
        try {
            getEventDao(context);
            return deviceDao.create(deviceInfo) == 1;
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return false;
        }
    }

    public boolean updateDevice(Context context, DeviceInfo deviceInfo, long id) {
        try {
            getEventDao(context);
            // update writes by id, so the id passed through setId picks the row; the result is
            // true when exactly one row changed.
            return deviceDao.update(deviceInfo.setId(id)) == 1;
        } catch (Exception e) {
            SdkLogger.error(e.toString());
            return false;
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, when getInstance first touches this class, with
     * no lock.
     */
    private static class Holder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}

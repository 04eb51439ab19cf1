/*
 * Wraps an ORMLite RuntimeExceptionDao for Event rows and offers lowest-id queries, per-type
 * queries and counts, single inserts, and deletes. Deletes can take a list, a single event or an
 * id threshold. deleteOldEvents depends on queryOldest to find the lowest id before it issues raw
 * SQL.
 */
package com.tortatix.dfga.sdk.upload;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.dfga.sdk.model.Event;
import com.tortatix.dfga.sdk.net.SdkLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class EventDao{

    private RuntimeExceptionDao<Event, Long> dao;

    EventDao(EventDbHelper helper) {
        if (dao == null) {
            dao = helper.getRuntimeExceptionDao(Event.class);
        }
    }

    List<Event> queryOldest(Long count) throws SQLException {
        List<Event> events = null;
        QueryBuilder<Event, Long> queryBuilder = dao.queryBuilder();
        // Ascending id order combined with the limit returns the count rows with the smallest ids.
        queryBuilder.orderBy("id", true);
        queryBuilder.limit(count);
        events = queryBuilder.query();
        return events;
    }

    List<Event> queryByType(Long count, String type) throws SQLException {
        List<Event> events = null;
        QueryBuilder<Event, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("type", type);
        queryBuilder.orderBy("id", true);
        queryBuilder.limit(count);
        events = queryBuilder.query();
        return events;
    }

    Event insertEvent(final Event event) throws Exception {
        // createIfNotExists runs inside ORMLite's batch-task wrapper and returns the existing row
        // instead of inserting when one with the same id is already stored.
        return dao.callBatchTasks(new Callable<Event>() {
            @Override
            public Event call() throws Exception {
                return dao.createIfNotExists(event);
            }
        });
    }

    long countEvents() throws Exception {
        return dao.countOf();
    }

    long countEventsByType(String type) throws Exception {
        // setCountOf turns the prepared statement into a count query, so countOf returns the
        // number of rows matching the type.
        PreparedQuery<Event> preparedQuery = dao.queryBuilder().setCountOf(true).where().
                eq("type", type).prepare();
        return dao.countOf(preparedQuery);
    }

    int deleteEvents(List<Event> events) {
        return dao.delete(events);
    }

    /**
     * Deletes every row whose id is below the lowest id plus count. For example, a lowest id of
     * 100 and a count of 20 give a threshold of 120, which removes ids 100 to 119.
     */
    void deleteOldEvents(long count) {
        Event topEvent = null;
        try {
            List<Event> topEvents = queryOldest(1L);
            if (topEvents != null && topEvents.size() > 0) {
                topEvent = topEvents.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SdkLogger.error(e.toString());
        }
        // When the table is empty or the query failed, the threshold is built from the id of a
        // newly constructed Event.
        if (topEvent == null) {
            topEvent = new Event();
        }
        SdkLogger.debug("dbmax, topEvent = " + topEvent.getId());
        String sql = "delete from event where id < " + (topEvent.getId() + count);
        SdkLogger.error("dbmax, count = " + count + ", sql = " + sql);
        dao.executeRaw(sql);
    }

    int deleteEvent(Event event) {
        // A null event is never sent to the database; the method returns -1 instead.
        return event != null ?  dao.delete(event) : -1;
    }
}

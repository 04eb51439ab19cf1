/*
 * The constants carry no data; what DEFAULT selects, and how each constant maps to an endpoint, is
 * decided by the code that switches on them.
 */
package com.tortatix.dfga.sdk.service;

/**
 * What an upload run sends: the client events (/rc), the monitor events (/rcwarn), or both.
 * CLIENT_OR_MONITOR is the schedule of both types on their own intervals.
 */
public enum ServiceAction {
    DEFAULT,
    CLIENT,
    MONITOR,
    CLIENT_AND_MONITOR,
    CLIENT_OR_MONITOR
}

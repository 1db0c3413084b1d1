/*
 * Stand-in for the update service SDK's event kinds (com.lenovo.lps.sus.EventType, not available):
 * the values its callers switch on.
 */
package com.lenovo.lps.sus;

public enum EventType {
    SUS_QUERY_RESP,
    SUS_DOWNLOADSTART,
    SUS_DOWNLOADPROGRESS,
    SUS_DOWNLOADCOMPLETE,
    SUS_FAIL_DOWNLOAD_EXCEPTION,
    SUS_FAIL_NETWORKUNAVAILABLE,
    SUS_FAIL_INSUFFICIENTSTORAGESPACE,
    SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST,
}

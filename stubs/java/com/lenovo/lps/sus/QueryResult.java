/*
 * Stand-in for the update service SDK's query answer (com.lenovo.lps.sus.QueryResult, not
 * available): the fields that the about screens read.
 */
package com.lenovo.lps.sus;

public class QueryResult {
    /** SUCCESS, LATESTVERSION, NOTFOUND or EXCEPTION. */
    public String resultion;
    public int verCode;
    public String verName;
    public String fileName;
    public String updateDesc;
    public boolean forceUpdate;
    public long newFullPKGSize;
    public long downloadPKGRealSize;
    public boolean bPatchUpdateEnableFlag;
}

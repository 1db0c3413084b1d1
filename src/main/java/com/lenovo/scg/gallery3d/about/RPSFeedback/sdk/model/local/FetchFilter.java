/*
 * Carries the criteria for fetching messages: a starting message ID, a result limit, two time
 * bounds, a field and value to match, and environment attributes to match. The setters for the
 * limit and the time bounds validate their input and report rejection through their boolean
 * result, leaving the old value in place. The other setters accept anything, including null.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

public class FetchFilter {

    public enum MatchEnvironment {
        DEVICE_MODEL, MANUFACTURER, VER_CODE, VER_NAME, BUILD_VERSION, BASEBAND_VERSION, CHANNEL,
    }

    public enum MatchField {
        TITLE, BODY, LABEL
    }

    private String fromMessageID;
    /**
     * The default limit is the upper bound that setLimit accepts.
     */
    private int limit = 100;
    private long timeLimitFar;
    private long timeLimitNear;
    private MatchField matchField;
    private String matchValue;
    private MatchEnvironment[] matchEnvironment;

    public String getFromMessageID() {
        return fromMessageID;
    }

    public int getLimit() {
        return limit;
    }

    public MatchEnvironment[] getMatchEnvironment() {
        return matchEnvironment;
    }

    public MatchField getMatchField() {
        return matchField;
    }

    public String getMatchValue() {
        return matchValue;
    }

    public long getTimeLimitFar() {
        return timeLimitFar;
    }

    public long getTimeLimitNear() {
        return timeLimitNear;
    }
    public void setFromMessageID(String fromMessageID) {
        this.fromMessageID = fromMessageID;
    }
    /**
     * Accepts 1 to 100 inclusive; for example, 0 or 101 returns false and the limit stays as it
     * was.
     */
    public boolean setLimit(int limit) {
        if (limit > 100 || limit < 1) {
            return false;
        }
        this.limit = limit;
        return true;
    }
    public void setMatchEnvironment(MatchEnvironment[] matchEnvironment) {
        this.matchEnvironment = matchEnvironment;
    }

    public void setMatchField(MatchField matchField) {
        this.matchField = matchField;
    }

    public void setMatchValue(String matchValue) {
        this.matchValue = matchValue;
    }

    /**
     * Values below 1 are rejected, so a bound that is never set stays 0.
     */
    public boolean setTimeLimitFar(long timeLimitFar) {
        if (timeLimitFar < 1) {
            return false;
        }
        this.timeLimitFar = timeLimitFar;
        return true;
    }

    public boolean setTimeLimitNear(long timeLimitNear) {
        if (timeLimitNear < 1) {
            return false;
        }
        this.timeLimitNear = timeLimitNear;
        return true;
    }

}

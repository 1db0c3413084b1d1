package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnQueryMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.ServerFetchFilter;

/**
 * class the model of query message
 */
public class DispatchQueryMessageModel {
    private ServerFetchFilter.FetchType fetchType;
    private FetchFilter filter = new FetchFilter();
    private String messageID;
    private Header.Mode mode;
    private String user = "";
    private OnQueryMessageListener listener = null;

    /**
     * USER enum
     */
    public enum USER {
        ALL, OWN;
    }

    /**
     * @return the fetchType
     */
    public ServerFetchFilter.FetchType getFetchType() {
        return fetchType;
    }

    /**
     * @return the filter
     */
    public FetchFilter getFilter() {
        return filter;
    }

    /**
     * @return the messageID
     */
    public String getMessageID() {
        return messageID;
    }

    /**
     * @return the mode
     */
    public Header.Mode getMode() {
        return mode;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return this.user;
    }

    /**
     * @param fetchType the fetchType to set
     */
    public void setFetchType(ServerFetchFilter.FetchType fetchType) {
        this.fetchType = fetchType;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(FetchFilter filter) {
        this.filter = filter;
    }

    /**
     * @param messageID the messageID to set
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(Header.Mode mode) {
        this.mode = mode;
    }

    /**
     * @param user the user to set
     */
    public void setUser(USER user) {
        this.user = user.name();
    }

    /**
     * @return the listener
     */
    public OnQueryMessageListener getListener() {
        return listener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(OnQueryMessageListener listener) {
        this.listener = listener;
    }
}

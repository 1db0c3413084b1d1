/*
 * Callback interface marking the start, continuation and end of a user interaction.
 */
package com.lenovo.scg.ui;

//user operation listener
public interface UserInteractionListener {
    public void onUserInteractionBegin();
    public void onUserInteraction();
    public void onUserInteractionEnd();
};

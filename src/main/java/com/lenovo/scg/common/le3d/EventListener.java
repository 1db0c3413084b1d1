package com.lenovo.scg.common.le3d;

/** UI listener, user can get the events from the pressed view
 *
 */
public interface EventListener {
    /*
     * @param view pressed view
     *             invoked when view is pressed
     */
    public void onPressDown(Le3dView view);
    /*
     * @param view pressed view
     *             invoked when view is clicked
     */
    public void onClick(Le3dView view);
    /*
     * @param view pressed view
     *             invoked when view is raised
     */
    public void onPressUp(Le3dView view);

}

/*
 * Holds the action strings for entering and exiting video as constants.
 */
package com.lenovo.scg.camera;

public class SCGIntent {
    public static final String ENTERVIDEO = "com.lenovo.scg.camera.ENTERVIDEO";
    public static final String EXITVIDEO = "com.lenovo.scg.camera.EXITVIDEO";
}

/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.lenovo.minicamera.camera.hardware;

public class MiniCameraDisabledException extends Exception {}

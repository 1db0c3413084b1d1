/*
 * Checked exception type carrying no message or cause.
 */
package com.lenovo.scg.camera;

public class CameraDisabledException extends Exception {
}

/*
 * Checked exception with no members of its own; callers tell it apart only by type.
 */
package com.lenovo.scg.burstcapture;

public class BurstCameraDisabledException extends Exception {
}

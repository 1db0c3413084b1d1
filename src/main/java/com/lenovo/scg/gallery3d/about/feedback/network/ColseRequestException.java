/*
 * Checked exception that the request tasks report as cancellation (-3).
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

public class ColseRequestException extends Exception {

	private static final long serialVersionUID = 1L;

}

package com.lenovo.scg.ui;

/**
 * What the photo page hands to the album page it goes back to (through the transition store,
 * as "resume_animation") so that the album can start from the picture that was shown.
 */
public class PhotoFallbackEffect {
}

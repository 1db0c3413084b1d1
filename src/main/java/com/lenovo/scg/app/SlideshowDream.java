/*
 * Forwards to a viewer of external image media with the slideshow and dream extras set, copying
 * this activity's intent flags, and then finishes.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

public class SlideshowDream extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_VIEW,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra("slideshow", true)
                .putExtra("dream", true)
                .setFlags(getIntent().getFlags());
        startActivity(intent);

        // Finishes right after starting the viewer, so this activity shows no screen of its own.
        finish();
    }
}

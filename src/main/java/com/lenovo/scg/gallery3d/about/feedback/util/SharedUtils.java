/*
 * Builds a send intent for text alone or for text with picture files, and opens the system chooser
 * on it.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a text with its pictures through another app.
 */
public final class SharedUtils {
    private SharedUtils() {
    }

    public static void share(Context context, String text, List<String> images) {
        Intent intent;
        // A null or empty list sends plain text; otherwise every path becomes a file Uri in
        // EXTRA_STREAM on a multiple-send intent, even when there is only one picture.
        if (images == null || images.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path : images) {
                uris.add(Uri.fromFile(new File(path)));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}

/*
 * Stand-in for the Taobao SDK's image loader (android.taobao.imagebinder.ImageBinder): loads the
 * picture at a URL off the main thread and shows it in the view.
 */
package android.taobao.imagebinder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageBinder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean setImageDrawable(final String url, final ImageView view) {
        if (url == null || view == null) {
            return false;
        }
        new Thread("ImageBinder") {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }.start();
        return true;
    }
}

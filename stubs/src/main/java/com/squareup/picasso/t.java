// Stand-in for Picasso (it needs support-library packages no registry reached here serves). A File is
// decoded with BitmapFactory at once; a URL is fetched on a background thread and the result is set on
// the main looper. e.a() reports success, e.b() failure; a cancelled load reports nothing.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class t {
    private static final t instance = new t();
    /** URL loads not yet delivered. */
    private final ArrayList<Request> pending = new ArrayList<>();

    public static t a() {
        return instance;
    }

    public Request a(File file) {
        return new Request(file, null);
    }

    public Request a(String url) {
        return new Request(null, url);
    }

    /** Cancels the pending loads with this tag. */
    public void a(Object tag) {
        synchronized (pending) {
            pending.removeIf(request -> tag.equals(request.tag));
        }
    }

    private static void deliver(ImageView view, Bitmap bitmap, e callback) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            callback.a();
        } else {
            callback.b();
        }
    }

    public class Request {
        private final File file;
        private final String url;
        private Object tag;

        Request(File file, String url) {
            this.file = file;
            this.url = url;
        }

        /** Sets the tag a() cancels by. */
        public Request a(String tag) {
            this.tag = tag;
            return this;
        }

        public void a(ImageView view, e callback) {
            if (file != null) {
                deliver(view, BitmapFactory.decodeFile(file.getPath()), callback);
                return;
            }
            // Earlier loads into this view are not cancelled, unlike Picasso's into; whichever
            // finishes last sets the image.
            synchronized (pending) {
                pending.add(this);
            }
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = null;
                // Through the app's one server setting, like every other address it opens
                try (InputStream in = com.seltavik.ld.lang.utils.HttpClient.openConnection(url).getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException ex) {
                    System.out.println("image load failed: " + ex);
                }
                Bitmap result = bitmap;
                main.post(() -> {
                    boolean wanted;
                    synchronized (pending) {
                        wanted = pending.remove(this);
                    }
                    if (wanted) {
                        deliver(view, result, callback);
                    }
                });
            }).start();
        }
    }
}

// Stand-in for afinal's FinalBitmap (afinal is not served): loads the image at a URL into an ImageView off the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static FinalBitmap instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view waits for; a later display() on the same view wins. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    /**
     * This stub keeps loaded images in memory only, while afinal's FinalBitmap also keeps
     * downloaded images in a disk cache.
     */
    private LruCache<String, Bitmap> cache;
    private ExecutorService pool;
    private int threads = 1;
    private int loadingImage, loadfailImage;

    private FinalBitmap(Context context) {
        configMemoryCacheSize(4);
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap(context);
        }
        return instance;
    }

    public void configLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configLoadfailImage(int resId) {
        loadfailImage = resId;
    }

    /** Memory cache size in MB. */
    public void configMemoryCacheSize(int megabytes) {
        cache = new LruCache<String, Bitmap>(megabytes * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public synchronized void configBitmapLoadThreadSize(int size) {
        threads = Math.max(size, 1);
        pool = null;
    }

    /** Shows the loading image, then the picture at uri once loaded (the fail image if it can't be). */
    public void display(final View view, final String uri) {
        if (!(view instanceof ImageView)) {
            return;
        }
        final ImageView imageView = (ImageView) view;
        synchronized (pending) {
            pending.put(view, uri);
        }
        if (uri == null || uri.length() == 0) {
            setImage(imageView, null, loadingImage);
            return;
        }
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        setImage(imageView, null, loadingImage);
        executor().execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) {
                    cache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        synchronized (pending) {
                            if (!uri.equals(pending.get(view))) {
                                return;
                            }
                        }
                        setImage(imageView, bitmap, loadfailImage);
                    }
                });
            }
        });
    }

    private synchronized ExecutorService executor() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threads);
        }
        return pool;
    }

    private static void setImage(ImageView view, Bitmap bitmap, int resId) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    private static Bitmap load(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

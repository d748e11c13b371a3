/*
 * Runs once at process start and publishes the application context through a static weak
 * reference. It also clears Glide's disk cache on a separate thread, installs a configured Picasso
 * singleton and creates the DaoManager instance. The business classes read the context back
 * through getContext and check it for null.
 */
package br.com.sytelix;

import android.app.Application;
import android.content.Context;

import br.com.fenlerel.storage.persistence.dao.DaoManager;

import com.bumptech.glide.Glide;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class AppApplication extends Application {

    private static final String TAG = "AppApplication";
    private static WeakReference<Context> mContextRef;

    @Override public void onCreate() {
        super.onCreate();

        final Context context = getApplicationContext();
        mContextRef = new WeakReference<Context>(context);

        // Glide's clearDiskCache must not run on the main thread, so it gets its own thread and
        // may still be running after onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();

        setupPicasso();
        setupDatabase();
    }

    private void setupPicasso() {
        Picasso.Builder builder = new Picasso.Builder(this);

        // The second argument is the downloader's disk cache size in bytes, here effectively
        // unbounded.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();

        built.setIndicatorsEnabled(true);
        built.setLoggingEnabled(true);

        // setSingletonInstance has to run before any other code obtains the default Picasso, which
        // is why it is called during onCreate.
        Picasso.setSingletonInstance(built);
    }

    private void setupDatabase() {
        DaoManager.getInstance(this);
    }

    public static Context getContext() {
        return mContextRef.get();
    }

    public static WeakReference<Context> getAppContextReference() {
        return mContextRef;
    }
}

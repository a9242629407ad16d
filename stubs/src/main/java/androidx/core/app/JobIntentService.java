// Stand-in for the support JobIntentService (androidx is not served by the registries reached here):
// enqueueWork makes the service and gives it the application context; as the system would, it starts
// the work after the caller returns (posted to the main looper), then on a new thread.
package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class JobIntentService extends Service {

    protected abstract void onHandleWork(Intent intent);

    public static void enqueueWork(Context context, Class<? extends JobIntentService> cls, int jobId, Intent work) {
        final JobIntentService service;
        try {
            service = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // No onCreate or onDestroy is ever called here, unlike a system-run service.
        service.attachBaseContext(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> service.onHandleWork(work)).start());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

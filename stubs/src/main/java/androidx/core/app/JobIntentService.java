// Stand-in for the support JobIntentService (androidx is not served by the registries reached here):
// enqueueWork makes the service, gives it the application context and runs its work on a new thread.
package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobIntentService extends Service {

    protected abstract void onHandleWork(Intent intent);

    public static void enqueueWork(Context context, Class<? extends JobIntentService> cls, int jobId, Intent work) {
        final JobIntentService service;
        try {
            service = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        service.attachBaseContext(context.getApplicationContext());
        new Thread(() -> service.onHandleWork(work)).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

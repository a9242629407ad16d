// Stand-in for the support notification helpers (androidx is not served by the registries reached
// here): d_2 is a builder on android.app.Notification.Builder, c_2 a big-text style.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class g {

    public static class d_2 {
        private final Notification.Builder builder;
        /** The intent the notification opens when tapped. */
        public PendingIntent f;

        public d_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Small icon. */
        public d_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Sub text. */
        public d_2 c(String text) {
            builder.setSubText(text);
            return this;
        }

        /** Large icon. */
        public d_2 a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Cancels the notification when tapped. */
        public d_2 a() {
            builder.setAutoCancel(true);
            return this;
        }

        /** Title. */
        public d_2 a(String title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public d_2 b(String text) {
            builder.setContentText(text);
            return this;
        }

        public d_2 a(c_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification c() {
            builder.setContentIntent(f);
            return builder.build();
        }
    }

    /** Big-text style. */
    public static class c_2 {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public c_2 a(String text) {
            style.bigText(text);
            return this;
        }
    }
}

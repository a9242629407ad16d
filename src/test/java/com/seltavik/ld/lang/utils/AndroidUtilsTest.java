/*
 * Unit checks for several utilities: how ZipExtractor routes archive entries, HeightAnimation's
 * interpolated height, PagerContainer's touch forwarding and redraw counting, DatabaseHelper
 * opening a prebuilt file, and SoundPlayer ending its MediaPlayer. Each test builds its input in
 * memory or under the app's files directory. It then asserts on the files, layout params, counters
 * or shadow state left behind.
 */
package com.seltavik.ld.lang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.seltavik.ld.lang.macedonian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void zipExtractorRoutesVoiceImageAndOtherEntriesAndSkipsParentPaths() throws Exception {
        File target = new File(context.getFilesDir(), "x");
        new File(target, "voice").mkdirs();
        new File(target, "french/image").mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The four entries cover each route. voice/ stays under voice, image/ goes under
            // french/image, and other paths go under french with their folder dropped. The entry
            // that climbs with .. must not be written. The french folder matches the archive name
            // passed below.
            for (String name : new String[]{"voice/a.mp3", "image/b.png", "pack/c.txt", "pack/../evil.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so reading a file back shows which entry
                // reached it.
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }
        new ZipExtractor(new ByteArrayInputStream(bytes.toByteArray()), target + "/", "french.v2.zip").extract();
        assertEquals("voice/a.mp3", new String(Files.readAllBytes(new File(target, "voice/a.mp3").toPath())));
        assertTrue(new File(target, "french/image/b.png").isFile());
        assertTrue(new File(target, "french/c.txt").isFile());
        assertFalse(new File(target, "french/../evil.txt").exists());
        assertFalse(new File(target, "evil.txt").exists());
    }

    @Test
    public void heightAnimationSetsTheInterpolatedHeight() {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 0));
        HeightAnimation animation = new HeightAnimation(view, 0f, 300f, true);
        animation.initialize(10, 0, 10, 300);
        animation.getTransformation(0, new Transformation());
        animation.setDuration(1000);
        animation.setStartTime(0);
        // Halfway through 1000 ms, the height is 0 + (300 − 0) × 0.5 = 150. The default
        // accelerate-decelerate curve also gives 0.5 at the midpoint.
        animation.getTransformation(500, new Transformation());
        assertEquals(150, view.getLayoutParams().height);
    }

    @Test
    public void pagerContainerCentresTouchesAndRedrawsOnlyWhileScrolling() {
        final float[] seen = new float[2];
        // The pager records the coordinates of any event that reaches it instead of handling it.
        ViewPager pager = new ViewPager(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                seen[0] = ev.getX();
                seen[1] = ev.getY();
                return true;
            }
        };
        final int[] invalidations = {0};
        // invalidate is counted instead of redrawing, to see when the container asks to be
        // redrawn.
        PagerContainer container = new PagerContainer(context, null) {
            @Override
            public void invalidate() {
                invalidations[0]++;
            }
        };
        container.addView(pager, new FrameLayout.LayoutParams(100, 50));
        // Called by hand because the views are added in code, not inflated from XML.
        container.onFinishInflate();
        container.layout(0, 0, 200, 100);
        // A touch at (10, 20) must reach the pager at x 100, y 50. That is the centre of the
        // 200×100 container, not the touch point.
        container.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(100f, seen[0], 0f);
        assertEquals(50f, seen[1], 0f);
        // The counter is reset so only invalidations caused by the listener calls below are
        // counted.
        invalidations[0] = 0;
        // Before b is called, a does not invalidate. After b(1), a invalidates once; after b(0), a
        // stops invalidating again.
        pager.listener.a(0, 0.5f);
        assertEquals(0, invalidations[0]);
        pager.listener.b(1);
        pager.listener.a(0, 0.5f);
        assertEquals(1, invalidations[0]);
        pager.listener.b(0);
        pager.listener.a(0, 0.7f);
        assertEquals(1, invalidations[0]);
    }

    @Test
    public void databaseHelperOpensAnExistingFileWithoutWriteAheadLogging() {
        // The file is created at version 2 with one row before the helper sees it. Reading back
        // that one row shows the helper kept the existing data.
        File file = context.getDatabasePath("content.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(file, null);
        created.execSQL("create table t (a text)");
        created.execSQL("insert into t values ('x')");
        created.setVersion(2);
        created.close();
        SQLiteDatabase db = new DatabaseHelper(context, "content.db").getWritableDatabase();
        // Write-ahead logging must be off on the handle the helper returns.
        assertFalse(db.isWriteAheadLoggingEnabled());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "t"));
    }

    @Test
    public void soundPlayerPlaysOnceAndReleasesOnCompletion() {
        // Any resource id serves as the sound. Its android.resource URI is registered with
        // ShadowMediaPlayer as 100 ms long with no preparation delay.
        String uri = "android.resource://" + context.getPackageName() + "/" + R.drawable.logo;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(100, 0));
        final MediaPlayer[] created = new MediaPlayer[1];
        // The create listener captures the MediaPlayer that SoundPlayer creates, which is
        // otherwise out of reach.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        new SoundPlayer(context).play(R.drawable.logo);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MediaPlayer player = created[0];
        assertNotNull(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // 200 ms outlasts the 100 ms clip, so completion fires and the player must have been
        // released (END).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // a sound that fails while playing is released once
        new SoundPlayer(context).play(R.drawable.logo);
        // created[0] now holds the second player, and an error during playback must also take it
        // to END.
        shadowOf(created[0]).invokeErrorListener(1, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
        // a sound that does not load is skipped
        new SoundPlayer(context).play(R.drawable.default_image);
    }
}

/*
 * Base for Robolectric tests that drive the app as a user would. Each test starts from a fresh
 * MainActivity after clearing the static database singleton and FileProvider cache from the last
 * test. Helpers then tap tabs, tools and picker entries, run the main looper, follow started
 * screens by building them from their intents, and lay screens out at a fixed size. Other helpers
 * write PNG and GIF fixtures to external storage, read back the newest history GIF, and compare
 * colours with a tolerance.
 */
package com.syvolin.giftools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.syvolin.giftools.Activity.MainActivity;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.GifFrameBean;
import com.syvolin.giftools.GifTool.ToolGifUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the app at MainActivity and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The launcher screen of the current test, set in startApp.
     */
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        // Each test has a new application and data folder: drop the last one's database handle and
        // FileProvider roots, which the process keeps in static fields.
        Field instance = GifBeanSqlUtil.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        // The next getInstance builds a new helper on this test's context.
        instance.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, like a launch from the home screen.
        main = Robolectric.buildActivity(MainActivity.class, launcher.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Runs work posted during launch, such as the first tab's fragment commit.
        idle();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, which the test thread drives itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has handed its result back. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 tries of 50 ms, about 20 seconds, running the looper after each sleep.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more, so success on the last try doesn't time out.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected void clickTab(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Taps the tool at index in the current tab's grid. */
    protected void clickTool(int index) {
        GridView grid = main.findViewById(R.id.id_gridview);
        // Clicks a fresh view built by the adapter at that index, not the one on screen.
        grid.getAdapter().getView(index, null, grid).performClick();
        idle();
    }

    /** Ticks the named files in the picker dialog and confirms. */
    protected static void pick(String... names) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Matched by item equality; a name not listed is skipped and a name given twice is
                // clicked twice.
                if (name.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        // Confirms with the positive button once every name is ticked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 工具 › the tool at index, on the GIF picked there. */
    protected <T extends Activity> T openTool(int index, File gif, Class<T> cls) {
        // Granted first, so the picker can list external files.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickTab(R.id.tab_tool);
        clickTool(index);
        pick(gif.getName());
        // Fails unless the started screen is of class cls.
        return next(main, cls);
    }

    /** A finger drag from (x1, y1) to (x2, y2). */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        // All three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        // Down, move, up: DrawView draws the line on the move and a zero-length line on the up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The screen that from started, created as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next started intent off the queue; with none, the call below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds that screen from the same intent, so it sees the same extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Measures and lays out the screen at Robolectric's window size, 320x470 px. */
    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact specs force the whole tree to 320 by 470 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
    }

    /** The newest history record's GIF, decoded. */
    protected static List<GifFrameBean> newestGif() {
        // searchAll is newest first; it throws when the history is empty.
        return ToolGifUtils.getBitmapArrayByGif(GifBeanSqlUtil.getInstance().searchAll().get(0).getGifPath());
    }

    protected static File external(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Makes the folders so writing to the file can succeed.
        file.getParentFile().mkdirs();
        return file;
    }

    protected static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    protected static File writePng(String name, int width, int height, int color) throws Exception {
        File file = external(name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 on a solid colour; PNG is lossless anyway.
            solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static File writeGif(File file, int delayMs, Bitmap... frames) {
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(file.getAbsolutePath());
        for (Bitmap frame : frames) {
            // The delay is set before each frame, and each frame uses the delay set before it.
            encoder.setDelay(delayMs);
            encoder.addFrame(frame);
        }
        // finish writes the GIF's end and closes the file.
        encoder.finish();
        return file;
    }

    protected static void assertColor(int expected, int actual) {
        // Adds the red, green and blue differences; alpha is ignored.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // Allows up to 60 in total: red (255, 0, 0) against (230, 20, 10) is 25 + 20 + 10 = 55 and
        // passes.
        if (diff > 60) {
            // Masking drops alpha so the message shows six hex digits.
            throw new AssertionError(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF));
        }
    }
}

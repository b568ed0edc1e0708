/*
 * Covers the picture-merge tool, the tools tab's editor, reverse and crop screens, the result
 * screen and the history tab. Tests build input pictures or GIFs and open a tool. They reorder
 * frames by dragging sort handles, delete frames through the recycler grid, press start, then
 * decode the newest saved GIF to check frame order by colour. The drag helper sends raw touch
 * events and lays the screen out between them, because grid items need positions before handles
 * can be found and drops can land. History tests seed the record store directly, then check
 * opening, sharing, editing, details and deletion.
 */
package com.syvolin.giftools;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.GifFrameBean;
import com.syvolin.giftools.GifTool.ToolCutGifActivity;
import com.syvolin.giftools.GifTool.ToolDesGifActivity;
import com.syvolin.giftools.GifTool.ToolEditGifActivity;
import com.syvolin.giftools.GifTool.ToolGifResultActivity;
import com.youyi.yyviewsdklibrary.View.MyMarkView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/** 图片合成Gif and the 工具 tab's editor, reverse and crop; the result screen and 历史. */
public class ToolTabTest extends AppTestBase {

    /** An item of the frame grid, as the recycler view shows it. */
    private static View item(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null until the recycler has laid out, so the
        // screen is laid out first.
        layout(activity);
        return ((RecyclerView) activity.findViewById(R.id.id_swip_recycleview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertFrames(List<GifFrameBean> frames, int... colors) {
        assertEquals(colors.length, frames.size());
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = frames.get(i).getBitmap();
            // Samples the top middle of each frame, four rows down; only the colour order is
            // checked here, not the size.
            assertColor(colors[i], bitmap.getPixel(bitmap.getWidth() / 2, 4));
        }
    }

    /**
     * The tool must finish after saving and start the result screen, which is returned.
     */
    private static ToolGifResultActivity mergeAndOpenResult(Activity tool) throws Exception {
        tool.findViewById(R.id.bt_start).performClick();
        waitUntil(tool::isFinishing);
        return next(tool, ToolGifResultActivity.class);
    }

    /** 首页 › 图片合成Gif, with the named pictures added. */
    private ToolEditGifActivity pickPictures(String... names) {
        grant(READ_EXTERNAL_STORAGE);
        clickTool(0);
        ToolEditGifActivity edit = next(main, ToolEditGifActivity.class);
        // With no frame loaded yet, position 0 is the add cell, and its add button opens the
        // picker.
        item(edit, 0).findViewById(R.id.id_add).performClick();
        pick(names);
        return edit;
    }

    @Test
    public void picturesMergeIntoGifShownAndListed() throws Exception {
        // Once scaled to one width, the second picture is taller than the first and the third shorter.
        writePng("DCIM/a_red.png", 120, 80, Color.RED);
        writePng("DCIM/b_blue.png", 80, 120, Color.BLUE);
        writePng("DCIM/c_green.png", 120, 40, Color.GREEN);
        // The frames follow the pick order: red, blue, green.
        ToolEditGifActivity edit = pickPictures("a_red.png", "b_blue.png", "c_green.png");
        ((SeekBar) edit.findViewById(R.id.id_seekbar)).setProgress(5);

        ToolGifResultActivity result = mergeAndOpenResult(edit);
        assertTrue(((ImageView) result.findViewById(R.id.gif_view)).getDrawable() instanceof GifDrawable);
        List<GifFrameBean> frames = newestGif();
        assertFrames(frames, Color.RED, Color.BLUE, Color.GREEN);
        // The seekbar's 5 gives 500 ms per frame.
        assertEquals(500, frames.get(0).getDelay());
        // Frames come out 320 wide whatever the source widths, 120 and 80 here.
        assertEquals(320, frames.get(0).getBitmap().getWidth());

        clickTab(R.id.tab_history);
        // The saved GIF gives the history grid exactly one cell.
        assertEquals(1, ((GridView) main.findViewById(R.id.id_gridview)).getAdapter().getCount());
    }

    @Test
    public void dragThenDeleteKeepsGridAndMergeInStep() throws Exception {
        int[] colors = {Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK};
        for (int i = 0; i < colors.length; i++) {
            writePng("DCIM/" + i + ".png", 40, 30, colors[i]);
        }
        ToolEditGifActivity edit = pickPictures("0.png", "1.png", "2.png", "3.png");
        RecyclerView grid = edit.findViewById(R.id.id_swip_recycleview);
        // Black's sort handle, dragged up one row onto yellow: the grid shows black, yellow, cyan, magenta.
        dragHandle(edit, 3, -(grid.getChildAt(3).getTop() - grid.getChildAt(0).getTop() + 10));

        // Position 1 is now yellow, so deleting it leaves black, cyan, magenta. The merge must
        // follow the grid's order, not the pick order.
        item(edit, 1).findViewById(R.id.img_del).performClick();
        mergeAndOpenResult(edit);
        assertFrames(newestGif(), Color.BLACK, Color.CYAN, Color.MAGENTA);
    }

    @Test
    public void aFrameDroppedOnTheAddCellStaysBeforeIt() throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            writePng("DCIM/" + i + ".png", 40, 30, colors[i]);
        }
        ToolEditGifActivity edit = pickPictures("0.png", "1.png", "2.png");
        RecyclerView grid = edit.findViewById(R.id.id_swip_recycleview);
        // Red's sort handle, dragged down one row onto the add cell below it.
        dragHandle(edit, 0, grid.getChildAt(3).getTop() - grid.getChildAt(0).getTop() + 10);

        mergeAndOpenResult(edit);
        // Red cannot move past the add cell, so the order is unchanged.
        assertFrames(newestGif(), colors);
    }

    /**
     * Drags the sort handle of the frame at position by dy, up or down. The first move, past the
     * touch slop, hands the gesture to the drag, and the screen is laid out as the next frame would;
     * the second drops the frame, and the finger lifts at once, before the edge auto-scroll repeats.
     */
    private static void dragHandle(Activity activity, int position, float dy) {
        View handle = item(activity, position).findViewById(R.id.img_sort);
        RecyclerView grid = activity.findViewById(R.id.id_swip_recycleview);
        Rect at = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        // Converts the handle's bounds into grid coordinates, because the touch events are sent to
        // the grid.
        grid.offsetDescendantRectToMyCoords(handle, at);
        // This fraction of dy makes the first move exactly 20 px, past the touch slop. For dy =
        // -130 it is 20 / 130 ≈ 0.15, a move of -20 px, and the second move then goes the full
        // -130.
        float slop = 20 / Math.abs(dy);
        // Every event carries this same down time, which ties the events into one gesture.
        long t = SystemClock.uptimeMillis();
        // Each row gives an action and the fraction of dy to move from the handle's centre.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, slop}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], at.centerX(), at.centerY() + dy * e[1], 0));
            layout(activity);
        }
        idle();
    }

    private static File threeColours() {
        // Three 40x30 frames, red, green and blue, each held for 300 ms.
        return writeGif(external("abc.gif"), 300, solid(40, 30, Color.RED), solid(40, 30, Color.GREEN), solid(40, 30, Color.BLUE));
    }

    @Test
    public void editorDeletesAFrameAndMergesTheRest() throws Exception {
        ToolEditGifActivity edit = openTool(0, threeColours(), ToolEditGifActivity.class);
        // Three frames plus the add cell at the end.
        assertEquals(4, ((RecyclerView) edit.findViewById(R.id.id_swip_recycleview)).getAdapter().getItemCount());
        // Position 1 is green.
        item(edit, 1).findViewById(R.id.img_del).performClick();

        mergeAndOpenResult(edit);
        assertFrames(newestGif(), Color.RED, Color.BLUE);
    }

    @Test
    public void reverseToolPlaysTheFramesBackwards() throws Exception {
        ToolDesGifActivity des = openTool(1, threeColours(), ToolDesGifActivity.class);

        mergeAndOpenResult(des);
        // The reverse tool loads the frames backwards and merges them in the order shown.
        assertFrames(newestGif(), Color.BLUE, Color.GREEN, Color.RED);
    }

    @Test
    public void reverseGridDeletesTheTappedFrameAfterADrag() throws Exception {
        File gif = writeGif(external("four.gif"), 100, solid(40, 30, Color.YELLOW), solid(40, 30, Color.CYAN), solid(40, 30, Color.MAGENTA), solid(40, 30, Color.BLACK));
        ToolDesGifActivity des = openTool(1, gif, ToolDesGifActivity.class);
        RecyclerView grid = des.findViewById(R.id.id_swip_recycleview);
        // The grid shows black, magenta, cyan, yellow; yellow goes up one row onto black, then black is deleted.
        dragHandle(des, 3, -(grid.getChildAt(3).getTop() - grid.getChildAt(0).getTop() + 10));
        // After the drag the grid reads yellow, black, magenta, cyan, so position 1 is black.
        item(des, 1).findViewById(R.id.img_del).performClick();

        mergeAndOpenResult(des);
        assertFrames(newestGif(), Color.YELLOW, Color.MAGENTA, Color.CYAN);
    }

    @Test
    public void failedMergeClosesTheLoadingViewAndStays() throws Exception {
        // A picture that no decoder reads, added to the frames of Gif编辑 and of Gif倒放.
        try (OutputStream out = new FileOutputStream(external("DCIM/broken.png"))) {
            // Text bytes under a .png name, so decoding fails when the merge runs.
            out.write("not a picture".getBytes());
        }
        File gif = threeColours();
        Class<?>[] tools = {ToolEditGifActivity.class, ToolDesGifActivity.class};
        for (int i = 0; i < tools.length; i++) {
            // Index i opens the matching tool: 0 the editor, 1 reverse.
            Activity tool = openTool(i, gif, tools[i].asSubclass(Activity.class));
            // Position 3 is the add cell after the three GIF frames.
            item(tool, 3).findViewById(R.id.id_add).performClick();
            pick("broken.png");
            // Counts toasts before start, so the wait below ends on the new toast rather than an
            // older one.
            int toasts = ShadowToast.shownToastCount();
            tool.findViewById(R.id.bt_start).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
            // The loading dialog must be closed and the tool left open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(tool.isFinishing());
        }
    }

    @Test
    public void cropKeepsTheChosenRectangle() throws Exception {
        // 100x60 frames, red on the left half and blue on the right: 320x192 on the preview.
        Bitmap frame = solid(100, 60, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(frame).drawRect(50, 0, 100, 60, blue);
        ToolCutGifActivity cut = openTool(2, writeGif(external("halves.gif"), 400, frame, frame), ToolCutGifActivity.class);
        layout(cut);
        MyMarkView mark = cut.findViewById(R.id.id_markview);
        // The title bar's third child is the crop's confirm action.
        View menu = ((ViewGroup) cut.findViewById(R.id.id_title_bar)).getChildAt(2);

        // A drag that starts and ends on one point selects nothing, so the menu only warns.
        drag(mark, 30, 30, 30, 30);
        menu.performClick();
        idle();
        assertEquals("请先拖动选择！", ShadowToast.getTextOfLatestToast());

        // The selection spans 120x90 preview pixels, and the crop keeps that size. The red–blue
        // border at source x 50 sits at 160 on the 3.2× preview, which is output x 60. That puts
        // output x 20 on red and x 100 on blue.
        drag(mark, 100, 10, 220, 100);
        menu.performClick();
        waitUntil(cut::isFinishing);
        List<GifFrameBean> frames = newestGif();
        assertEquals(2, frames.size());
        Bitmap out = frames.get(0).getBitmap();
        assertEquals(120, out.getWidth());
        assertEquals(90, out.getHeight());
        assertColor(Color.RED, out.getPixel(20, 45));
        assertColor(Color.BLUE, out.getPixel(100, 45));
    }

    /** Two saved GIFs, the way the tools leave them, and the 历史 tab showing them. */
    private File[] saveTwo() {
        File dir = main.getFilesDir();
        // Written to app storage and recorded with one shared time.
        File[] files = {writeGif(new File(dir, "one.gif"), 100, solid(8, 8, Color.RED)), writeGif(new File(dir, "two.gif"), 100, solid(8, 8, Color.BLUE))};
        for (File file : files) {
            GifBeanSqlUtil.getInstance().add(new GifBean(null, file.getPath(), "EditGif", "", "2026-12-01 08:00:00"));
        }
        // The tab is opened after seeding so it lists both records.
        clickTab(R.id.tab_history);
        return files;
    }

    private ToolGifResultActivity openFromHistory(int index) {
        GridView grid = main.findViewById(R.id.id_gridview);
        // Clicking the cell's own view opens the result screen for that record.
        grid.getAdapter().getView(index, null, grid).performClick();
        return next(main, ToolGifResultActivity.class);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void historyOpensResultsAndClearsAll() throws Exception {
        File[] files = saveTwo();
        GridView grid = main.findViewById(R.id.id_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // With records present, the empty view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.id_empty).getVisibility());
        ToolGifResultActivity result = openFromHistory(0);
        // The result title shows the record's time.
        assertEquals("2026-12-01 08:00:00", ((TextView) ((ViewGroup) result.findViewById(R.id.id_title_bar)).getChildAt(1)).getText().toString());

        ((ViewGroup) main.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        // After confirming the title bar's third child, the records and files are gone, and the
        // same grid instance shows the empty view.
        confirm();
        assertTrue(GifBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertFalse(files[0].exists() || files[1].exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty).getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void resultScreenSharesEditsDetailsAndDeletes() throws Exception {
        // Both records share one time, yet the first cell opens two.gif, the record added last.
        File file = saveTwo()[1];
        ToolGifResultActivity result = openFromHistory(0);

        result.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's file provider, with the uri ending in the file's
        // name.
        assertEquals("com.syvolin.giftools.fileprovider", uri.getAuthority());
        assertEquals("two.gif", uri.getLastPathSegment());

        result.findViewById(R.id.bt_edit).performClick();
        Intent edit = shadowOf(result).getNextStartedActivity();
        assertEquals(ToolEditGifActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands the GIF path to the editor under the path extra.
        assertEquals(file.getPath(), edit.getStringExtra("path"));

        result.findViewById(R.id.bt_detail).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        String text = ((TextView) detail.findViewById(R.id.id_content)).getText().toString();
        // The detail text holds a size label, the time and the path.
        assertTrue(text, text.contains("大小：") && text.contains("2026-12-01 08:00:00") && text.contains(file.getPath()));
        detail.findViewById(R.id.tv_cancel).performClick();

        result.findViewById(R.id.bt_del).performClick();
        confirm();
        assertNull(GifBeanSqlUtil.getInstance().searchByID(file.getPath()));
        assertFalse(file.exists());
        // Delete removes both the record and the file, then closes the result screen.
        assertTrue(result.isFinishing());
    }
}

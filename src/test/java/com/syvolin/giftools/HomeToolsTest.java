/*
 * Drives the home tab's video, camera and drawing tools and the compress tool through their
 * screens, then checks the GIF each one saves. Each test feeds the tool its input: frames stubbed
 * into the media retriever, photos written to the camera's output uri, strokes dragged on the
 * drawing surface, or a generated GIF. It then presses start and waits for the tool to finish and
 * open the result screen. Finally it decodes the newest saved GIF and checks frame count, size,
 * delay and colour. One test denies the camera permission instead and checks that a warning is all
 * that follows.
 */
package com.syvolin.giftools;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.GifFrameBean;
import com.syvolin.giftools.GifTool.ToolCameraToGifActivity;
import com.syvolin.giftools.GifTool.ToolDrawToGifActivity;
import com.syvolin.giftools.GifTool.ToolGifPressActivity;
import com.syvolin.giftools.GifTool.ToolGifResultActivity;
import com.syvolin.giftools.GifTool.ToolVideoToGifActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** 首页's video, camera and drawing tools, and 工具 › Gif压缩. */
public class HomeToolsTest extends AppTestBase {

    /**
     * Shared ending: the tool must finish itself once the GIF is saved, and the screen it starts
     * next must be the result screen.
     */
    private static void startAndWait(Activity tool) throws Exception {
        tool.findViewById(R.id.bt_start).performClick();
        waitUntil(tool::isFinishing);
        next(tool, ToolGifResultActivity.class);
    }

    @Test
    public void videoFramesBecomeAGif() throws Exception {
        File video = external("Movies/clip.mp4");
        // An empty file is enough, because duration and frames come from the shadow retriever's
        // stubs rather than from the file.
        new FileOutputStream(video).close();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "600");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Frames sit at 0, 200 000 and 400 000 µs, the retriever's time unit, one per 200 ms
            // of the 600 ms clip. The GIF is expected to hold each for 600 / 3 = 200 ms.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), i * 200_000L, solid(64, 48, colors[i]));
        }
        grant(READ_EXTERNAL_STORAGE);
        clickTool(1);
        pick("clip.mp4");
        ToolVideoToGifActivity tool = next(main, ToolVideoToGifActivity.class);
        ((SeekBar) tool.findViewById(R.id.id_width_seekbar)).setProgress(32);

        startAndWait(tool);
        List<GifFrameBean> frames = newestGif();
        assertEquals(3, frames.size());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(200, frames.get(i).getDelay());
            // Width 32 is the seekbar value set above, half of the 64-pixel source.
            assertEquals(32, frames.get(i).getBitmap().getWidth());
            assertColor(colors[i], frames.get(i).getBitmap().getPixel(16, 12));
        }
    }

    @Test
    public void cameraPhotosBecomeAGif() throws Exception {
        grant(CAMERA);
        clickTool(2);
        ToolCameraToGifActivity tool = next(main, ToolCameraToGifActivity.class);
        ShadowActivity camera = shadowOf(tool);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            tool.findViewById(R.id.bt_take).performClick();
            // Each take click must launch the image-capture intent, which the test then answers in
            // the camera's place.
            Intent capture = camera.getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The camera writes its photo to the uri it was handed.
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = tool.getContentResolver().openOutputStream(output)) {
                solid(60, 40, color).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Answering RESULT_OK after the file is written makes the tool take that photo as its
            // next frame.
            camera.receiveResult(capture, Activity.RESULT_OK, null);
            SystemClock.sleep(5);
        }

        startAndWait(tool);
        List<GifFrameBean> frames = newestGif();
        assertEquals(2, frames.size());
        // (100, 60) lies outside the 60x40 photos, so getPixel would throw unless the tool
        // enlarges the frames.
        assertColor(Color.RED, frames.get(0).getBitmap().getPixel(100, 60));
        assertColor(Color.BLUE, frames.get(1).getBitmap().getPixel(100, 60));
    }

    @Test
    public void cameraRefusedWarns() {
        clickTool(2);
        // Without the grant, clicking the camera tool first starts the system permission request
        // instead of the tool.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answers the request with a denial, as the system would.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("缺少必要权限！", ShadowToast.getTextOfLatestToast());
        // No tool screen follows the denial.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawnFramesBecomeAGif() throws Exception {
        clickTool(3);
        ToolDrawToGifActivity tool = next(main, ToolDrawToGifActivity.class);
        layout(tool);
        View surface = ((ViewGroup) tool.findViewById(R.id.id_draw_layout)).getChildAt(0);
        tool.findViewById(R.id.bt_start).performClick();
        idle();
        // Pressing start with no frames added only warns; nothing is saved or opened.
        assertEquals("请至少添加一帧", ShadowToast.getTextOfLatestToast());

        // Frame one gets a horizontal stroke at y 20. The surface is then cleared, so frame two
        // holds only the vertical stroke at x 160. Each frame is sampled once on its own stroke
        // and once on the other frame's stroke.
        drag(surface, 20, 20, 300, 20);
        tool.findViewById(R.id.bt_add_frame).performClick();
        tool.findViewById(R.id.bt_clear).performClick();
        drag(surface, 160, 10, 160, 150);
        tool.findViewById(R.id.bt_add_frame).performClick();

        startAndWait(tool);
        List<GifFrameBean> frames = newestGif();
        assertEquals(2, frames.size());
        // Frames keep the drawing surface's width.
        assertEquals(surface.getWidth(), frames.get(0).getBitmap().getWidth());
        assertColor(Color.BLACK, frames.get(0).getBitmap().getPixel(100, 20));
        assertColor(Color.WHITE, frames.get(0).getBitmap().getPixel(160, 100));
        assertColor(Color.WHITE, frames.get(1).getBitmap().getPixel(100, 20));
        assertColor(Color.BLACK, frames.get(1).getBitmap().getPixel(160, 100));
    }

    @Test
    public void compressKeepsFramesAndDelaysAtASmallerSize() throws Exception {
        Bitmap[] frames = new Bitmap[3];
        for (int f = 0; f < frames.length; f++) {
            // Each pixel gets its own colour from x, y and the frame number, so the frames are
            // many-coloured and differ from one another.
            frames[f] = solid(200, 120, Color.WHITE);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 120; y++) {
                    frames[f].setPixel(x, y, Color.rgb((x * 7 + f * 40) % 256, (y * 5) % 256, ((x + y) * 3) % 256));
                }
            }
        }
        File source = writeGif(external("big.gif"), 300, frames);
        ToolGifPressActivity tool = openTool(3, source, ToolGifPressActivity.class);
        SeekBar width = tool.findViewById(R.id.id_width_seekbar);
        // The width seekbar's maximum is the source width, 200, so a value of 100 asks for half.
        assertEquals(200, width.getMax());
        width.setProgress(100);

        startAndWait(tool);
        List<GifFrameBean> out = newestGif();
        assertEquals(3, out.size());
        for (GifFrameBean frame : out) {
            assertEquals(100, frame.getBitmap().getWidth());
            assertEquals(300, frame.getDelay());
        }
        File result = new File(GifBeanSqlUtil.getInstance().searchAll().get(0).getGifPath());
        // The message prints both sizes if the result is not smaller.
        assertTrue(result.length() + " < " + source.length(), result.length() < source.length());
    }
}

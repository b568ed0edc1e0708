/*
 * Checks the GIF encoding and decoding of the tools utility class and the history record store
 * directly, with no screens involved. Each encoder writes two frames to its own file, and both
 * decoders must read them back with the same size, delays and colours. Inputs that cannot be read
 * must give empty frame lists. Records are looked up and removed by GIF path, and removing one
 * also deletes its file.
 */
package com.syvolin.giftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.GifFrameBean;
import com.syvolin.giftools.GifTool.ToolGifUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the tools rest on: encoding, both decoders, and the history records. */
public class GifRulesTest extends AppTestBase {

    @Test
    public void makeGifIsReadBackByBothDecoders() throws Exception {
        // makeGif01, the other encoding, also writes the loop extension: its GIF repeats forever.
        for (boolean loops : new boolean[]{false, true}) {
            // Two 40x30 frames held for 300 and 700 ms. The encoder is asked for width 20, so the
            // height scales to 30 × 20 / 40 = 15, which the reads below expect.
            List<GifFrameBean> frames = new ArrayList<>(Arrays.asList(
                    new GifFrameBean(solid(40, 30, Color.RED), 300), new GifFrameBean(solid(40, 30, Color.BLUE), 700)));
            // The name comes from the flag, so the two passes write false.gif and true.gif and
            // never read each other's file.
            File file = new File(MyApp.getContext().getFilesDir(), loops + ".gif");
            AtomicReference<String> result = new AtomicReference<>();
            if (loops) {
                // The callback joins the flag and the message into one string, so one assertion
                // checks both that it succeeded and that the message is the output path.
                ToolGifUtils.getInstance().makeGif01(file, 20, frames, (isSuccess, msg) -> result.set(isSuccess + msg));
            } else {
                ToolGifUtils.getInstance().makeGif(file, 20, frames, (isSuccess, msg) -> result.set(isSuccess + msg));
            }
            waitUntil(() -> result.get() != null);
            assertEquals("true" + file.getAbsolutePath(), result.get());
            if (loops) {
                // ISO-8859-1 maps each byte to one char, so the ASCII marker can be found in the
                // raw bytes.
                assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("NETSCAPE2.0"));
            }

            for (List<GifFrameBean> read : Arrays.asList(ToolGifUtils.getBitmapArrayByGif(file.getPath()), ToolGifUtils.getBitmapArrayByGif00(file.getPath()))) {
                assertEquals(2, read.size());
                assertEquals(20, read.get(0).getBitmap().getWidth());
                assertEquals(15, read.get(0).getBitmap().getHeight());
                assertEquals(300, read.get(0).getDelay());
                assertEquals(700, read.get(1).getDelay());
                // (10, 7) is the middle of the 20x15 frame.
                assertColor(Color.RED, read.get(0).getBitmap().getPixel(10, 7));
                assertColor(Color.BLUE, read.get(1).getBitmap().getPixel(10, 7));
            }
        }
    }

    @Test
    public void unreadableFilesGiveNoFrames() throws Exception {
        String png = writePng("not-a-gif.png", 10, 10, Color.RED).getPath();
        for (String path : Arrays.asList(png, "/no/such/file.gif")) {
            // Neither a PNG nor a missing path throws; both decoders return an empty list.
            assertTrue(ToolGifUtils.getBitmapArrayByGif(path).isEmpty());
            assertTrue(ToolGifUtils.getBitmapArrayByGif00(path).isEmpty());
        }
    }

    @Test
    public void recordsAreKeyedByPathAndDeleteTheirFiles() throws Exception {
        GifBeanSqlUtil sql = GifBeanSqlUtil.getInstance();
        File a = writeGif(external("a.gif"), 100, solid(4, 4, Color.RED));
        File b = writeGif(external("b.gif"), 100, solid(4, 4, Color.BLUE));
        sql.add(new GifBean(null, a.getPath(), "EditGif", "", "2026-01-01 10:00:00"));
        sql.add(new GifBean(null, b.getPath(), "CutGif", "", "2026-01-02 10:00:00"));

        // b was added last and holds the later time, and searchAll lists it first.
        assertEquals(b.getPath(), sql.searchAll().get(0).getGifPath());
        assertEquals("2026-01-01 10:00:00", sql.searchByID(a.getPath()).getTime());
        assertNull(sql.searchByID("/no/such.gif"));

        sql.delByID(a.getPath());
        assertNull(sql.searchByID(a.getPath()));
        // Deleting a record also deletes its GIF on disk.
        assertFalse(a.exists());
        assertEquals(1, sql.searchAll().size());

        sql.delAll();
        assertTrue(sql.searchAll().isEmpty());
        assertFalse(b.exists());
    }
}

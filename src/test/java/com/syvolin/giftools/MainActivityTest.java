/*
 * Checks the main screen: the home grid lists the four tools in order, each tab button shows its
 * fragment, and the settings tab survives the system re-creating the activity. The first test also
 * saves a picture of the start screen to disk.
 */
package com.syvolin.giftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvolin.giftools.Activity.MainActivity;
import com.syvolin.giftools.Fragment.FragmentHistory;
import com.syvolin.giftools.Fragment.FragmentHome;
import com.syvolin.giftools.Fragment.FragmentSetting;
import com.syvolin.giftools.Fragment.FragmentTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeToolsAndTabsSwitch() throws Exception {
        GridView grid = main.findViewById(R.id.id_gridview);
        String[] names = {"图片合成Gif", "视频转Gif", "拍照合成Gif", "绘制合成Gif"};
        // The adapter holds exactly these four tools, in this order.
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title);
            assertEquals(names[i], title.getText().toString());
        }
        screenshot("target/screenshot-main.png");

        // Home comes last, so the loop leaves the screen on the tab it started with.
        int[] tabs = {R.id.tab_tool, R.id.tab_history, R.id.tab_setting, R.id.tab_home};
        Class<?>[] fragments = {FragmentTool.class, FragmentHistory.class, FragmentSetting.class, FragmentHome.class};
        for (int i = 0; i < tabs.length; i++) {
            clickTab(tabs[i]);
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.id_fragment)));
        }
    }

    @Test
    public void tabsComeBackAfterTheSystemRecreatesTheScreen() {
        // On rotation the system re-creates the shown tab's fragment with its no-argument constructor.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_setting).performClick();
        idle();
        // main now points at the re-created activity, which the following lines inspect.
        main = controller.recreate().get();
        clickTab(R.id.tab_setting);
        assertEquals("版本号：1.0.0", ((TextView) main.findViewById(R.id.id_version)).getText().toString());
    }

    /** What the first screen shows, as a PNG: the README's start command leaves it under target/. */
    private void screenshot(String path) throws Exception {
        layout(main);
        // Glide starts on the pre-draw pass, once the icons have a size, and delivers them from
        // its own threads.
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        // Twenty rounds of 50 ms, about a second, give the image threads time to post their
        // results, with idle() running the queued work after each pause.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        // Laid out again so that views whose size changed once the icons arrived are placed before
        // drawing.
        layout(main);
        View decor = main.getWindow().getDecorView();
        // The decor draws into a fixed 320x470 ARGB bitmap, and anything outside it is cut off.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

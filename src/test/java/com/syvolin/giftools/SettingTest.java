/*
 * Walks every row of the settings tab in one test. The contact row copies an address after
 * confirmation, and the version row and update button report the current version. The two
 * agreement rows open web pages loaded from bundled assets, and exit closes every open screen.
 */
package com.syvolin.giftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvolin.giftools.Activity.PdfWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置: contact, version, update, the two agreement pages and exit. */
public class SettingTest extends AppTestBase {

    /**
     * Presses the sure button of the newest dialog and then runs the queued work.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void settingsRowsWork() throws Exception {
        clickTab(R.id.tab_setting);

        main.findViewById(R.id.id_bt_quetion).performClick();
        confirm();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The address is copied only once the dialog is confirmed.
        assertEquals("feedback@contact.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("版本号：1.0.0", ((TextView) main.findViewById(R.id.id_version)).getText().toString());
        main.findViewById(R.id.id_bt_update).performClick();
        idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        int[] rows = {R.id.id_server, R.id.id_private};
        String[][] pages = {{"《服务协议》", "server.html"}, {"《隐私政策》", "private.html"}};
        PdfWebViewActivity page = null;
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            page = next(main, PdfWebViewActivity.class);
            // The page title is the title bar's second child.
            TextView title = (TextView) ((ViewGroup) page.findViewById(R.id.id_title_bar)).getChildAt(1);
            assertEquals(pages[i][0], title.getText().toString());
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
            // The asset must exist and hold content, not merely be named in the loaded URL.
            assertTrue(page.getAssets().open(pages[i][1]).available() > 0);
        }

        main.findViewById(R.id.id_bt_exit).performClick();
        confirm();
        assertTrue(main.isFinishing());
        // Exit also finishes the agreement page still open on top, not just the main screen.
        assertTrue(page.isFinishing());
    }
}

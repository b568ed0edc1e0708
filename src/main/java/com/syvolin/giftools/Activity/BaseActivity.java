/*
 * Gives the tool screens three shared steps: a title bar whose back button finishes the screen, a
 * width seekbar that shows its value in pixels, and makeGif. makeGif shows a loading popup, has
 * ToolGifUtils encode the frames into a new file in app storage, and in the callback toasts the
 * outcome. On success it stores a history record, opens the result screen and finishes the caller;
 * on failure the caller stays open so the user can retry.
 */
package com.syvolin.giftools.Activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.AD.OnBasicListener;
import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.GifFrameBean;
import com.syvolin.giftools.GifTool.ToolEnum;
import com.syvolin.giftools.GifTool.ToolGifResultActivity;
import com.syvolin.giftools.GifTool.ToolGifUtils;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.List;

/**
 * Base of every screen.
 */
public class BaseActivity extends FragmentActivity {

    /** The layout's title bar id_title_bar, whose back button closes this screen. */
    protected TitleBarView initTitleBar() {
        // The layout must contain id_title_bar, or findViewById returns null here.
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
        return titleBar;
    }

    /** The layout's width seekbar id_width_seekbar with its label id_pix; its progress is the output width. */
    protected SeekBar initWidthSeekBar(int max, int width) {
        TextView pix = findViewById(R.id.id_pix);
        SeekBar seekBar = findViewById(R.id.id_width_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is set before setMax and setProgress below, so the label already
                // shows the starting width.
                pix.setText(progress + "像素");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Max is set before progress, because progress is clamped to the current max: with the
        // default max of 100, setProgress(720) would stick at 100.
        seekBar.setMax(max);
        seekBar.setProgress(width);
        return seekBar;
    }

    /**
     * Merges the frames into a new GIF in app storage, then records it under the tool's type and
     * opens the result screen in place of this one.
     */
    protected void makeGif(List<GifFrameBean> frames, int width, ToolEnum type) {
        // Shown before encoding starts and dismissed on the main thread in the callback, whatever
        // the outcome.
        BasePopupView loading = YYSDK.getInstance().showLoading(this, "处理中……");
        loading.show();
        // Named by TimeUtils.createID, so two GIFs made in the same millisecond would share a
        // name.
        File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
        ToolGifUtils.getInstance().makeGif(file, width, frames, new OnBasicListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                YYSDK.toast(isSuccess ? YYSDK.YToastEnum.success : YYSDK.YToastEnum.err, isSuccess ? "生成成功！" : msg);
                // Dismissing the popup, starting a screen and finishing must happen on the main
                // thread, and the callback may arrive on another one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (isSuccess) {
                            // The record's path is msg, its type is the enum name, and its remark
                            // is empty.
                            GifBeanSqlUtil.getInstance().add(new GifBean(null, msg, type.toString(), "", TimeUtils.getCurrentTime()));
                            ToolGifResultActivity.jump(BaseActivity.this, msg, true);
                            // Finished after the result screen starts, so back from the result
                            // skips this tool screen.
                            finish();
                        }
                    }
                });
            }
        });
    }
}

/*
 * Shows one finished GIF and offers share, edit, delete and detail actions on it. A caller goes
 * through jump, which stores the path in a static field before starting the screen; onCreate then
 * loads the matching GifBean record by that path, and the button handlers and onResume read that
 * record. When the path is a temporary result, jump also registers the file with the system
 * gallery through noticSystem. If no record is found, onResume closes the screen before the
 * buttons can be used.
 */
package com.syvolin.giftools.GifTool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.LayoutDialogUtil;
import com.syvolin.giftools.Util.ShareUtils;
import com.youyi.yyviewsdklibrary.View.MyImgTextView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ToolGifResultActivity extends BaseActivity {


    /**
     * The path is written to the static field before the activity starts, since onCreate has no
     * other source for it; a second call before that screen is created overwrites the first path.
     */
    public static void jump(Context context, String path , boolean isTmp){
        mGifPath = path;
        context.startActivity(new Intent(context,ToolGifResultActivity.class));
        if(isTmp){
            noticSystem(path);
        }
    }
    /**
     * Shared across instances: it holds only the most recent path passed to jump.
     */
    private static String mGifPath;
    private GifBean mGifBean;
    TitleBarView mIdTitleBar;
    GifImageView mGifView;
    MyImgTextView mBtShare;
    MyImgTextView mBtEdit;
    MyImgTextView mBtDel;
    MyImgTextView mBtDetail;

    /**
     * Two separate attempts: an insert failure is only logged so the scan broadcast still goes
     * out, and any failure in building the URI or sending the broadcast is swallowed by the outer
     * catch.
     */
    public static void noticSystem(String path){
        try {
            File file = new File(path);
            //其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //最后通知图库更新
            Uri uri  = Uri.fromFile(new File(path));
            // From Android N on, a content URI from the app's FileProvider, with authority package
            // name plus ".fileprovider", replaces the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MyApp.getContext(),
                        MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
            }
            MyApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_git_result);

        // Views must be bound before init and the listeners below, which dereference them.
        initView();
        init();

        // May be null when no record matches the path; onResume then finishes the screen.
        mGifBean = GifBeanSqlUtil.getInstance().searchByID(mGifPath);


        mBtShare.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.getInstance().shareFile(ToolGifResultActivity.this,mGifPath);
            }
        });

        mBtEdit.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ToolGifResultActivity.this,ToolEditGifActivity.class);
                // The editor receives the path stored in the record under the "path" extra, not
                // the static path.
                intent.putExtra("path",mGifBean.getGifPath());
                startActivity(intent);
            }
        });

        mBtDetail.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer sb = new StringBuffer();


                // Size is read from disk at click time; File.length gives 0 for a missing file,
                // which is shown as "0.00B".
                sb.append("大小：" + formatFileSize(new File(mGifPath).length()) + "\n");
                sb.append("修改：" + mGifBean.getTime() + "\n");
                sb.append("路径：" + mGifPath + "\n");

                LayoutDialogUtil.showSureDialog(ToolGifResultActivity.this, "详情",sb.toString(), true, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {

                    }
                }, false);
            }
        });

        mBtDel.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                LayoutDialogUtil.showSureDialog(ToolGifResultActivity.this, "温馨提示","您是否要删除该历史？\n删除后，本地文件也会一同删除哦", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if(isSure){
                            // Deletes the record by its path, and its local file with it.
                            GifBeanSqlUtil.getInstance().delByID(mGifBean.getGifPath());
                            // The screen closes after deletion because the record it shows is
                            // gone.
                            finish();
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // Thresholds are binary: below 1024 bytes in B, below 1048576 in KB, otherwise MB, each
        // with two decimals; for example 1536 gives 1.5 and so "1.50KB", and 3145728 gives
        // "3.00MB".
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format(fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024.0F) + "KB";
        } else {
            fileSizeString = df.format(fileS / 1024.0F / 1024.0F) + "MB";
        }
        return fileSizeString;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawable is rebuilt on each resume, so changes to the file at that path are picked
        // up on return from another screen.
        if(mGifBean != null){
            mIdTitleBar.setTitle(mGifBean.getTime());
            try {
                GifDrawable gifDrawable = new GifDrawable(mGifBean.getGifPath());
                mGifView.setImageDrawable(gifDrawable);
                // In this GIF library a loop count of 0 means the animation repeats without end.
                gifDrawable.setLoopCount(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            finish();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        /**标题栏事件*/
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                // Back in the title bar simply closes the screen; menu and title clicks do
                // nothing.
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mGifView = findViewById(R.id.gif_view);
        mBtShare = findViewById(R.id.bt_share);
        mBtEdit = findViewById(R.id.bt_edit);
        mBtDel = findViewById(R.id.bt_del);
        mBtDetail = findViewById(R.id.bt_detail);
    }
}

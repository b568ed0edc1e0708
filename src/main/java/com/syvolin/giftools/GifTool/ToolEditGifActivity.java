/*
 * Lets the user reorder, delete and add frames of a GIF, then encodes them into a new GIF with a
 * chosen width and per-frame delay. On create, the GIF named by the "path" extra is split into
 * bitmaps, and each bitmap is saved as a file in app storage. Their paths fill mStringList ahead
 * of a trailing empty entry, which the grid draws as the add button. The adapter, the drag
 * listener, sortData, the picker callback and the start button all read or change that one list,
 * and each insert goes before the empty entry so it stays last. Pressing start decodes every
 * non-empty path and hands the frames to ToolGifUtils; on success it records the file in the
 * database and opens the result screen.
 */
package com.syvolin.giftools.GifTool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.AD.OnBasicListener;
import com.syvolin.giftools.Activity.BaseActivity;
import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolEditGifActivity extends BaseActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    SeekBar mIdWidthSeekbar;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;
    private CommonAdapter<String> mCommonAdapter;
    /**
     * Frame file paths in display order; onCreate, onResume and every insert keep the empty
     * add-slot entry as the final element.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Counted in seekbar units of a tenth of a second: 10 is shown as 1.0 s and is passed to each
     * frame as 10 * 100 = 1000.
     */
    private int mDelay = 10;//播放速度，默认1s
    /**
     * Held as a field because the encoder's result callback reads its path after onClick has
     * returned.
     */
    private File mFile;
    /**
     * Output width in pixels, taken from the width seekbar; it starts at the screen width.
     */
    private int mWidth = 1000;
    private String mImgPath;
    /**
     * Set to null after each dismissal, so the null checks in the result callbacks skip a second
     * dismiss.
     */
    private BasePopupView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_edit_gif);
        initView();

        mImgPath = getIntent().getStringExtra("path");
        mStringList.clear();
        //末尾的空项用作“添加”按钮
        mStringList.add("");

        // These labels start from the screen width and 1.0 s; init later sets both seekbars, and
        // their listeners overwrite these values.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        DecimalFormat df = new DecimalFormat("0.0");
        String format = df.format(mDelay / 10f);
        mIdDelay.setText(format + "秒");


        //拆分Gif的每一帧
        List<GifFrameBean> bitmapList = ToolGifUtils.getBitmapArrayByGif(mImgPath);
        Log.d("ToolEditGifActivity", "bitmapList.size():" + bitmapList.size());
        for (int i = 0; i < bitmapList.size(); i++) {
            //保存到文件夹
            try {
                // Each frame is written to its own file in internal storage; an IOException skips
                // only that frame, so the list may hold fewer paths than the GIF has frames.
                File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + i + ".sk_png");
                if (!file.exists()) {
                    File parentFile = new File(file.getParent());
                    parentFile.mkdirs();
                    file.createNewFile();
                }
                Bitmap bitmap = bitmapList.get(i).getBitmap();
                String path = ToolGifUtils.saveBitmapToAPP(bitmap, file);
                // Inserting at size - 1 puts the frame just before the empty add entry, so frames
                // keep GIF order and the add slot stays last.
                if (mStringList.size() > 0) {
                    mStringList.add(mStringList.size() - 1, path);
                } else {
                    mStringList.add(0, path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        // Listeners are attached and the grid is configured only after the list is filled; the
        // adapter itself is created in onResume, which runs after onCreate.
        init();
        initRecycle();
    }

    /**
     * Only the start button gets this activity as its click handler; the other controls get their
     * listeners in init and in the adapter.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdSwipRecycleview = findViewById(R.id.id_swip_recycleview);
        mIdWidthSeekbar = findViewById(R.id.id_width_seekbar);
        mIdPix = findViewById(R.id.id_pix);
        mIdSeekbar = findViewById(R.id.id_seekbar);
        mIdDelay = findViewById(R.id.id_delay);
        mBtStart = findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
    }

    private void init() {

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is the delay in tenths of a second; progress 15 shows "1.5秒" and later
                // becomes 1500 for every frame.
                mDelay = progress;

                DecimalFormat df = new DecimalFormat("0.0");
                String format = df.format(mDelay / 10f);
                mIdDelay.setText(format + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mIdWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width is taken directly from the bar's progress, in pixels.
                mWidth = progress;
                mIdPix.setText(mWidth + "像素");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setProgress clamps to the bar's max and calls the listeners above when the value
        // changes, so mWidth and mDelay end up as whatever the bars hold.
        int showProgress = getResources().getDisplayMetrics().widthPixels;
        mIdWidthSeekbar.setProgress(showProgress);
        mIdSeekbar.setProgress(10);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the add entry if the list is empty, so the grid has an add cell to show and
        // position size - 1 is the add slot.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }

        showListView();
    }

    /**
     * 展示图片列表
     */
    private void showListView() {
        // A new adapter is built over the same list on every resume, so the grid is redrawn from
        // mStringList as it stands.
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(ViewHolder holder, String imgPath, int position) {
                RelativeLayout mIdTopLayout = holder.getView(R.id.id_top_layout);
                ImageView mIdAdd = holder.getView(R.id.id_add);
                RoundedImageView mIdImg = holder.getView(R.id.id_img);
                ImageView mImgSort = holder.getView(R.id.img_sort);


                // The last position is the add slot: the thumbnail area is hidden and the add icon
                // is shown. Both visibilities are set on every bind, so a recycled holder looks
                // right whether it becomes the add slot or a frame.
                if (position == mStringList.size() - 1) {
                    mIdTopLayout.setVisibility(View.GONE);
                    mIdAdd.setVisibility(View.VISIBLE);

                    mIdAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storage permission is requested first; the picker opens only if it
                            // is granted, and the chosen paths are inserted in picker order before
                            // the add entry.
                            YYPerUtils.sdMIThree(ToolEditGifActivity.this, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                                @Override
                                public void result(boolean state, String message) {
                                    if (state) {
                                        //选择图片
                                        YYChoseSDK sdk = YYChoseSDK.getInstance(ToolEditGifActivity.this);
                                        sdk.chosePic(false, 5, new YYChoseSDK.OnSelectListener() {
                                            @Override
                                            public void onResult(ArrayList<Photo> images, boolean isOriginal) {
                                                if (images != null && images.size() > 0) {

                                                    for (Photo img : images) {
                                                        String path = img.path;
                                                        mStringList.add(mStringList.size() - 1, path);
                                                    }
                                                    // The whole list is refreshed because each insert
                                                    // shifts the add slot's position.
                                                    mCommonAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                    }
                                }
                            });


                        }
                    });
                } else {
                    mIdTopLayout.setVisibility(View.VISIBLE);
                    mIdAdd.setVisibility(View.GONE);
                    Glide.with(ToolEditGifActivity.this).load(imgPath).into(mIdImg);

                    mIdImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //加载大图
                            YYSDK.getInstance().showBigImg(ToolEditGifActivity.this, mIdImg, imgPath, false);

                        }
                    });

                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A drag moves views without binding them again, so the holder's
                            // current position is used, not the one it was bound at.
                            mStringList.remove(holder.getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    });

                    // Dragging starts only from the sort handle, since long-press drag is turned
                    // off in initRecycle; returning false lets the touch go on to other handlers.
                    mImgSort.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                //拖拽
                                mIdSwipRecycleview.startDrag(holder);
                            }
                            return false;
                        }
                    });
                }

            }
        };
        mIdSwipRecycleview.setAdapter(mCommonAdapter);
    }

    public void initRecycle() {
        // Three-column grid; the decoration adds 20 px on every side, so neighbouring cells sit 40
        // px apart.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        MyItemDecoration decoration = new MyItemDecoration(20);
        mIdSwipRecycleview.addItemDecoration(decoration);

        // With swipe and long-press drag turned off, the sort handle is the only way to begin a
        // drag.
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);
        mIdSwipRecycleview.setLongPressDragEnabled(false);
        //设置操作监听
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Positions are read at move time, so repeated moves during one drag move the
                // item step by step.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The last cell is the "add" slot, which stays last: no frame is dropped onto it.
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }

                // The list is changed before returning true, so the data stays in step with the
                // moved views.
                sortData(fromPosition, toPosition);
                /*
                 * 返回true，表示数据移动成功，ItemView可以移动位置。
                 */
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        };
        mIdSwipRecycleview.setOnItemMoveListener(mItemMoveListener);

        //给整个item设置监听
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged cell is dimmed to half opacity and given a red background, and both
                // are restored when the drag ends.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // 手指松开。
                    viewHolder.itemView.setAlpha(1);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    //当前拖拽的Item
                    viewHolder.itemView.setAlpha(0.5f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    /**
     * Example: with [a, b, c, ""], a move from 0 to 2 rotates the sublist [a, b, c] by -1 to give
     * [b, c, a], while a move from 2 to 0 rotates it by 1 to give [c, a, b].
     */
    public void sortData(int fromPosition, int toPosition) {
        try {
            // This moves the entry from fromPosition to toPosition, shifting the ones between, as
            // notifyItemMoved shows. Exceptions such as an out-of-range position are thrown before
            // the list changes, caught and logged, so a bad move leaves the list as it was.
            Collections.rotate(mStringList.subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? -1 : 1);
            //adapter执行
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, applied to each side of every cell.
         */
        int space;

        public MyItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // A size of 1 means only the empty add entry remains, so there is no frame to
                // encode.
                if (mStringList.size() <= 1) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                    return;
                }
                //合成
                mLoading = YYSDK.getInstance().showLoading(this, "处理中……");
                mLoading.show();
                try {
                    // The output GIF is created in internal storage, named from a fresh ID, before
                    // encoding starts.
                    mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                    if (!mFile.exists()) {
                        File parentFile = new File(mFile.getParent());
                        parentFile.mkdirs();
                        mFile.createNewFile();
                    }

                    List<GifFrameBean> bitmapList = new ArrayList<>();
                    // Empty entries such as the add slot are skipped; the rest are decoded in list
                    // order on the click's thread, so the GIF follows the grid order and every
                    // frame gets the same delay.
                    for (String path : mStringList) {
                        if (!TextUtils.isEmpty(path)) {
                            GifFrameBean bean = new GifFrameBean(BitmapFactory.decodeFile(path), mDelay * 100);
                            bitmapList.add(bean);
                        }
                    }

                    // The frames go in with the chosen width, and the outcome arrives in the
                    // callback below, which may run off the UI thread.
                    ToolGifUtils.getInstance().makeGif(mFile, mWidth, bitmapList, new OnBasicListener() {
                        @Override
                        public void result(boolean state, String msg) {
                            if (state) {
                                YYSDK.toast(YYSDK.YToastEnum.success, "合并成功！");
                                // Dismissing the loading view, writing the record and navigating
                                // are done on the UI thread, because the result callback may
                                // arrive off it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoading != null) {
                                            mLoading.dismiss();
                                            mLoading = null;
                                        }
                                        //添加到数据库
                                        GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.EditGif.toString(), "", TimeUtils.getCurrentTime()));
                                        //跳转成功页
                                        ToolGifResultActivity.jump(ToolEditGifActivity.this, mFile.getAbsolutePath(), true);
                                        finish();
                                    }
                                });

                            } else {
                                // On failure the encoder's message is shown and the loading view
                                // is closed; the activity stays open with the list unchanged.
                                YYSDK.toast(YYSDK.YToastEnum.err, msg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoading != null) {
                                            mLoading.dismiss();
                                            mLoading = null;
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached if creating the file, decoding or starting the encoder throws; the
                    // loading view is closed and a generic error is shown.
                    mLoading.dismiss();
                    mLoading = null;
                    YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                }

                break;
        }
    }
}

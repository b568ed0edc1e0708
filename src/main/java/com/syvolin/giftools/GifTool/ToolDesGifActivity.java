/*
 * Turns a GIF into an editable list of frame images and builds a new GIF from that list. onCreate
 * decodes the GIF from the "path" extra, saves each frame as a file in the app's files directory
 * and puts the file paths into mStringList, whose last entry is kept as an empty string that the
 * grid shows as the "add" cell. In the three-column grid the user can add photos, delete or drag
 * frames and view one at full size, while two seek bars set the frame delay and the output width.
 * The start button decodes every listed path again, gives all frames the same delay and passes
 * them to ToolGifUtils.makeGif. Success records the file under ToolEnum.TurnGif, opens the result
 * screen and finishes.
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

public class ToolDesGifActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;
    SeekBar mIdWidthSeekbar;
    /**
     * Image paths in display order plus one trailing empty entry for the add cell; the frames are
     * the non-empty entries.
     */
    private List<String> mStringList = new ArrayList<>();
    private String mImgPath;
    private File mFile;
    private CommonAdapter<String> mCommonAdapter;
    /**
     * Frame delay in tenths of a second, taken from the delay seek bar's progress: 10 shows as
     * 1.0秒.
     */
    private int mDelay = 10;
    /**
     * Output GIF width in pixels, taken from the width seek bar; onCreate starts it at the screen
     * width.
     */
    private int mWidth = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_des_gif);
        initView();

        mImgPath = getIntent().getStringExtra("path");

        mStringList.clear();
        //末尾的空项用作“添加”按钮
        mStringList.add("");
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        // The "0.0" pattern keeps one decimal place, so a delay of 10 tenths reads 1.0 and 5 reads
        // 0.5.
        DecimalFormat df = new DecimalFormat("0.0");
        String d = df.format((float) mDelay / 10);
        mIdDelay.setText(d + "秒");
        List<GifFrameBean> bitmapArrayByGif = ToolGifUtils.getBitmapArrayByGif(mImgPath);
        // The frame list is reversed before insertion; each frame then goes in just before the
        // trailing "add" slot, so the grid holds the frames in reverse order.
        Collections.reverse(bitmapArrayByGif);
        for (int x = 0; x < bitmapArrayByGif.size(); x++) {
            try {
                // Each frame gets its own file; the loop index x is appended to the createID()
                // value in each name.
                File fileTemp = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + x + ".sk_png");
                if (!fileTemp.exists()) {
                    new File(fileTemp.getParent()).mkdirs();
                    fileTemp.createNewFile();
                }
                // saveBitmapToAPP writes the bitmap into fileTemp, and the returned path is what
                // the grid lists; an IOException skips only that frame.
                String path = ToolGifUtils.saveBitmapToAPP(bitmapArrayByGif.get(x).getBitmap(), fileTemp);
                // Each new path is inserted in front of the trailing "add" slot. For reversed
                // frames R0, R1, R2 the list grows as [R0, ""], then [R0, R1, ""], then
                // [R0, R1, R2, ""].
                if (mStringList.size() > 0) {
                    mStringList.add(mStringList.size() - 1, path);
                } else {
                    mStringList.add(0, path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // init runs after the list is filled; the adapter itself is built later, in onResume.
        init();
        initRecycle();
    }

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
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is stored as tenths of a second and only formatted for the label here;
                // it becomes a frame delay when the GIF is built.
                mDelay = progress;
                DecimalFormat df = new DecimalFormat("0.0");
                String d = df.format((float) mDelay / 10);
                mIdDelay.setText(d + "秒");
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

                // Progress is used directly as the pixel width handed to makeGif.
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
        int width = getResources().getDisplayMetrics().widthPixels;
        // SeekBar.setProgress clamps to the bar's range and calls onProgressChanged when the value
        // changes, which sets mWidth and the label; if the screen width is above the bar's
        // maximum, mWidth ends at that maximum.
        mIdWidthSeekbar.setProgress(width);

        // Setting 10 through the bar keeps it in step with mDelay's starting value of 10 tenths.
        mIdSeekbar.setProgress(10);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Guarantees at least the add cell before the grid is built.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }
        // A new adapter is made over the same mStringList on each resume, so the entries survive
        // while the adapter is replaced.
        showListView();
    }

    private void showListView() {

        mCommonAdapter = new CommonAdapter<String>(ToolDesGifActivity.this, R.layout.gif_item_gif_edit, mStringList) {

            @Override
            protected void convert(ViewHolder holder, final String imgPath, final int position) {
                RelativeLayout layout = holder.getView(R.id.id_top_layout);
                ImageView idAdd = holder.getView(R.id.id_add);
                RoundedImageView imageView = holder.getView(R.id.id_img);
                ImageView imgSort = holder.getView(R.id.img_sort);
                // The last position is the add cell: its preview layout is hidden and only the add
                // button shows.
                if (position == mStringList.size() - 1) {
                    //最后一个
                    layout.setVisibility(View.GONE);
                    idAdd.setVisibility(View.VISIBLE);
                    idAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //申请权限
                            YYPerUtils.sdMIThree(ToolDesGifActivity.this, "选择图片需要申请存储权限哦", new OnPerListener() {
                                @Override
                                public void result(boolean isok, String message) {
                                    if (isok) {
                                        YYChoseSDK.getInstance(ToolDesGifActivity.this)
                                                //相册
                                                .chosePic(false, 5, new YYChoseSDK.OnSelectListener() {
                                                    @Override
                                                    public void onResult(ArrayList<Photo> photos, boolean isOriginalPhoto) {
                                                        if (photos != null && photos.size() > 0) {

                                                            for (Photo photo : photos) {
                                                                String path = photo.path;
                                                                // Each picked path goes in just before the trailing
                                                                // empty entry, keeping the add cell last; photos
                                                                // keep the order the picker returned them in.
                                                                mStringList.add(mStringList.size() - 1, path);
                                                            }
                                                            // One full refresh covers all the inserted rows.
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
                    layout.setVisibility(View.VISIBLE);
                    idAdd.setVisibility(View.GONE);
                    // Glide loads the path the same way whether it is a saved frame file or a
                    // picked photo.
                    Glide.with(ToolDesGifActivity.this).load(imgPath).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YYSDK.getInstance().showBigImg(ToolDesGifActivity.this, imageView, imgPath, false);
                        }
                    });

                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A drag moves views without binding them again, so the holder's
                            // current position is used, not the one it was bound at.
                            mStringList.remove(holder.getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    });
                    imgSort.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // A drag starts from the sort handle on ACTION_DOWN, since
                                    // long-press dragging is turned off in initRecycle; returning
                                    // false leaves the touch event unconsumed.
                                    mIdSwipRecycleview.startDrag(holder);
                                    break;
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
        // Three columns, with MyItemDecoration adding 20 pixels on every side of each cell.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));
        // Swipe and long-press drag are both off, so the only way to reorder is startDrag from a
        // cell's sort handle.
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);
        mIdSwipRecycleview.setLongPressDragEnabled(false);
        // 监听拖拽，更新UI。
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 此方法在Item拖拽交换位置时被调用。
                // 拿到当前拖拽到的Item的viewHolder
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The last cell is the "add" slot, which stays last: no frame is dropped onto it.
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }
                //移动view data数据
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        };
        mIdSwipRecycleview.setOnItemMoveListener(mItemMoveListener);// 监听拖拽，更新UI。
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When a drag ends the cell gets full opacity and its normal background back;
                // while dragged it is half transparent with a red background.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //取消拖拽
                    viewHolder.itemView.setAlpha(1.0f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    //拖拽开始
                    viewHolder.itemView.setAlpha(0.5f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    /**
     * 移动数据源。
     *
     * @param fromPosition 拖拽的from。
     * @param toPosition   拖拽的to。
     */
    public void sortData(int fromPosition, int toPosition) {
        //防止出现越界
        try {
            // Moving the entry then reporting the move keeps the list and the adapter in the same
            // order during a drag. Out-of-range positions are caught so a bad index does not crash
            // the drag.
            Collections.rotate(mStringList.subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? -1 : 1);
            // Example: moving from 1 to 3 in [A, B, C, D, ""] rotates the sublist [B, C, D] by -1
            // to [C, D, B], giving [A, C, D, B, ""]; moving from 3 to 1 rotates by 1 and undoes
            // it. The adapter is then told of the same single move.
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:

                //至少选择一张图片
                if (mStringList.size() <= 1) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                    return;
                }
                //申请权限
                YYPerUtils.sdMIThree(ToolDesGifActivity.this, "选择图片需要申请存储权限哦", new OnPerListener() {
                    // This listener holds its own loading dialog field; the makeGif callbacks and
                    // the catch below refer to it, not to an activity field.
                    private BasePopupView mLoading;

                    @Override
                    public void result(boolean isOK, String message) {
                        if (isOK) {
                            mLoading = YYSDK.getInstance().showLoading(ToolDesGifActivity.this, "处理中……");
                            mLoading.show();
                            try {
                                // The output file goes to the app's files directory under a
                                // createID() name and is created, with its parent folder, when
                                // missing.
                                mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                                if (!mFile.exists()) {
                                    new File(mFile.getParent()).mkdirs();
                                    mFile.createNewFile();
                                }
                                List<GifFrameBean> bitmaps = new ArrayList<>();
                                for (String path : mStringList) {
                                    // Empty entries, in practice the add cell, are skipped; every
                                    // other path is decoded again from disk at full size.
                                    if (!TextUtils.isEmpty(path)) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                                        // All frames share one delay, mDelay tenths times 100, so
                                        // the default 10 (shown as 1.0秒) becomes 1000.
                                        bitmaps.add(new GifFrameBean(bitmap, mDelay * 100));
                                    }
                                }

                                // Frames go in list order, so the grid order (reversed for a
                                // decoded GIF, plus any reordering) becomes the GIF's frame order;
                                // mWidth is the output width.
                                ToolGifUtils.getInstance().makeGif(mFile, mWidth, bitmaps, new OnBasicListener() {
                                    @Override
                                    public void result(boolean isSuccess, String msg) {

                                        if (isSuccess) {
                                            YYSDK.toast(YYSDK.YToastEnum.success, "合并成功！");
                                            // Dismissal, the database row and navigation are
                                            // posted to the main thread; the row is stored under
                                            // ToolEnum.TurnGif before the result screen opens.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (mLoading != null) {
                                                        mLoading.dismiss();
                                                        mLoading = null;
                                                    }

                                                    GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.TurnGif.toString(), "", TimeUtils.getCurrentTime()));
                                                    ToolGifResultActivity.jump(ToolDesGifActivity.this, mFile.getAbsolutePath(), true);
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // On failure a toast is shown and the loading dialog
                                            // closes; the screen stays open.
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
                                // A failure creating the file, or a throw while decoding or
                                // starting makeGif, ends here: the dialog closes and a generic
                                // failure toast appears.
                                e.printStackTrace();
                                mLoading.dismiss();
                                mLoading = null;
                                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Gives each grid cell the same offset on all four sides, so two neighbouring cells are 2 ×
     * space apart: with 20 that is 40 pixels between cells and 20 at the outer edges.
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration {

        public MyItemDecoration(int space) {
            this.space = space;
        }

        int space;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


}

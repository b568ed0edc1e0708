/*
 * Shows the creation tools as a grid of icon-and-name cells and starts the matching screen when a
 * cell is tapped. onCreateView binds the views and calls showListView, which fills mToolList in a
 * fixed order and attaches MyGridviewAdapter; the adapter reads that shared list by position. A
 * tap branches on the tool. The camera tool first asks for camera permission, the video tool asks
 * for storage permission and then opens a one-video picker, and the rest start their activity
 * directly. All of these use mContext, which must be set before onCreateView builds anything.
 */
package com.syvolin.giftools.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.giftools.GifTool.ToolEnum;
import com.syvolin.giftools.GifTool.ToolVideoToGifActivity;
import com.syvolin.giftools.R;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment {
    TitleBarView mIdTitleFloat;
    GridView mIdGridview;
    private Context mContext;
    private Intent mIntent;
    private List<ToolEnum> mToolList;

    public FragmentHome() {
    }

    /**
     * mContext comes from this constructor; with the no-argument one, onCreateView takes the
     * fragment's activity.
     */
    public FragmentHome(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system re-creates a fragment through the no-argument constructor, which sets no context.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_home, null);
        mIdTitleFloat = view.findViewById(R.id.id_title_float);
        mIdGridview = view.findViewById(R.id.id_gridview);
        showListView();
        return view;
    }

    private void showListView() {
        // The add order is the grid order: PhotoToGif is position 0 through DrawToGif at position
        // 3, and getView looks tools up by that index.
        mToolList = new ArrayList<>();
        mToolList.add(ToolEnum.PhotoToGif);
        mToolList.add(ToolEnum.VideoToGif);
        mToolList.add(ToolEnum.CameraToGif);
        mToolList.add(ToolEnum.DrawToGif);
        mIdGridview.setAdapter(new MyGridviewAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void cameraGif(ToolEnum anEnum) {
        // The activity opens only when the permission callback reports isOpen; otherwise a warning
        // toast tells the user a required permission is missing.
        YYPerUtils.cameraThree(mContext, "相机权限申请目的：\n" +
                "用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean isOpen, String msg) {
                if (isOpen) {
                    Intent intent = new Intent(mContext, anEnum.getCls());
                    startActivity(intent);
                } else {
                    ToastUtil.warning("缺少必要权限！");
                }
            }
        });
    }

    /**
     * Cells map one-to-one to mToolList; getItem and getItemId return null and 0 since getView
     * reads the list directly.
     */
    private class MyGridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mToolList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh cell and does not reuse the passed view; Glide loads
            // anEnum.getImg() into the image and the title comes from the enum's name.
            View convertView = View.inflate(mContext, R.layout.gif_item_main, null);
            ImageView ivImg = convertView.findViewById(R.id.iv_img);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            ToolEnum anEnum = mToolList.get(i);

            Glide.with(mContext).load(anEnum.getImg()).into(ivImg);
            tvTitle.setText(anEnum.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Of the four listed tools, CameraToGif and VideoToGif have their own
                    // branches, so the default branch handles PhotoToGif and DrawToGif by starting
                    // getCls with no extras.
                    switch (anEnum) {
                        case CameraToGif: {
                            cameraGif(anEnum);
                        }
                        break;
                        case VideoToGif: {
                            YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n" +
                                    "读取本地视频文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                                @Override
                                public void result(boolean isOpen, String msg) {
                                    // When storage access is refused nothing happens and no toast
                                    // is shown; when it is granted, the picker is limited to one
                                    // video.
                                    if (isOpen) {
                                        YYChoseSDK.getInstance(mContext).choseVideo(1, new YYChoseSDK.OnSelectListener() {
                                            @Override
                                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                                // The first chosen video's path goes to
                                                // ToolVideoToGifActivity under the key path;
                                                // cancelling the picker starts nothing.
                                                String path = photos.get(0).path;
                                                Intent intent = new Intent(mContext, ToolVideoToGifActivity.class);
                                                intent.putExtra("path", path);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                    }
                                }
                            });

                        }
                        break;
                        default: {
                            Intent intent = new Intent(mContext, anEnum.getCls());
                            startActivity(intent);
                        }
                        break;
                    }


                }
            });
            return convertView;
        }
    }


}

/*
 * Shows the GIF editing tools as a grid. When a cell is tapped, it asks for storage permission,
 * lets the user pick one GIF and starts that tool's activity with the file path. onCreateView
 * binds the views and calls showListView, which fills mToolList in a fixed order and attaches
 * MyGridviewAdapter, whose cells read that shared list by position. Every cell follows the same
 * permission, picker and launch chain, and only the target activity comes from the tool. mContext
 * must be set before onCreateView, since the adapter, Glide and permission calls all use it.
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
import com.syvolin.giftools.R;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class FragmentTool extends Fragment {
    TitleBarView mIdTitleFloat;
    GridView mIdGridview;
    private Context mContext;
    private Intent mIntent;
    private List<ToolEnum> mToolList;

    public FragmentTool() {
    }

    /**
     * mContext is set here; after the no-argument constructor, onCreateView takes the fragment's
     * activity for the adapter and the permission calls.
     */
    public FragmentTool(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system re-creates a fragment through the no-argument constructor, which sets no context.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_tool, null);
        mIdTitleFloat = view.findViewById(R.id.id_title_float);
        mIdGridview = view.findViewById(R.id.id_gridview);
        showListView();
        return view;
    }

    private void showListView() {
        // Grid order follows the add order: EditGif at position 0 through PressGif at position 3.
        mToolList = new ArrayList<>();
        mToolList.add(ToolEnum.EditGif);
        mToolList.add(ToolEnum.TurnGif);
        mToolList.add(ToolEnum.CutGif);
        mToolList.add(ToolEnum.PressGif);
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
        // Opens the tool's activity only when the permission callback reports isOpen; a refusal
        // shows a warning toast instead.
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
     * getItem and getItemId return null and 0 because getView reads mToolList by index itself.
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
            // A fresh cell is inflated for each call and the passed view is not reused; Glide
            // loads anEnum.getImg() and the title is the enum's name.
            View convertView = View.inflate(mContext, R.layout.gif_item_main, null);
            ImageView ivImg = convertView.findViewById(R.id.iv_img);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            // anEnum is effectively final, which lets the click listener and the nested callbacks
            // capture the tool for this position.
            ToolEnum anEnum = mToolList.get(i);

            Glide.with(mContext).load(anEnum.getImg()).into(ivImg);
            tvTitle.setText(anEnum.getName());


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n" +
                            "读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                        @Override
                        public void result(boolean isOpen, String msg) {
                            // If storage access is refused, nothing happens and no toast is shown;
                            // if it is granted, the picker allows one GIF.
                            if (isOpen) {
                                YYChoseSDK.getInstance(mContext).choseGif(1, new YYChoseSDK.OnSelectListener() {
                                    @Override
                                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                        // The null and size check keeps an empty result from
                                        // reaching get(0). The first path goes to the tool's
                                        // activity under the key path, and cancelling starts
                                        // nothing.
                                        if (photos != null && photos.size() > 0) {
                                            String path = photos.get(0).path;
                                            Intent intent = new Intent(mContext, anEnum.getCls());
                                            intent.putExtra("path", path);
                                            startActivity(intent);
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
            return convertView;
        }
    }


}

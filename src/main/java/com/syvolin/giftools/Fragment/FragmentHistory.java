/*
 * Lists saved GIF records in a grid where each cell plays its animation and opens the result
 * screen on tap, and lets the user clear the whole history from the title bar menu. Records come
 * from GifBeanSqlUtil.searchAll each time showListView runs. That happens on every onResume and
 * after a confirmed clear, and each run hands a fresh MyAdapter to the grid. The title bar, empty
 * layout and grid are bound in onCreateView, so showListView relies on onCreateView having run
 * first. mContext, shared by the dialog and the adapter, is filled before any of that work.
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
import android.widget.LinearLayout;

import com.syvolin.giftools.Bean.GifBean;
import com.syvolin.giftools.Bean.GifBeanSqlUtil;
import com.syvolin.giftools.GifTool.ToolGifResultActivity;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FragmentHistory extends Fragment {
    private LinearLayout mIdEmpty;
    private GridView mIdGridview;
    private TitleBarView mIdTitleBar;
    private Context mContext;
    private Intent mIntent;


    public FragmentHistory() {
    }

    /**
     * mContext is set through this constructor; after the no-argument one, onCreateView takes the
     * fragment's activity for the dialog and adapter code below.
     */
    public FragmentHistory(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system re-creates a fragment through the no-argument constructor, which sets no context.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_history, null);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdEmpty = view.findViewById(R.id.id_empty);
        mIdGridview = view.findViewById(R.id.id_gridview);

        // Only the menu callback does work; the title and back callbacks are empty, so tapping
        // them has no effect here.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View view) {
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要清空所有历史？\n" +
                        "清空后，本地文件也会一同删除哦", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {

                    @Override
                    public void result(boolean isSure) {
                        // The clear runs only when the dialog reports the confirm button;
                        // showListView then re-queries, and if searchAll returns nothing the empty
                        // layout shows and the menu hides.
                        if (isSure) {
                            // delAll removes the records and their local files, as the dialog says.
                            GifBeanSqlUtil.getInstance().delAll();
                            showListView();
                        }
                    }
                }, false);
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so GIFs saved by other screens appear without
        // re-creating the fragment.
        showListView();
    }

    /*********************************读取历史记录*******************************************************/
    private void showListView() {
        List<GifBean> listAll = GifBeanSqlUtil.getInstance().searchAll();
        // The grid always gets the new list, so no deleted entry stays on it; the empty layout and
        // the menu follow whether there is anything to show.
        mIdGridview.setAdapter(new MyAdapter(listAll));
        if (listAll.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            mIdTitleBar.showTvMenu(true);
        } else {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdTitleBar.showTvMenu(false);
        }
    }

    /**
     * Adapter over one list snapshot; getCount follows that list, and getItem and getItemId return
     * null and 0 because getView reads mList by position itself.
     */
    private class MyAdapter extends BaseAdapter {
        private List<GifBean> mList;

        public MyAdapter(List<GifBean> list) {
            this.mList = list;
        }


        @Override
        public int getCount() {
            return mList.size();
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
            // A new item layout is inflated on every call and the passed-in view is not used, so
            // each cell starts with no leftover drawable or listener.
            View convertView = View.inflate(mContext, R.layout.gif_item_gif_history, null);
            GifImageView ivImg = convertView.findViewById(R.id.gif_view);

            final String path = mList.get(i).getGifPath();
            GifDrawable gifDrawable = null;
            // GifDrawable reads the file at path; if that throws IOException the cell keeps an
            // empty image but still gets the click listener below. A loop count of 0 makes the
            // animation repeat without end.
            try {
                gifDrawable = new GifDrawable(path);
                ivImg.setImageDrawable(gifDrawable);
                gifDrawable.setLoopCount(0);
            } catch (IOException e) {
                e.printStackTrace();
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // path is final so the listener captures the file path of this position and
                    // passes it to the result screen.
                    ToolGifResultActivity.jump(mContext, path, false);

                }
            });
            return convertView;
        }
    }
}

/*
 * Stand-in for the maker's UI kit title bar (see YYSDK): a back button, the title (android:text)
 * and a menu word (android:hint, shown only when the layout gives one). The launcher's screen has
 * no back button.
 */
package com.youyi.yyviewsdklibrary.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mMenu;
    private onItemClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        String title = a.getString(0);
        String menu = a.getString(1);
        a.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(33, 150, 243));
        mBack = addText("‹ 返回", 0);
        mTitle = addText(title, 1);
        mTitle.setGravity(Gravity.CENTER);
        mMenu = addText(menu, 0);
        showTvMenu(!TextUtils.isEmpty(menu));
        if (context instanceof Activity && Intent.ACTION_MAIN.equals(((Activity) context).getIntent().getAction())) {
            mBack.setVisibility(View.INVISIBLE);
        }
        mBack.setOnClickListener(v -> { if (mListener != null) mListener.onBackClick(v); });
        mTitle.setOnClickListener(v -> { if (mListener != null) mListener.onTitleClick(v); });
        mMenu.setOnClickListener(v -> { if (mListener != null) mListener.onMenuClick(v); });
    }

    private TextView addText(String text, float weight) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(17);
        tv.setPadding(24, 28, 24, 28);
        addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showTvMenu(boolean show) {
        mMenu.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public interface onItemClickListener {
        void onBackClick(View view);

        void onTitleClick(View view);

        void onMenuClick(View view);
    }
}

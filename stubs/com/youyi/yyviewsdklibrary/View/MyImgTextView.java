/* Stand-in for the maker's UI kit (see YYSDK): a TextView (icon from android:drawableTop) with a click listener. */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyImgTextView extends TextView {
    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        setOnClickListener(listener::onClick);
    }

    public interface onItemClickListener {
        void onClick(View view);
    }
}

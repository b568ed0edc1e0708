/* Stand-in for the maker's permission kit (see YYPerUtils). */
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isOpen, String msg);
}

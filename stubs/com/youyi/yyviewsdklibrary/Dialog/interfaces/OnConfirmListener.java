/* Stand-in for the maker's UI kit (see YYSDK). */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}

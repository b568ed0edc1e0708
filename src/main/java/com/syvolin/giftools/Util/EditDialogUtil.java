/*
 * Holds only a callback type that receives a clicked menu position.
 */
package com.syvolin.giftools.Util;

public class EditDialogUtil {
    public interface OnMenuClickListener {
        void click(int position);
    }
}

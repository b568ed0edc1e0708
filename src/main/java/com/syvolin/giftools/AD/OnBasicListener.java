/*
 * Callback for one finished task; BaseActivity.makeGif reads msg as the GIF's path on success and
 * as the error text otherwise.
 */
package com.syvolin.giftools.AD;

public interface OnBasicListener {
    void result(boolean isSuccess, String msg);
}

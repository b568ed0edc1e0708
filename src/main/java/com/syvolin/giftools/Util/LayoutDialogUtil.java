/*
 * Builds and immediately shows Android dialogs from layout resources, plus a confirm dialog, a
 * bottom list menu and a share chooser that use them. Each create method requests a title-less
 * window, sets the content, then sizes and positions the window before show(). The overlay
 * variants first check YYPerUtils.hasOp() and set an overlay window type. The two confirm helpers
 * share one static dialog and the menu uses one instance field, so a new call dismisses the one
 * still showing. Failures inside the create methods are caught and printed, and the dialog is
 * returned even when it was never shown.
 */
package com.syvolin.giftools.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.R;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.util.List;

public class LayoutDialogUtil {
    /**
     * Eagerly created single instance, needed to call buttomMenuDialog, whose state lives in the
     * instance field mDialogButtom.
     */
    private static final LayoutDialogUtil ourInstance = new LayoutDialogUtil();

    public static LayoutDialogUtil getInstance() {
        return ourInstance;
    }

    private LayoutDialogUtil() {
    }

    //创建Dailog框
    public static Dialog createDailog(Context context, @LayoutRes int resID) {
        // The dialog is both built and shown here; callers look up its views in the returned
        // dialog afterwards.
        Dialog dialog = new Dialog(context);
        try {
            // requestWindowFeature must run before setContentView, because the framework throws
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);

            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_bg);
            // params is the window's attribute object; the size changes below take effect only
            // when passed back through setAttributes.
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // WRAP_CONTENT on both axes sizes the dialog to its layout, and the gravity above
            // centres it.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after a failure, so findViewById on it may give null if setContentView
        // never ran.
        return dialog;
    }

    //创建系统悬浮Dailog框
    public static Dialog createSysDailog(Context context, @LayoutRes int resID) {
        Dialog dialog = new Dialog(context);
        // When hasOp() is false, openOp() is called, but creation goes on without waiting for its
        // outcome.
        if (!YYPerUtils.hasOp()) {
            YYPerUtils.openOp();
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);

            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_bg);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Apps targeting API 26 and later cannot use TYPE_SYSTEM_ALERT for windows over other
            // apps, so TYPE_APPLICATION_OVERLAY is used there; older versions keep
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If showing fails, for example when the overlay window is refused, openOp() is asked
            // for again and the unshown dialog is returned.
            YYPerUtils.openOp();
        }
        return dialog;
    }

    //创建底部Dialog
    public static Dialog createBottomDailog(Context context, @LayoutRes int resID, boolean isSysDialog) {
        // ActionSheetDialogStyle supplies the theme; unlike the centred variants, no background
        // drawable is set on the window here.
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // The permission check and overlay type apply only when isSysDialog is true; otherwise
        // this is an ordinary dialog attached to the given context.
        if (isSysDialog) {
            if (!YYPerUtils.hasOp()) {
                YYPerUtils.openOp();
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            if (isSysDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            // MATCH_PARENT width with BOTTOM gravity spans the full width along the lower edge,
            // while the height follows the layout.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //创建底部全屏Dialog
    public static Dialog createBottomDailogNew(Context context, @LayoutRes int resID, boolean isSysDialog) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        if (isSysDialog) {
            if (!YYPerUtils.hasOp()) {
                YYPerUtils.openOp();
            }
        }
        // Set before show, so the back key can close the dialog from the moment it appears.
        dialog.setCancelable(true);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            if (isSysDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Both axes are MATCH_PARENT, so unlike createBottomDailog the window fills the screen
            // instead of wrapping its height.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //确认对话框，showSureDialog与showSureDialogBottom共用
    private static Dialog dialog;

    /**
     * Shows a non-cancelable confirm dialog. Cancel reports false and confirm reports true to the
     * listener, and the listener may be null. isRed turns the content red and isCenter centres
     * it. Any failure, such as a missing view id, is only logged.
     */
    public static void showSureDialog(Context context, String title, String content, boolean isRed, boolean isCenter, String cancel, String sure, OnResultClickListener onResultClickListener, boolean isSys) {
        try {
            // Only one confirm dialog is kept: any still showing is dismissed before the field is
            // overwritten.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // isSys picks the overlay variant; both branches inflate the same layout, so the view
            // lookups below are shared.
            if (isSys) {
                dialog = createSysDailog(context, R.layout.viewbg_xy_sure);
            } else {
                dialog = createDailog(context, R.layout.viewbg_xy_sure);
            }
            dialog.setCancelable(false);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.id_content);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);
            tv_title.setText(title);
            tv_content.setText(content);

            // Only the true cases change the view; false leaves the layout's own colour and
            // gravity, which is enough because every call inflates a fresh layout.
            if (isRed) {
                tv_content.setTextColor(Color.RED);
            }
            if (isCenter) {
                tv_content.setGravity(Gravity.CENTER);
            }

            tv_cancel.setText(cancel);
            tv_sure.setText(sure);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the callback, so the listener may open another
                    // dialog into the shared field.
                    dialog.dismiss();
                    if (onResultClickListener != null)
                        onResultClickListener.result(false);
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null)
                        onResultClickListener.result(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single-button bottom variant of showSureDialog using the same static dialog field; the only
     * outcome it reports is true, and a null listener is allowed.
     */
    public static void showSureDialogBottom(Context context, String title, String content, boolean isImage, String sure, OnResultClickListener onResultClickListener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // An application context (MyApp) has no activity window for a dialog to attach to, so
            // it gets the overlay variant; any other context gets an ordinary bottom dialog.
            if (context instanceof MyApp)
                dialog = createBottomDailog(context, R.layout.viewdg_sure_bottom, true);
            else
                dialog = createBottomDailog(context, R.layout.viewdg_sure_bottom, false);
            dialog.setCancelable(false);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.tv_content);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);
            tv_title.setText(title);
            tv_content.setText(content);
            tv_sure.setText(sure);
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null)
                        onResultClickListener.result(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the confirm dialogs: true for the confirm button, false for cancel, which only
     * showSureDialog has.
     */
    public interface OnResultClickListener {
        void result(boolean sure);
    }


    /**
     * Full-screen, transparent dialog that is always an overlay window, built like createSysDailog
     * except that the window fills the screen.
     */
    public static Dialog createTestDailog(Context context, @LayoutRes int resID) {
        Dialog dialog = new Dialog(context);
        if (!YYPerUtils.hasOp()) {
            YYPerUtils.openOp();
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);

            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            YYPerUtils.openOp();
        }
        return dialog;
    }

    /**
     * Set by buttomMenuDialog and dismissed by MenuAdapter row clicks, so it refers to the most
     * recently created menu.
     */
    private Dialog mDialogButtom;


    /**
     * One menu row: img is a drawable resource id where 0 hides the icon, and an empty detail
     * hides the second line.
     */
    public static class MenuBean {
        private int img;
        private String name;
        private String detail;

        public MenuBean(int img, String name, String detail) {
            this.img = img;
            this.name = name;
            this.detail = detail;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * Shows a bottom list menu. Tapping a row reports its position, and Cancel reports -1. A null
     * list shows the menu with Cancel alone.
     */
    public void buttomMenuDialog(Context context, List<MenuBean> list, EditDialogUtil.OnMenuClickListener onMenuClickListener, boolean isRed) {
        if (null != mDialogButtom && mDialogButtom.isShowing())
            mDialogButtom.dismiss();
        // context instanceof MyApp selects the overlay window, as in showSureDialogBottom.
        mDialogButtom = createBottomDailog(context, R.layout.viewdg_chose_method, context instanceof MyApp);
        ListView mListView = mDialogButtom.findViewById(R.id.id_listview);
        TextView mTvCancel = mDialogButtom.findViewById(R.id.id_cancel);

        if (null != list) {
            // More than nine rows fix the list height at DpUtil.dip2px(context, 500) so the menu
            // scrolls; for example 12 rows get that fixed height, while 5 rows wrap to their own
            // height.
            if (list.size() > 9) {
                mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dip2px(context, 500)));
            } else {
                mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The longest name length becomes the ems width of every row so the names line up; for
            // example "Copy" and "Delete" give max 6, and each name view is 6 ems wide.
            int max = 0;
            for (MenuBean dto : list) {
                if (dto.getName().length() >= max)
                    max = dto.getName().length();
            }
            mListView.setAdapter(new MenuAdapter(context, max, list, onMenuClickListener, isRed));
        }

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogButtom.dismiss();
                if (null != onMenuClickListener)
                    onMenuClickListener.click(-1);
            }
        });
    }

    /**
     * Non-static inner class so row clicks can dismiss the enclosing instance's mDialogButtom;
     * mEms carries the longest-name width computed by buttomMenuDialog.
     */
    public class MenuAdapter extends BaseAdapter {
        Context mContext;
        int mEms;
        List<MenuBean> mList;
        EditDialogUtil.OnMenuClickListener mOnMenuClickListener;
        boolean mIsDetailRed;

        public MenuAdapter(Context context, int mEms, List<MenuBean> list, EditDialogUtil.OnMenuClickListener onMenuClickListener, boolean isRed) {
            mContext = context;
            this.mEms = mEms;
            mList = list;
            mOnMenuClickListener = onMenuClickListener;
            mIsDetailRed = isRed;
        }

        @Override
        public int getCount() {
            // Reads mList directly; buttomMenuDialog builds an adapter only for a non-null list.
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; rows are addressed by position, which is
            // what the click listener reports.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is not reused, so
            // listeners and colours never carry over between rows.
            View v = View.inflate(mContext, R.layout.vv_bottom_menu, null);
            TextView name = v.findViewById(R.id.id_name);
            TextView detail = v.findViewById(R.id.id_detail);
            ImageView img = v.findViewById(R.id.id_img);
            name.setEms(mEms);
            MenuBean dto = mList.get(position);
            String str_detail = dto.getDetail();
            // TextUtils.isEmpty treats null and "" alike, so either one hides the detail line.
            if (TextUtils.isEmpty(str_detail))
                detail.setVisibility(View.GONE);
            else {
                detail.setVisibility(View.VISIBLE);
                detail.setText(str_detail);
                if (mIsDetailRed)
                    detail.setTextColor(Color.RED);
                else
                    detail.setTextColor(Color.GRAY);
            }
            name.setText("" + dto.getName());
            int res = dto.getImg();
            if (res == 0)
                img.setVisibility(View.GONE);
            else {
                img.setVisibility(View.VISIBLE);
                try {
                    // Glide gets the application context, so the load is tied to the application
                    // rather than to the dialog's context; a failure is only printed.
                    Glide.with(MyApp.getContext()).load(res).into(img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the instance's current menu dialog, then reports this row's
                    // 0-based position.
                    mDialogButtom.dismiss();
                    if (null != mOnMenuClickListener)
                        mOnMenuClickListener.click(position);
                }
            });
            return v;
        }
    }

    /**
     * Full-screen bottom dialog that asks for the soft keyboard once it is shown.
     */
    public static Dialog createBottomDailogMatchParent(Context context, @LayoutRes int resID) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);
            Window window = dialog.getWindow();
            // The soft-input state stays unchanged during setup and is switched to ALWAYS_VISIBLE
            // only after show() below.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            dialog.show();

            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method, and
            // ALWAYS_VISIBLE asks for the keyboard whenever the window gains focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //分享
    private void share(String file) {
        // A null or empty path shows an error toast and shares nothing.
        if (TextUtils.isEmpty(file)) {
            ToastUtil.err("分享失败！");
            return;
        }
        //创建分享的Dialog
        Uri uriForFile = Uri.fromFile(new File(file));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上
            uriForFile = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(file));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        shareIntent.setType("image/*");
        // The chooser is started from the application context, which has no task of its own, so
        // both intents carry FLAG_ACTIVITY_NEW_TASK.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(shareIntent, "分享到");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(intent);
    }

    /**
     * Transparent full-screen dialog that becomes an overlay only for an application (MyApp)
     * context; with an activity context the permission check and the window type are skipped.
     */
    public static Dialog createSysDailog00(Context context, @LayoutRes int resID) {
        Dialog dialog = new Dialog(context);
        if (context instanceof MyApp) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resID);
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (context instanceof MyApp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            // Unlike createSysDailog, a failure here does not call openOp() again.
            e.printStackTrace();
        }
        return dialog;
    }

    public interface setOnSureListener {
        void sureClick(boolean sure);
    }
}

/*
 * Builds the settings page: a version label plus rows for contacting support, checking for
 * updates, viewing the service agreement and privacy policy, and exiting the app. onCreateView
 * binds the views and registers the fragment itself as the click listener for all five rows, and
 * onClick routes each tap by view id. onResume refreshes the version label from the package
 * manager each time the page returns. The contact and exit rows go through a confirm dialog and
 * act only when the confirm button is reported; the two document rows open PdfWebViewActivity on
 * bundled HTML.
 */
package com.syvolin.giftools.Fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvolin.giftools.AD.MyApp;
import com.syvolin.giftools.Activity.PdfWebViewActivity;
import com.syvolin.giftools.R;
import com.syvolin.giftools.Util.LayoutDialogUtil;
import com.syvolin.giftools.Util.StateBarUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class FragmentSetting extends Fragment implements View.OnClickListener {
    LinearLayout mIdBtQuetion;
    TextView mIdVersion;
    LinearLayout mIdBtUpdate;

    View mIdServerLine;
    LinearLayout mIdServer;
    LinearLayout mIdPrivate;
    TextView mIdBtExit;
    ScrollView mIdRemain;
    private Context mContext;
    private Intent mIntent;

    public FragmentSetting() {
    }

    /**
     * mContext is used for the status-bar padding cast, dialogs and the version lookup; it must be
     * an Activity or the cast in onCreateView fails. Without it, the fragment's activity is used.
     */
    public FragmentSetting(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system re-creates a fragment through the no-argument constructor, which sets no context.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_setting, null);
        mIdBtQuetion = view.findViewById(R.id.id_bt_quetion);
        mIdVersion = view.findViewById(R.id.id_version);
        mIdBtUpdate = view.findViewById(R.id.id_bt_update);
        mIdServer = view.findViewById(R.id.id_server);
        mIdServerLine = view.findViewById(R.id.id_server_line);
        mIdPrivate = view.findViewById(R.id.id_private);
        mIdBtExit = view.findViewById(R.id.id_bt_exit);
        mIdRemain = view.findViewById(R.id.id_remain);

        // Because the fragment is the single listener, a new clickable row also needs a case in
        // onClick or its taps do nothing.
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);
        //沉浸式
        StateBarUtil.setPadding((Activity) mContext, mIdRemain);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume; when getVersion fails it returns an empty string, so only the
        // prefix shows.
        mIdVersion.setText("版本号：" + getVersion());
    }

    /***********************************特地评论***********************************************************/
    public void openByMarket(Context context, String appPackageName) {
        try {
            // ACTION_VIEW on a market details URI for the given package lets an installed store
            // app handle it. FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, and
            // any failure to start, such as ActivityNotFoundException when no app handles the URI,
            // is caught and only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************联系我们*************************************************************/
    private void sendMail() {
        // The dialog shows the contact address; only the confirm button, labelled for copying,
        // puts that address on the clipboard.
        LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "如在使用过程中遇到任何问题，请联系我们：feedback@contact.example",
                true, true, "取消", "复制邮箱", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            setCopyText(mContext, "feedback@contact.example");
                        }
                    }
                }, false);
    }

    /********************Clipboard粘贴板***************************************************************/
    public void setCopyText(Context context, String text) {
        try {
            // newPlainText wraps the text with a fixed label and setPrimaryClip replaces whatever
            // the clipboard held; errors are printed and the copy is skipped.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************获取版本号******************************************/
    private String getVersion() {
        try {
            String pkName = mContext.getPackageName();
            // Flags 0 ask for basic package info, and versionName is what the label shows. A
            // lookup failure is printed and yields the empty string returned after the catch.
            return mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bt_quetion:
                sendMail();
                break;
            case R.id.id_bt_update:
                // The update row performs no lookup; it always shows the same success toast.
                ToastUtil.success("已经是最新版本");
                break;
            case R.id.id_server:
                // Both document rows reuse mIntent. They pass the page title and an asset HTML
                // location to PdfWebViewActivity under the keys title and url.
                mIntent = new Intent(mContext, PdfWebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", "file:///android_asset/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_private:
                mIntent = new Intent(mContext, PdfWebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", "file:///android_asset/private.html");
                startActivity(mIntent);
                break;
            case R.id.id_bt_exit:
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            //关闭所有Activity退出应用
                            MyApp.getInstance().exit();
                        }
                    }
                }, false);
                break;
        }

    }
}

/*
 * Stand-in for the maker's permission kit (com.youyi.yypermissionlibrary), which no registry
 * serves: checks a runtime permission and, when it is missing, asks the system through a
 * headless support fragment that hands the answer to the listener.
 */
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    private static Context sContext;

    /** The application hands itself here once: the overlay calls take no context. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void cameraThree(Context context, String purpose, OnPerListener listener) {
        check(context, Manifest.permission.CAMERA, listener);
    }

    public static void sdMIThree(Context context, String purpose, OnPerListener listener) {
        check(context, Manifest.permission.READ_EXTERNAL_STORAGE, listener);
    }

    private static void check(Context context, String permission, OnPerListener listener) {
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (granted || !(context instanceof FragmentActivity)) {
            listener.result(granted, granted ? "" : permission);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermission = permission;
        fragment.mListener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, permission).commitNow();
        fragment.requestPermissions(new String[]{permission}, 1);
    }

    public static boolean hasOp() {
        return Settings.canDrawOverlays(sContext);
    }

    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + sContext.getPackageName()));
        sContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class RequestFragment extends Fragment {
        String mPermission;
        OnPerListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            mListener.result(granted, granted ? "" : mPermission);
        }
    }
}

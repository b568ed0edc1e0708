/*
 * Holds process-wide state: a static handle to the application, the screen width in pixels taken
 * once at start, and a list of live activities. Lifecycle callbacks add each activity when it is
 * created and remove it when it is destroyed, so exit() can finish every screen that is still
 * open. Both SDKs are initialised here, before any activity is created.
 */
package com.syvolin.giftools.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: hands out its context, the screen width, and closes every open activity on
 * exit().
 */
public class MyApp extends Application {
    /**
     * Set in onCreate and null before it, so getContext and getInstance only work once the
     * application has been created.
     */
    private static MyApp sInstance;
    public static int mWidth;
    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    public static Context getContext() {
        return sInstance;
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK init calls, so any code run after this line gets this application
        // from getContext.
        sInstance = this;
        mWidth = getResources().getDisplayMetrics().widthPixels;
        YYSDK.init(this);
        YYPerUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void exit() {
        // Loops over a copy, so a removal by onActivityDestroyed can't change the list while it is
        // being walked.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
    }
}

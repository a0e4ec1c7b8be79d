/*
 * Runs setup only in the main process: when the current process name differs from the package
 * name, onCreate returns early and leaves INSTANCE and helper null. Otherwise it stores the
 * instance, registers the activity lifecycle helper, then initializes the registered modules.
 */
package com.torderix.metro.base;

import android.app.Application;

import com.torderix.metro.tools.ActivityManagerUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;

public class BaseApplication extends Application {
    private static BaseApplication INSTANCE;
    private ActivityLifecycleHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManagerUtil am = ActivityManagerUtil.getInstance();
        // 获取当前进程
        if (!am.getCurrentProcessName(this).equals(this.getPackageName())) {
            return;
        }
        // 获取实例
        INSTANCE = this;
        // 注册监听器
        helper = new ActivityLifecycleHelper();
        registerActivityLifecycleCallbacks(helper);

        BwtAutoModuleRegister.getInstance().initModules(this);
    }

    public ActivityLifecycleHelper getHelper() {
        return helper;
    }

    public static BaseApplication getINSTANCE(){
        return INSTANCE;
    }
}

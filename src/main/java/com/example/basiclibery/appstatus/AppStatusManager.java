package com.example.basiclibery.appstatus;

/**
 * 记录 App 的启动状态，用来识别进程被系统回收后由系统直接恢复页面的情况。
 * 进程新建时为 STATUS_FORCE_KILLED；启动页（IndexActivity / WelcomActivity）在 onCreate 里设为
 * STATUS_NORMAL(2)。BasicActivitySupport.onCreate 遇到 STATUS_FORCE_KILLED 时调用 protectApp()
 * 重走启动流程，而不初始化页面。
 */
public class AppStatusManager {

    /** 进程被回收后重建，尚未经过启动页 */
    public static final int STATUS_FORCE_KILLED = -1;
    /** 经启动页正常启动 */
    public static final int STATUS_NORMAL = 2;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getAppStatus() {
        return appStatus;
    }
}

/*
 * Sets up process-wide state at app start and exposes it through static members. onCreate opens
 * six SharedPreferences files, creates the AndroidMobile and headportrait folders on external
 * storage, and initializes the Universal Image Loader singleton with a config and default display
 * options that ShowImageByImageLoader reads. The static preference getters and setters are thin
 * key lookups over those files, and they all assume onCreate has already run. An activity
 * lifecycle callback counts started activities to flip isRunInBackground and, when the app returns
 * to the foreground, triggers a re-login through BasicActivitySupport.
 */
package com.example.basiclibery;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.example.basiclibery.util.LogUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Application基类 主要监听软件前后
 */
public class BasicApplication extends Application {
    /**
     * Assigned in onCreate, so any code that reads it before the Application is created sees null.
     */
    public static BasicApplication _this;

    static SharedPreferences preferencesLogInfo;

    public static SharedPreferences preferences;
    public static SharedPreferences preferencesUserInfo;
    public static SharedPreferences preferencesHelperInfo;

    /**
     * "设备信息"该标签存取设备是否需要显示自启动引导设置提示等信息
     */
    public static SharedPreferences preferencesDeviceInfo;


    /**
     * Backs the 'tempUserInfo' file; only the two copy methods below read or write it.
     */
    private static SharedPreferences otherPreferences;

    /**
     * 手机图片路径
     */
    public static String photoPath = Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile";

    public static int CONFIGCODE = 10001;

    public static boolean isTest = true;

    /**
     * 统一Log日志输出开关
     */
    public static boolean isLog = true;

    /**
     * 电话本地址
     */
    public static String PHONEBOOK = "http://phonebook.example:8090/pt/public/service/findChildrenOrgMixedAccount.action?strMap.typeEnum=1,2,3&strMap.cractNature=2&";


    /**
     * Built once in onCreate and handed to ImageLoader.init, so changing it later has no effect on
     * the running loader.
     */
    public static ImageLoaderConfiguration config;

    /**
     * Shared display setup that ShowImageByImageLoader passes on every cached display: defaultpic
     * while loading, for an empty URI and on failure, cached in memory and on disk.
     */
    public static DisplayImageOptions options;

    /**
     * 判断app是否前台运行 true：后台运行，false：前台运行
     */
    public static boolean isRunInBackground = false;

    // 监听活着的activity
    private int appCount;

    /**
     * 渠道ID
     */
    public static String CHANNELID;


    @Override
    public void onCreate() {
        super.onCreate();

        // 判断前后台运行
        initBackgroundCallBack();

        _this = this;

        // Every static getter and setter below dereferences one of these fields, so these
        // assignments must happen before any activity or helper calls them; each name maps to its
        // own private preferences file.
        preferences = getSharedPreferences("info", MODE_PRIVATE);

        preferencesUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);

        preferencesLogInfo = getSharedPreferences("logInfo", MODE_PRIVATE);

        preferencesDeviceInfo = getSharedPreferences("deviceInfo", MODE_PRIVATE);

        // 存放客服联系方式
        preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);

        otherPreferences = getSharedPreferences("tempUserInfo", MODE_PRIVATE);

        // photoPath and the next path are the same folder, so the second exists() check finds it
        // already there once this mkdir succeeds; mkdir creates one level only, which is why
        // AndroidMobile is made before headportrait.
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            photoFile.mkdir();
        }

        File androidMobile = new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile");
        if (!androidMobile.exists()) {
            androidMobile.mkdir();
        }

        File headportrait = new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile"
                + "/headportrait");
        if (!headportrait.exists()) {
            headportrait.mkdir();
        }

        // 图片加载，不需要可以不添加。添加这里可以加载到内存中
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(720, 1200)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                .diskCacheFileCount(100)
                .diskCache(createDiskCache(new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile"
                        + "/headportrait")))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // The image-loader configuration above has this effect: 2 MB of decoded bitmaps in a
        // frequency-limited memory cache, and 3 download threads at NORM_PRIORITY - 2 (5 - 2 = 3).
        // The newest queued request runs first (LIFO), connects time out after 5 s and reads after
        // 30 s, and files are stored under headportrait by createDiskCache.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.defaultpic)
                .showImageForEmptyUri(R.mipmap.defaultpic)
                .showImageOnFail(R.mipmap.defaultpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // init must come after config is built; until this line runs, any ImageLoader display call
        // has no configuration to use.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Prefers an LRU cache capped at 50 MB (50 * 1024 * 1024 = 52,428,800 bytes) or 100 files,
     * with entries named by the MD5 of the URI. If LruDiskCache throws IOException while opening
     * dir, it falls back to a cache with no size limit in the same directory.
     */
    private static DiskCache createDiskCache(File dir) {
        try {
            return new LruDiskCache(dir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return new UnlimitedDiskCache(dir);
        }
    }

    /**
     * 更新preferencesUserInfo
     */
    public void resetPreferencesUserInfo() {
        // getSharedPreferences returns the one instance kept per file name in the process, so this
        // and the two reset methods below rebind their field to the same store opened in onCreate.
        preferencesUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    /**
     * 更新preferencesLogInfo
     */
    public void resetPreferencesLogInfo() {
        preferencesLogInfo = getSharedPreferences("logInfo", MODE_PRIVATE);
    }

    /**
     * 更新preferencesHelperInfo
     */
    public void resetPreferencesHelperInfo() {
        preferencesHelperInfo = getSharedPreferences("support", MODE_PRIVATE);
    }


    /**
     * Returns the text between the first '(' and the first ')': for "ab(12)c", indexOf("(") is 2
     * and indexOf(")") is 5, giving substring(3, 5) = "12". With no '(' the start becomes -1 + 1 =
     * 0; with no ')' the end is -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String subTxt(String data) {
        return data.substring(data.indexOf("(") + 1, data.indexOf(")"));
    }

    /**
     * commit writes to disk before returning; getRsViewVD and getBleJson read back from the same
     * 'info' file and give an empty string for a key never set, and removeConfigCaching wipes
     * every key written here.
     */
    public static void setIndexRsViewVD_ID(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 根据key获取值
     */
    public static String getRsViewVD(String key) {
        return preferences.getString(key, "");
    }


    public static void setBleJson(String bleJson) {
        setIndexRsViewVD_ID("bleJson", bleJson);
    }

    public static String getBleJson() {
        return preferences.getString("bleJson", "");
    }

    /**
     * 通讯录首页的Id
     */
    public static String getId() {
        // Each user-info getter returns an empty string when its key is absent, so a missing field
        // reads the same as an empty one.
        return preferencesUserInfo.getString("id", "");
    }

    /**
     * getName==名字
     */
    public static String getName() {
        return preferencesUserInfo.getString("name", "");
    }

    /**
     * getDepartment==部门名字
     */
    public static String getDepartment() {
        return preferencesUserInfo.getString("department", "");
    }

    /**
     * getPost==职位
     */
    public static String getPost() {
        return preferencesUserInfo.getString("post", "");
    }

    /**
     * getOfficeNum==办公
     */
    public static String getOfficeNum() {
        return preferencesUserInfo.getString("officeNum", "");
    }

    /**
     * 办公赋值
     */
    public static void setOfficeNum(String officeNum) {
        preferencesUserInfo.edit().putString("officeNum", officeNum).commit();
    }

    /**
     * getOfficeShort==办公短号
     */
    public static String getOfficeShort() {
        return preferencesUserInfo.getString("officeShort", "");
    }

    /**
     * getVirtualNum==虚拟号码
     */
    public static String getVirtualNum() {
        return preferencesUserInfo.getString("virtualNum", "");
    }

    public static void setVirtualNum(String virtualNum) {
        preferencesUserInfo.edit().putString("virtualNum", virtualNum).commit();
    }

    /**
     * getMobile==手机号码
     */
    public static String getMobile() {
        return preferencesUserInfo.getString("mobile", "");
    }

    public static void setMobile(String mobile) {
        preferencesUserInfo.edit().putString("mobile", mobile).commit();
    }

    /**
     * 邮箱
     */
    public static String getEmail() {
        return preferencesUserInfo.getString("email", "");
    }

    /**
     * getDepartmentFullPath==部门路径
     */
    public static String getDepartmentFullPath() {
        return preferencesUserInfo.getString("departmentFullPath", "");
    }

    /**
     * getOrganize==组织名字
     */
    public static String getOrganize() {
        return preferencesUserInfo.getString("organize", "");
    }

    /**
     * getOrganizeId==组织的id
     */
    public static String getOrganizeId() {
        return preferencesUserInfo.getString("organizeId", "");
    }

    public static String getUuid() {
        return preferencesUserInfo.getString("uuid", "");
    }

    public static String getDepartmentId() {
        return preferencesUserInfo.getString("departmentId", "");
    }

    /**
     * Any key in 'userInfo' can be read here, but one stored as a non-string, such as the
     * 'userKey' string set, makes getString throw ClassCastException.
     */
    public static String getUserInfoValue(String key) {
        return preferencesUserInfo.getString(key, "");
    }

    /**
     * The four contact getters read the 'support' file, which removeCaching clears together with
     * 'userInfo'.
     */
    public static String getDianhua() {
        return preferencesHelperInfo.getString("telephone", "");
    }

    public static String getQq() {
        return preferencesHelperInfo.getString("qq", "");
    }

    public static String getWeixin() {
        return preferencesHelperInfo.getString("weixin", "");
    }

    public static String getDingding() {
        return preferencesHelperInfo.getString("dingding", "");
    }

    /**
     * Leaves 'info', 'logInfo', 'deviceInfo' and 'tempUserInfo' as they are, so a copy made
     * earlier with copyPreferencesUserInfoToOther is kept.
     */
    public static void removeCaching() {
        preferencesUserInfo.edit().clear().commit();
        preferencesHelperInfo.edit().clear().commit();
    }

    /**
     * Every value except 'userKey' is written as text: a stored boolean true becomes the string
     * "true" and an int 5 becomes "5". 'userKey' is cast to Set<String> and kept as a set. The
     * target is not cleared first, so keys that exist only in tempUserInfo remain, and one commit
     * saves all changes together.
     */
    public static void copyPreferencesUserInfoToOther() {
        Map<String, ?> userInfoMap = preferencesUserInfo.getAll();

        SharedPreferences.Editor otherEditor = otherPreferences.edit();

        for (String key : userInfoMap.keySet()) {
            if (!("userKey").equals(key)) {
                otherEditor.putString(key, String.valueOf(userInfoMap.get(key)));
            } else {
                Set<String> tempSet = (Set<String>) userInfoMap.get(key);
                otherEditor.putStringSet(key, tempSet);
            }
        }

        otherEditor.commit();
    }

    /**
     * Mirror of the method above with the same conversion. After a round trip, any former number
     * or boolean other than 'userKey' is a string and must be read with getString. Keys that exist
     * only in 'userInfo' stay.
     */
    public static void copyOtherToPreferencesUserInfo() {
        Map<String, ?> userInfoMap = otherPreferences.getAll();

        SharedPreferences.Editor userInfoEditor = preferencesUserInfo.edit();

        for (String key : userInfoMap.keySet()) {
            if (!("userKey").equals(key)) {
                userInfoEditor.putString(key, String.valueOf(userInfoMap.get(key)));
            } else {
                Set<String> tempSet = (Set<String>) userInfoMap.get(key);
                userInfoEditor.putStringSet(key, tempSet);

            }
        }

        userInfoEditor.commit();
    }

    /**
     * Clears the whole 'info' file, bleJson included, and returns whether commit succeeded.
     */
    public static boolean removeConfigCaching() {
        return preferences.edit().clear().commit();
    }

    /**
     * 设备信息添加设备是否显示过自启动引导设置提示标签
     */

    public static void setSelfStartRemind(boolean isShow) {
        preferencesDeviceInfo.edit().putBoolean("selfStartRemind", isShow).commit();
    }

    /**
     * Defaults to false, so a device never marked reads as the prompt not yet shown.
     */
    public static boolean getSelfStartRemind() {
        return preferencesDeviceInfo.getBoolean("selfStartRemind", false);
    }

    /**
     * 判断app是否前台运行 true：后台运行，false：前台运行
     */
    private void initBackgroundCallBack() {
        // appCount holds started-but-not-stopped activities. When A opens B, B starts (2) before A
        // stops (1), so the count never reaches 0 inside the app. Pressing Home stops B (0) and
        // marks the app as in the background, and the next start of any activity sees the flag and
        // runs back2App.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                // isChangingConfigurations skips a rotation, where the old instance stops while a
                // new one for the same screen is about to start.
                if (appCount == 0 && !activity.isChangingConfigurations()) { // 等于0，即栈里无activity是后台运行。
                    LogUtil.e("后台前台", "从前台到后台");
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                if (isRunInBackground) {// true表示位于后台，此时有activity对用户可见，即从后台运行切换到了前台运行，即重新回到了app内
                    LogUtil.e("后台前台", "从后台回到前台");
                    back2App(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    /**
     * 回到app内
     */
    private void back2App(Activity oneActivity) {
        // The flag is cleared before the re-login call, so later activity starts do not log in
        // again until the app has gone to the background once more.
        isRunInBackground = false;
        // 重连
        BasicActivitySupport.singleLogin(this, BasicActivitySupport.getUserInfo("passWord"));
    }

    /**
     * 离开app
     */
    private void leaveApp(Activity oneActivity) {
        // Only sets the flag; onActivityStarted reads it to detect the return to the app.
        isRunInBackground = true;
    }
}

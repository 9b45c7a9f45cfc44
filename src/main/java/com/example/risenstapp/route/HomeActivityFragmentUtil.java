/*
 * Switches the fragment shown in the home page's content area when a bottom navigation button is
 * tapped, choosing the fragment type by substring tests on the button's onclick string. A single
 * instance comes from newInstance, which also creates the static map that caches one fragment per
 * key, usually the onclick string, so later taps on the same key reuse the cached fragment. Each
 * add method builds a fragment and passes it to one of two commonAddFragment overloads: one
 * replaces the container's content with the cached fragment, the other adds it once and then
 * toggles visibility with hide and show. The static mode flag set in the constructor picks between
 * the two for four page types, and NAVBTN records the key last shown so getCurrentFragment can
 * return it.
 */
package com.example.risenstapp.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.config.bottommenu.NavButtonsModel;
import com.example.risenstapp.fragment.ApplicationFragment;
import com.example.risenstapp.fragment.ApplicationTabFragment;
import com.example.risenstapp.fragment.ApplicationTwoFragment;
import com.example.risenstapp.fragment.ComponentApplicationFragment;
import com.example.risenstapp.fragment.FromFragment;
import com.example.risenstapp.fragment.ListFormFragment1;
import com.example.risenstapp.fragment.MyCenterFragment;
import com.example.risenstapp.fragment.NewsTabFragment;
import com.example.risenstapp.fragment.PersonFragment;
import com.example.risenstapp.fragment.PhoneBookFragment;
import com.example.risenstapp.fragment.TabFormFragment;
import com.example.risenstapp.fragment.TabInformationFragment;
import com.example.risenstapp.fragment.TabLayoutFragment;
import com.example.risenstapp.fragment.TableFragment;
import com.example.risenstapp.fragment.ThematicFragment;
import com.example.risenstapp.fragment.UserFragment;
import com.example.risenstapp.fragment.WebViewFragment;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.HeadStrongerBar;
import com.lorvinia.appchat.MessageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现HomeActivity和Fragment之间的跳转
 */
public class HomeActivityFragmentUtil {

    /**
     * Single shared instance, created lazily by newInstance.
     */
    private static HomeActivityFragmentUtil homeActivityFragmentUtil;
    /**
     * The first fragment stored for a key is what replace mode keeps reusing; hide/show mode
     * overwrites the entry when it has to add the fragment again.
     */
    public static Map<String, Fragment> mapFragment;//key为点击事件中的字符串
    /**
     * Set by the constructor from the configuration code.
     */
    public static int fragmentInActivityModel = 0;//0:fragment替换而不是隐藏,1:Fragment隐藏
    /**
     * Holds the key last passed to commonAddFragment, which getCurrentFragment looks up;
     * hideFragment does not change it.
     */
    public static String NAVBTN = "";//底部导航按钮

    /**
     * Configuration codes 10035, 10023 and 10054 select hide/show mode (1) and any other code
     * selects replace mode (0); because the field is static, each construction overwrites the mode
     * for every caller.
     */
    public HomeActivityFragmentUtil() {
        if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10023 || MyApplication.CONFIGCODE == 10054) {
            fragmentInActivityModel = 1;
        } else {
            fragmentInActivityModel = 0;
        }
    }

    /**
     * The instance and the fragment cache are created together on the first call only, so the map
     * keeps its entries across later calls; mapFragment stays null until this first call.
     */
    public static HomeActivityFragmentUtil newInstance() {
        if (homeActivityFragmentUtil == null) {
            homeActivityFragmentUtil = new HomeActivityFragmentUtil();
            mapFragment = new HashMap<>();
        }
        return homeActivityFragmentUtil;
    }

    /**
     * 根据底部导航按钮的点击事件切换对应的Fragment
     */
    public void viewAddFragment(HomePageActivity activity, FragmentManager fragmentManager, int index, ConfigModel configModel, HeadBar headBar, HeadStrongerBar headStrongerBar) {
        // index selects the tapped button from the configured bottom menu and must lie within the
        // navButtons list, or get throws IndexOutOfBoundsException.
        NavButtonsModel navButtonsModel = configModel.viewDesign.bottomMenus.navButtons.get(index);
        String onclick = navButtonsModel.onClick;
        final String title = navButtonsModel.title;

        // Each part of onclick is checked for login. An exact "mobileAppLogin" part, or one whose
        // text after the first '=' is "true", calls doLogin2. The value is read only when the part
        // splits on '=' into at least two pieces.
        String[] ss = StringUtil.subTxtArray(onclick);
        if (ss.length > 0) {
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].contains("mobileAppLogin")) {
                    if ("mobileAppLogin".equals(ss[i])) {
                        activity.doLogin2();
                    } else {
                        String[] kv = ss[i].split("=");
                        if (kv.length >= 2) {
                            String value = kv[1];
                            if ("true".equals(value)) {
                                activity.doLogin2();
                            }
                        }
                    }
                }
            }
        }
        //如果onclick地址匹配，则执行if条件中的方法逻辑
        ActionUtil actionUtil = new ActionUtil(activity);
        // The custom event is sent for every tap before any branch is chosen, so it is recorded
        // even when the onclick is rejected below.
        actionUtil.sendCustomKVEvent(onclick);

        // This is a plain substring test, so MyCenterLocation values also set the flag to true.
        if (onclick.contains("MyCenter")) {//点击我的-返回刷新暂时隐藏
            activity.setNotRefresh(true);
        } else {
            activity.setNotRefresh(false);
        }

        // Branches are tried top to bottom and the first substring match wins, so their order
        // decides the page. A QR-code action goes to ActionUtil and stops here, and anything else
        // must contain addRsView or openWebView or it is rejected with a toast. For example, an
        // onclick holding both openWebView and Application01 opens the application fragment, not
        // the web view.
        if (onclick.contains("openQRCodeView")) {
            actionUtil.setOnclick(onclick, "", null, "", "");
            return;
        } else if (!onclick.contains("addRsView") && !onclick.contains("openWebView")) {
            activity.toast("onclick配置错误");
            return;
        } else if (onclick.contains("Application01") || onclick.contains("APPLISTVIEWCONTROLLER")) {
            // Passing no ConfigModel makes addApplicationFragment build the fragment from the
            // onclick string.
            addApplicationFragment(onclick, fragmentManager, null);
            // When the ordinary head bar is hidden, the stronger head bar is shown instead, and no
            // title is set on it here.
            if (headBar.getVisibility() == View.GONE) {
                headStrongerBar.setVisibility(View.VISIBLE);
            }
        } else if (onclick.contains("APPLICATIONTAP")) {
            addApplicationTabFragment(navButtonsModel, fragmentManager);
            headBar.setTitle(title);
        } else if (onclick.contains("Application02")) {
            // Unlike the other branches, the cache key is the fixed text applicationTwoFragment,
            // so every Application02 button shares one cached fragment whatever its onclick.
            addApplicationTwoFragment("applicationTwoFragment", fragmentManager);
            headBar.setTitle(title);
        } else if (onclick.contains("Application03")) {
            addNewsTabFragment(navButtonsModel, fragmentManager);
            headBar.setTitle(title);
            // Configuration 10036 also calls setRightIsHide(true) here, and the same check recurs
            // in the PhoneBook and MyCenterLocation branches.
            if (MyApplication.CONFIGCODE == 10036) {
                headBar.setRightIsHide(true);
            }
        } else if (onclick.contains("Application04")) {
            addTabFormFragment(navButtonsModel, fragmentManager);
            // The stronger bar replaces a hidden head bar; otherwise the title goes on the head
            // bar.
            if (headBar.getVisibility() == View.GONE) {
                headStrongerBar.setVisibility(View.VISIBLE);
            } else {
                headBar.setTitle(title);
            }
            if (headBar != null && headBar.getVisibility() == View.VISIBLE) {
                headBar.setTitle(title);
            }
        } else if (onclick.contains("FT_TAB_100")) {
            addTabInformationFragment(fragmentManager, navButtonsModel);
            headBar.setTitle(title);
        } else if (onclick.contains("TABLT_STR_001")) {
            addTableFragment(fragmentManager, navButtonsModel);
            headBar.setTitle(title);
        } else if (onclick.contains("MyCenter") && !onclick.contains("MyCenterLocation")) {
            // MyCenterLocation values are excluded here so that they reach the user-fragment
            // branch further down.
            addMyCenterFragment(navButtonsModel, fragmentManager);
            headBar.setTitle(title);
        } else if (onclick.contains("PERSON_CENTER_001") ||
                onclick.contains("PERSON_CENTER _001")) {
            // Both spellings, with and without the space, open the person page.
            addPersonFragment(navButtonsModel, fragmentManager);
            headBar.setTitle(title);
        } else if (onclick.contains("THEMATIC_001")) {
            addThematicFragment(fragmentManager, navButtonsModel, index, configModel);
            headBar.setTitle(title);
        } else if (onclick.contains("THEMATIC_003")) {
            addTabLayoutFragment(fragmentManager, navButtonsModel, index, configModel);
            headBar.setTitle(title);
        } else if (onclick.contains("IM")) {
            // IM is matched as a plain substring, so any onclick that reaches this test with the
            // capital letters IM anywhere in it opens the message fragment before the PhoneBook,
            // Application05 and later keys are tried.
            addMessageFragment(onclick, fragmentManager);
            headBar.setTitle(title);
        } else if (onclick.contains("PhoneBook2")) {
            // PhoneBook2 is tested before the plain PhoneBook branch, which would otherwise also
            // match it. The onclick must split into exactly two parts; otherwise no fragment is
            // shown and the head bar is left as it was.
            String phoneBooks[] = StringUtil.subTxtArray(onclick);
            if (phoneBooks != null && phoneBooks.length == 2) {
                headBar.setVisibility(View.VISIBLE);
                headBar.setTitleVisible(true);
                headBar.setLineVisible(true);
                headBar.setTitle(title);
                // The onclick serves both as the cache key and as the type handed to
                // PhoneBookFragment.
                addPhoneBookFragment(onclick, fragmentManager, onclick);
            }
        } else if (onclick.contains("PhoneBook") && !onclick.contains("PhoneBookLocation")) {
            // PhoneBookFragment gets a null type here, and PhoneBookLocation values are excluded
            // so that they reach their own branch below.
            addPhoneBookFragment(onclick, fragmentManager, null);
            if (MyApplication.CONFIGCODE == 10036) {
                headBar.setRightIsHide(true);
            }
            headBar.setTitleDrawableNULL();
            headBar.setTitle(title);
        } else if (onclick.contains("Application05")) {
            addListFormFragment1(fragmentManager, navButtonsModel);
            headBar.setTitle(title);
            if (headBar.getVisibility() == View.GONE) {
                headStrongerBar.setVisibility(View.VISIBLE);
            } else {
                headBar.setTitleDrawableNULL();
                headBar.setTitle(title);
            }
        } else if (onclick.contains("PhoneBookLocation")) {
            // Without an openRSView in bottom.navButtons.item3 the plain phone book is shown.
            String location = configModel.viewDesign.bottom == null || configModel.viewDesign.bottom.navButtons == null
                    ? "" : StringUtil.getString(configModel.viewDesign.bottom.navButtons.item3);
            // The onclick stays the cache key, so once this page is cached, a changed item3 has no
            // effect on later taps.
            addPhoneBookFragment(onclick, fragmentManager, location.contains("openRSView") ? location : null);
            if (headBar.getVisibility() == View.GONE) {
                headStrongerBar.setVisibility(View.VISIBLE);
            } else {
                headBar.setTitleDrawableNULL();
                headBar.setTitle(title);
            }
        } else if (onclick.contains("MyCenterLocation") || onclick.contains("MINELISTVIEWCONTROLLER")) {
            // Configuration 10056 always shows the normal head bar with its title and line; other
            // configurations fall back to the stronger bar when the head bar is gone.
            addUserFragment(onclick, fragmentManager);
            if (MyApplication.CONFIGCODE == 10056) {
                headBar.setVisibility(View.VISIBLE);
                headBar.setTitleVisible(true);
                headBar.setTitle(title);
                headBar.setLineVisible(true);
            } else if (headBar.getVisibility() == View.GONE) {
                headStrongerBar.setVisibility(View.VISIBLE);
            } else {
                headBar.setTitle(title);
                headBar.setTitleDrawableNULL();
            }
            if (MyApplication.CONFIGCODE == 10036) {
                headBar.setRightIsHide(true);
            }
        } else if (onclick.contains("openWebView")) {
            // Reached only by openWebView values that matched none of the keys above.
            addWebViewFragment(navButtonsModel, fragmentManager);
        } else if (onclick.contains("COMPONENT_APP")) {
            addComponentApplicationFragment(navButtonsModel, fragmentManager);
        } else if (onclick.contains("FT_STR_TEMPLATE")) {
            addFromFragment(navButtonsModel, fragmentManager);
        } else {
            // An addRsView onclick with none of the known keys changes nothing beyond the event
            // and refresh flag set above.
            return;
        }

    }

    /**
     * Replace mode: the first fragment given for a key is cached and reused, so the fragment
     * argument is discarded on later calls with the same key. commitAllowingStateLoss lets the
     * commit run even after the activity has saved its state, with the chance that this change is
     * not restored.
     */
    private void commonAddFragment(Fragment fragment, String fragmentName, FragmentTransaction fragmentTransaction) {
        NAVBTN = fragmentName;
        if (mapFragment.get(fragmentName) == null) {
            mapFragment.put(fragmentName, fragment);
        }
        fragmentTransaction.replace(R.id.layout_content, mapFragment.get(fragmentName));
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hide/show mode: the fragment is added with its key as tag when the key is new or the manager
     * no longer has that tag, for example after a replace-mode switch removed it from the
     * container. In that case the argument replaces any cached entry.
     */
    private void commonAddFragment(Fragment fragment, String fragmentName, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NAVBTN = fragmentName;
        if (mapFragment.get(fragmentName) == null || fragmentManager.findFragmentByTag(fragmentName) == null) {
            mapFragment.put(fragmentName, fragment);
            fragmentTransaction.add(R.id.layout_content, mapFragment.get(fragmentName), fragmentName);
        }
        //对所有fragment遍历，隐藏其他fragment并显示fragmentName对应的fragment
        for (String key : mapFragment.keySet()) {
            // All other cached fragments are hidden in this same transaction, so hiding and
            // showing take effect together at commit.
            if (!fragmentName.equals(key)) {
                fragmentTransaction.hide(mapFragment.get(key));
            }
        }
        // A fragment added in this transaction is not found by tag until commit, so show runs only
        // for one already present; a newly added one is visible simply by being added.
        if (fragmentManager.findFragmentByTag(fragmentName) != null) {
            fragmentTransaction.show(mapFragment.get(fragmentName));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * 跳转工作台
     */
    public void addApplicationFragment(String onclick, FragmentManager fragmentManager, ConfigModel configModel) {
        // The fragment is always built first; if this onclick already has a cached entry, the new
        // one goes unused in replace mode.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ApplicationFragment applicationFragment;
        if (configModel == null) {
            applicationFragment = ApplicationFragment.newInstance(onclick);
        } else {
            applicationFragment = ApplicationFragment.newInstance(configModel);
        }
        // Only this method and the MyCenter, TabForm and ListForm1 methods consult the mode flag;
        // every other page always uses replace mode.
        if (fragmentInActivityModel == 1) {
            commonAddFragment(applicationFragment, onclick, fragmentManager);
        } else {
            commonAddFragment(applicationFragment, onclick, fragmentTransaction);
        }
    }

    /**
     * 新建，用于服务大厅添加表单
     */
    private void addFromFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(FromFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * APP组件控制器
     */
    private void addComponentApplicationFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(ComponentApplicationFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 公共webView接口
     */
    private void addWebViewFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(WebViewFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 添加我的页
     */
    private void addMyCenterFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        MyCenterFragment myCenterFragment = MyCenterFragment.newInstance(onclick);
        if (fragmentInActivityModel == 1) {
            commonAddFragment(myCenterFragment, onclick, fragmentManager);
        } else {
            commonAddFragment(myCenterFragment, onclick, fragmentTransaction);
        }
    }

    /**
     * 添加用户表单界面
     */
    private void addTabFormFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        TabFormFragment tabFormFragment = TabFormFragment.newInstance(onclick);
        if (fragmentInActivityModel == 1) {
            commonAddFragment(tabFormFragment, onclick, fragmentManager);
        } else {
            commonAddFragment(tabFormFragment, onclick, fragmentTransaction);
        }
    }

    /**
     * 添加 动态新闻实现类
     */
    private void addNewsTabFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(NewsTabFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 跳转新应用页
     */
    private void addApplicationTabFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(ApplicationTabFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 通讯录
     */
    public void addPhoneBookFragment(String phoneBook, FragmentManager fragmentManager, String type) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // phoneBook is the cache key and type only configures the new fragment, so a different
        // type has no effect once this key is cached.
        commonAddFragment(PhoneBookFragment.newInstance(type), phoneBook, fragmentTransaction);
    }

    private void addPersonFragment(NavButtonsModel navButtonsModel, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(PersonFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 基础表单m前台表单m
     */
    private void addListFormFragment1(FragmentManager fragmentManager, NavButtonsModel navButtonsModel) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        ListFormFragment1 listFormFragment1 = ListFormFragment1.newInstance(onclick);
        if (fragmentInActivityModel == 1) {
            commonAddFragment(listFormFragment1, onclick, fragmentManager);
        } else {
            commonAddFragment(listFormFragment1, onclick, fragmentTransaction);
        }
    }

    /**
     * 信息长表
     */
    private void addTabInformationFragment(FragmentManager fragmentManager, NavButtonsModel navButtonsModel) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(TabInformationFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 超链接列表式长表
     */
    private void addTableFragment(FragmentManager fragmentManager, NavButtonsModel navButtonsModel) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        commonAddFragment(TableFragment.newInstance(onclick), onclick, fragmentTransaction);
    }

    /**
     * 跳转功能组件
     */
    private void addThematicFragment(FragmentManager fragmentManager, NavButtonsModel navButtonsModel, int index, ConfigModel configModel) {
        ThematicFragment thematicFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        // Configuration 10039 builds the thematic page from the whole ConfigModel, and other
        // configurations build it from the onclick string; false is passed in both cases.
        if (MyApplication.CONFIGCODE == 10039) {
            thematicFragment = ThematicFragment.newInstance(configModel, false);
        } else {
            thematicFragment = ThematicFragment.newInstance(onclick, false);
        }
        commonAddFragment(thematicFragment, onclick, fragmentTransaction);
    }

    /**
     * 跳转tab组件
     */
    public void addTabLayoutFragment(FragmentManager fragmentManager, NavButtonsModel navButtonsModel, int index, ConfigModel configModel) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String onclick = navButtonsModel.onClick;
        // TabLayoutFragment is given the onclick, a null second argument and false.
        commonAddFragment(TabLayoutFragment.newInstance(onclick, null, false), onclick, fragmentTransaction);
    }

    /**
     * 跳转到我的
     */
    public void addUserFragment(String onclick, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // UserFragment takes no arguments, so the onclick serves only as the cache key.
        commonAddFragment(UserFragment.newInstance(), onclick, fragmentTransaction);
    }

    /**
     * 跳转工作台2
     */
    public void addApplicationTwoFragment(String onclick, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment takes no arguments, and onclick is only the cache key chosen by the caller.
        commonAddFragment(ApplicationTwoFragment.newInstance(), onclick, fragmentTransaction);
    }

    /**
     * 跳转消息
     */
    public void addMessageFragment(String onclick, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        // The name is read from MyApplication when the fragment is built; a cached message
        // fragment keeps the bundle it was first given.
        args.putString("name", MyApplication.getName());
        commonAddFragment(MessageFragment.newInstance(args), onclick, fragmentTransaction);
    }

    public Fragment getCurrentFragment() {
        // Returns null before any switch, while NAVBTN is still empty, and after clear, since the
        // key then has no entry.
        return mapFragment.get(NAVBTN);
    }

    public void clear() {
        // Empties the cache but leaves NAVBTN unchanged, so the next switch for any key stores and
        // uses the fragment it is given.
        mapFragment.clear();
    }

    /**
     * Hides every cached fragment, the target included, then shows the target in the same
     * transaction, so only it is left shown. fragmentName must already be a cached key, and the
     * map must exist, so newInstance has to have been called even though this method is static.
     */
    public static void hideFragment(String fragmentName, FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (String key : mapFragment.keySet()) {
            fragmentTransaction.hide(mapFragment.get(key));
        }
        fragmentTransaction.show(mapFragment.get(fragmentName));
        fragmentTransaction.commitAllowingStateLoss();
    }
}

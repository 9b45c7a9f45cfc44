package com.lorvinia.appchat;

import com.lorvinia.djim.activity.GroupListActivity;

/**
 * 通讯录中“群组”入口：与群组列表相同
 */
public class GroupActivity extends GroupListActivity {
}

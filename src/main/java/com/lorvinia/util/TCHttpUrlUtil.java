package com.lorvinia.util;

import com.example.risenstapp.MyApplication;

/**
 * 即时通讯服务地址，均由应用的服务器地址 MyApplication.STRURL 派生
 */
public class TCHttpUrlUtil {

    /** 群组管理 Servlet（不带 ?）：act=getGroupsAndUsers / updateGroup / deleteGroup */
    public static String UPDATAGROUP = MyApplication.STRURL + "/im/GroupServlet";

    /** 文件下载根地址（以 / 结尾），其后接 ftp/tempimage/… 或 ftp/offlinfile/… */
    public static String DOWNLOADURL = MyApplication.STRURL + "/im/";
}

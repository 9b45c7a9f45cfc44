package com.example.risenstapp.model;

import java.util.Map;

public class LoginModel {

    public Map<String, String> support;
    public  SingleLogin singleLogin;
    public static class SingleLogin{
        public  boolean isUseSingleLogin;
        public String ip;
        public int port;
    }

    /**
     * success	String	true
     * authenticated	String	ture
     * verified	String	ture
     * user	Object	{account, name, id, status, won}
     * msg	String
     */

    public String success;
    public String authenticated;
    public String verified;
    public Map<String, String> user;
    public String msg;

    public String error;
    public LoginModel() {
        super();
    }


}

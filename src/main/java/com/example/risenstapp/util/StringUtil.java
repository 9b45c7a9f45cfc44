/*
 * Static helpers that turn data values into display strings and read configuration expressions.
 * Config keys look like ds.code[0].netaddr; getConfigKey strips ds., app., this. and the brackets,
 * and getValue looks the result up in a data map. Other helpers unpack call arguments from text
 * such as app.getMsg('a','b'), test for empty values and phone numbers, flag replies that look
 * like JSON, and build a time-based index string.
 */
package com.example.risenstapp.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Null and the string "null" both give ""; anything else gives its String.valueOf text.
     */
    public static String getString(Object obj) {
        String str = "";
        try {
            if (!"null".equals(String.valueOf(obj))) {
                str = String.valueOf(obj);
            }
        } catch (NullPointerException e) {
        }
        return str;
    }

    public static String getStringNew(Object obj) {

        // A trailing ".0" is cut: 12.0 gives "12". 3.05 keeps its text because its ".0" is not the
        // last two characters, and null gives "".
        if (String.valueOf(obj).lastIndexOf(".0") == -1) {
            return "null".equals(String.valueOf(obj)) ? "" : String.valueOf(obj);
        } else {
            if (String.valueOf(obj).lastIndexOf(".0") == String.valueOf(obj).length() - 2) {
                return String.valueOf(obj).substring(0, String.valueOf(obj).lastIndexOf(".0"));
            }
            return "null".equals(String.valueOf(obj)) ? " " : String.valueOf(obj);
        }
    }

    /**
     * 去掉参数名称
     */
    public static String[] getParamArray(String str) {
        // Returns null unless the text has both a "(" and a ")". For example, app.getMsg('a','b')
        // gives ["a","b"]; spaces after commas are kept.
        if (str == null || str.indexOf("(") == -1 | str.lastIndexOf(")") == -1) {
            return null;
        } else {
            str = str.substring(str.indexOf("(") + 1, str.lastIndexOf(")"));
            str = str.replaceAll("'", "");
            String[] strArray = str.split(",");
            return strArray;
        }
    }

    /**
     * 获取key值
     *
     * @param key 配置key。如ds.code[0].netaddr或app.getMsg(0) 或this.toggle()
     * @return 如code0.netaddr
     */
    public static String getConfigKey(String key) {
        if (key == null) {
            return "";
        }
        // Each replace removes every occurrence anywhere in the key, not only at the start.
        key = key.trim();
        key = key.replace("ds.", "");
        key = key.replace("[", "");
        key = key.replace("]", "");
        key = key.replace("app.", "");
        key = key.replace("this.", "");

        return key;
    }


    /**
     * @param key：配置的key。如 配置的key为ds.code[0].netaddr或app.getMsg(0) 或this.toggle()
     * @param data:跟sever通信接口的所有JSON数据
     */
    public static String getValue(String key, Map<String, ? extends Object> data) {
        // 获取key值
        String val = getConfigKey(key);
        // 如果配置的key不为空
        if (!isEmpty(val)) {
            // 数据中包含该key
            if (data != null && data.containsKey(val)) {
                // A key that is present with a null value gives "null".
                val = String.valueOf(data.get(val));
                // 数据中不包含该key
            } else {
                // key有改变表示是配置的key但数据中没有，value为""；否则原样返回
                if (!val.equals(key)) {
                    val = "";
                }
            }
        }
        return val;
    }

    /**
     * 判断是配置还是数据：配置（如ds.key）返回其key，否则返回null
     */
    public static String judgeConfigOrData(String value) {
        String key = null;
        if (hasConfigKey(value)) {
            key = getConfigKey(value);
        }
        return key;
    }

    /**
     * The markers are found anywhere in the text, so "x this.y" counts as a config key.
     */
    public static boolean hasConfigKey(String value) {
        if (value == null) {
            return false;
        }
        return (value != null && (value.contains("ds.") || value.contains("this.") || value.contains("app.")));
    }

    /**
     * Same as getString, but null gives the default "14".
     */
    public static String getStringToFontSize(Object obj) {
        String str = "14";
        try {
            if (!"null".equals(String.valueOf(obj))) {
                str = String.valueOf(obj);
            }
        } catch (NullPointerException e) {
        }
        return str;
    }

    // 验证手机号
    public static Pattern p = Pattern
            .compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

    /**
     * Accepts 11 digits starting 13x, 17x, 15x except 154, or 180 and 185-189. mobileNum must not
     * be null, because Pattern.matcher rejects null.
     */
    public static boolean isMobileNum(String mobileNum) {
        Matcher matcher = p.matcher(mobileNum);
        return matcher.matches();
    }

    /**
     * In the action's comma-separated argument i, replaces target with value in the text after
     * its "=" only; the other arguments stay as they are.
     */
    public static String replaceArg(String action, int i, String target, String value) {
        // Limit -1 keeps trailing empty arguments, so join gives back the same number of commas.
        // With no "=" in argument i, eq is -1 and the whole argument is searched. For example,
        // ("a=x,b=x", 1, "x", "y") gives "a=x,b=y". i must be below the argument count.
        String[] parts = action.split(",", -1);
        int eq = parts[i].indexOf('=');
        parts[i] = parts[i].substring(0, eq + 1) + parts[i].substring(eq + 1).replace(target, value);
        return TextUtils.join(",", parts);
    }

    /**
     * Empty or null input gives [""]. With a comma, the text between the first "(" and the last
     * ")" (or the end of the text when there is no ")") is split on ",". Otherwise, the text
     * between the first "(" and the first ")" is split on "],".
     */
    public static String[] subTxtArray(String data) {
        // "".split("],") gives a one-element array that holds "".
        if ("".equals(String.valueOf(data)) | "null".equals(String.valueOf(data))) {
            data = "";
            return data.split("],");
        } else if (data.indexOf(",") != -1) {
            // Example: "f('a','b')" has its quotes removed and gives ["a","b"].
            data = data.replaceAll("'", "");
            data = data.substring(data.indexOf("(") + 1, data.lastIndexOf(")") == -1 ? data.length() : data.lastIndexOf(")"));
            return data.split(",");
        } else {


            // Example: "f('a')" gives ["a"].
            data = subTxt(data);
            data = data.replaceAll("'", "");
            return data.split("],");
        }
    }

    public static String subTxt(String data) {
        if ("".equals(data)) {
            return data;
        } else {
            // Non-empty input needs a ")" after its first "(", or substring throws
            // StringIndexOutOfBoundsException.
            return data.substring(data.indexOf("(") + 1, data.indexOf(")"));
        }
    }

    /***
     * 判断字符串是否为json
     * @param sendResult 发送数据后服务器返回数据
     * @return 1 为json数据， 0 不是json数据
     */
    public static String judgeJson(String sendResult){
        // The result is "1" for a non-empty reply that starts with "{" or "[", otherwise "0".
        // sendResult must not be null, because startsWith runs first.
        boolean isJson = !sendResult.startsWith("{") && !sendResult.startsWith("[");
        return !TextUtils.isEmpty(sendResult) && !isJson?"1":"0";
    }

    /**
     * 判断字符串是否为空、"null"或只含空白字符
     */
    public static boolean isEmptyNew(String str){
        // "null" matches in any letter case here, unlike in isEmpty; only space, tab, CR and LF
        // count as blank.
        if(str==null||"".equals(str)||"null".equalsIgnoreCase(str)){
            return true;
        }
        for (int i=0;i<str.length();i++) {
            char ch=str.charAt(i);
            if (ch!=' ' && ch!='\t' && ch!='\r' && ch!='\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断String是否为空
     */
    public static boolean isEmpty(String str) {
        // Only the exact lowercase "null" counts; whitespace-only text is not empty here.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static String getIndex(){

        Date nowTime = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");

        // r is one of 1000, 2000, … 10000, so the result is the 14-digit yyyyMMddHHmmss stamp
        // followed by 4 or 5 digits.
        Random random = new Random(nowTime.getTime());
        int r = (random.nextInt(10) + 1) * 1000;

        return time.format(nowTime)+r;
    }

}

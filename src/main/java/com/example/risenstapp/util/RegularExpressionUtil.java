/*
 * Holds regular expressions for form checks and maps scanned ID-card fields to configuration
 * codes. getRegular turns a check name into a pattern string. isMatch applies a pattern to the
 * whole input after rejecting null or empty input, and isIDCard18, isPhone and isPassword are
 * fixed uses of it. getScanReslutId sends an ethnic-group or gender label to getEthnic or
 * getgGender, which return two-digit codes.
 */
package com.example.risenstapp.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则表达式
 */
public class RegularExpressionUtil {
    //身份证
    public static final String REGEX_IDCARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
    //密码
    public static final String   REGEX_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";



    /**
     * Names are compared exactly and case-sensitively; isNotEmpty gives an empty pattern. With
     * isMatch the whole input must match, so isChinese accepts exactly one character. The isDate
     * pattern accepts 02-29 only in leap years: 2004 and 2000 pass, 1900 does not, and year 0000
     * is excluded.
     */
    public static String  getRegular(String str){
        if("isNotEmpty".equals(str)){
            //非空
            return "";
        }else if("isPhoneNumber".equals(str)){
            //手机号码
            return "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-8])|(17[0-8])|(18[0-9])|(19[0-8]))\\d{8}$";
        }else if("isEmail".equals(str)){
            //电子邮箱
            return "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        }else if("isIDNumber".equals(str)){
            //身份证
            return REGEX_IDCARD18;
        }else if("isPlateNumber".equals(str)){
            //与车牌相等
            return "^[\\u4e00-\\u9fff]{1}[a-zA-Z]{1}[-][a-zA-Z_0-9]{4}[a-zA-Z_0-9_\\u4e00-\\u9fff]$";
        }else if("isLetter".equals(str)){
            //字母及特殊符号
            return "[A-Za-z\\.\\*\\)\\(\\+\\$\\[\\?\\\\\\^\\{\\|\\]\\}%%%@'\",。‘、-【】·!_——=:;；<>《》‘’“”!#~]+";
        }else if("isChinese".equals(str)){
            //汉字
            return "[\\u4e00-\\u9fa5]";
        }else if("isNumber".equals(str)){
            //整数
            return "^[0-9]*$";
        }else if("isPostCode".equals(str)){
            //邮政编码：首位1-9，共六位数字，其后不跟数字
            return  "[1-9]\\d{5}(?!\\d)";
        }else if("isDate".equals(str)){
            //年月日，如2004-02-29
            return "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)$";
        }else if("isIPAddress".equals(str)){
            //IP地址
            return "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        }else {
            // Any name not listed above, including null, gives null.
            return null;
        }
    }

    //转换证件类型配置code
    public static String  getScanReslutId(String method,String result){
        if("ethnic".equals(method)){
            //民族
            String str = getEthnic(result);
            return str;
        }else if("gender".equals(method)){
            //性别
            String str = getgGender(result);
            return str;
        }else {
            // Method names are compared exactly; anything other than ethnic or gender, including
            // null, gives null.
            return null;
        }
    }

    public static String  getEthnic(String result){
      // Any unlisted name, including null, maps to "91", which is also the code given to 其它.
      // Labels are compared exactly: 佤 and 赫哲 are accepted with or without 族, the others without
      // it. No branch yields "44" or "57".
      String ethnic = "91";
      if("汉".equals(result)){
        ethnic = "01";
      }else if("蒙古".equals(result)){
        ethnic = "02";
      }else if("回".equals(result)){
        ethnic = "03";
      }else if("藏".equals(result)){
        ethnic = "04";
      }else if("维吾尔".equals(result)){
        ethnic = "05";
      }else if("苗".equals(result)){
        ethnic = "06";
      }else if("彝".equals(result)){
        ethnic = "07";
      }else if("壮".equals(result)){
        ethnic = "08";
      }else if("布依".equals(result)){
        ethnic = "09";
      }else if("朝鲜".equals(result)){
        ethnic = "10";
      }else if("满".equals(result)){
        ethnic = "11";
      }else if("侗".equals(result)){
        ethnic = "12";
      }else if("瑶".equals(result)){
        ethnic = "13";
      }else if("白".equals(result)){
        ethnic = "14";
      }else if("土家".equals(result)){
        ethnic = "15";
      }else if("哈尼".equals(result)){
        ethnic = "16";
      }else if("哈萨克".equals(result)){
        ethnic = "17";
      }else if("傣".equals(result)){
        ethnic = "18";
      }else if("黎".equals(result)){
        ethnic = "19";
      }else if("傈僳".equals(result)){
        ethnic = "20";
      }else if("佤".equals(result) || "佤族".equals(result)){
        ethnic = "21";
      }else if("畲".equals(result)){
        ethnic = "22";
      }else if("高山".equals(result)){
        ethnic = "23";
      }else if("拉祜".equals(result)){
        ethnic = "24";
      }else if("水".equals(result)){
        ethnic = "25";
      }else if("东乡".equals(result)){
        ethnic = "26";
      }else if("纳西".equals(result)){
        ethnic = "27";
      }else if("景颇".equals(result)){
        ethnic = "28";
      }else if("柯尔克孜".equals(result)){
        ethnic = "29";
      }else if("土".equals(result)){
        ethnic = "30";
      }else if("达斡尔".equals(result)){
        ethnic = "31";
      }else if("仫佬".equals(result)){
        ethnic = "32";
      }else if("羌".equals(result)){
        ethnic = "33";
      }else if("布朗".equals(result)){
        ethnic = "34";
      }else if("撒拉".equals(result)){
        ethnic = "35";
      }else if("毛南".equals(result)){
        ethnic = "36";
      }else if("仡佬".equals(result)){
        ethnic = "37";
      }else if("锡伯".equals(result)){
        ethnic = "38";
      }else if("阿昌".equals(result)){
        ethnic = "39";
      }else if("普米".equals(result)){
        ethnic = "40";
      }else if("塔吉克".equals(result)){
        ethnic = "41";
      }else if("怒".equals(result)){
        ethnic = "42";
      }else if("乌孜别克".equals(result)){
        ethnic = "43";
      }else if("鄂温克".equals(result)){
        ethnic = "45";
      }else if("德昂".equals(result)){
        ethnic = "46";
      }else if("保安".equals(result)){
        ethnic = "47";
      }else if("裕固".equals(result)){
        ethnic = "48";
      }else if("京".equals(result)){
        ethnic = "49";
      }else if("塔塔尔".equals(result)){
        ethnic = "50";
      }else if("独龙".equals(result)){
        ethnic = "51";
      }else if("鄂伦春".equals(result)){
        ethnic = "52";
      }else if("赫哲".equals(result) || "赫哲族".equals(result)){
        ethnic = "53";
      }else if("门巴".equals(result)){
        ethnic = "54";
      }else if("珞巴".equals(result)){
        ethnic = "55";
      }else if("基诺".equals(result)){
        ethnic = "56";
      }else if("外国血统".equals(result)){
        ethnic = "58";
      }else if("穿青人".equals(result)){
        ethnic = "59";
      }else if("其它".equals(result)){
        ethnic = "91";
      }
      return ethnic;
    }

    /**
     * 男 gives 01 and 女 gives 02; anything else, including null or an empty string, gives 03.
     */
    public static String  getgGender(String result){
        String gender = "";
        if("男".equals(result)){
            gender = "01";
        }else if("女".equals(result)){
            gender = "02";
        }else {
            //未说明性别
            gender = "03";
        }
        return gender;
    }

    //验证18位身份证号码
    public static boolean isIDCard18(String idCard) {
        // Needs exactly 18 characters: a digit 1-9, five digits, a four-digit year starting 1-9,
        // month 01-12, a two-digit day up to 31, three digits, and a final digit or X/x.
        return isMatch(REGEX_IDCARD18, idCard);
    }

    //验证手机号
    public static boolean isPhone(String input) {

       // Accepts 11 digits whose first three fall in the 13x-19x ranges listed in getRegular; for
       // example, 13812345678 passes.
       String regular =  getRegular("isPhoneNumber");

        return isMatch(regular, input);
    }

    //验证密码
    public static boolean isPassword(String input){
        // 8 to 16 characters, letters and digits only, and neither all digits nor all letters:
        // abc12345 passes, 12345678 and abcdefgh fail.
        return isMatch(REGEX_PASSWORD,input);
    }

    /**
     * @param regex 正则表达式字符串
     * @param input 要匹配的字符串
     * @return 如果input符合regex正则表达式格式,返回true, 否则返回false;
     */
    public static boolean isMatch(String regex, String input) {
        // Null or empty input returns false before the regex runs; Pattern.matches needs the
        // entire input to match, not just a part of it.
        return !TextUtils.isEmpty(input) && Pattern.matches(regex, input);
    }
}

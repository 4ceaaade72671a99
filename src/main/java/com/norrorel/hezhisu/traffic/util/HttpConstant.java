/*
 * Holds the server base address and the fixed web page addresses for the help center, about page,
 * app share download page and contact page, as static string constants.
 */
package com.norrorel.hezhisu.traffic.util;

public class HttpConstant {
    public static final String URL = "https://transit-portal.example:81";

    public static final String HELP = "https://transit-portal.example:81/future_science/h5/helpcenter.html"; //帮助中心
    public static final String ABOUT = "https://transit-portal.example:81/future_science/h5/aboutus.html"; //关于我们
    public static final String SHARE = "https://transit-portal.example:81/api/appDown"; //分享页面
    public static final String CONTRACTUS = "https://transit-portal.example:81/resource/contractus.html"; //联系我们
}

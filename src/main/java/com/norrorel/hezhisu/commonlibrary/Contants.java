package com.norrorel.hezhisu.commonlibrary;

/**
 * 公共常量
 */
public final class Contants {
    /**
     * 存放是否是第一次启动
     */
    public static final String IS_FIRST_START = "is_first_start";
}

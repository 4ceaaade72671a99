/*
 * Holds one process-wide mutable static flag, false until some code sets it.
 */
package com.norrorel.hezhisu.traffic.common;

public class Constants {

    //是否有新版本
    public static boolean hasNewVersion = false;

}

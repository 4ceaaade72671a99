/*
 * Serializable user account record with login fields and two access flags stored as integer codes.
 */
package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

public class UserEntity implements Serializable{
    public String id;
    public String account;
    public String password;
    public int isCameraAccess;  //是否有摄像头访问权限(正数有,负数没有)
    public int isInterUser;     //是否城市道路交通管理内部人员(0-是,1-否)
}

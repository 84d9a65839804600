package com.dalvaria.cok.cn337;

/**
 * @noextend This class is not intended to be extended by clients.
 */
public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="com.dalvaria.cok.337.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    /**
     * The application-ID segment of this permission name differs from the package name used in the
     * other two entries.
     */
    public static final String cn337="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.hcg.cok.cn337";
  }
}

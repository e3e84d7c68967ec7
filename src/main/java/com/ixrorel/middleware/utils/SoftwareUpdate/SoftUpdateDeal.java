/*
 * Carries the server's latest version info as strings: the version, its message, the download URL
 * and the force flag. All are read-only here, and the class is Serializable so it can be put into
 * an Intent or Bundle.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate;

import java.io.Serializable;

/**
 * 功能：服务器返回的最新版本信息
 */
public class SoftUpdateDeal implements Serializable {

    private String ver;
    private String vermsg;
    private String url;
    private String isforce;

    public String getVer() {
        return ver;
    }

    public String getVermsg() {
        return vermsg;
    }

    public String getUrl() {
        return url;
    }

    public String getIsforce() {
        return isforce;
    }
}

/*
 * Plain holder for a user's VIP state: an int flag plus level and end time kept as strings, with
 * bean-style accessors and no checks.
 */
package com.ixrorel.middleware.utils.login;

public class VipInfo {

    private int isvip;
    private String viplevel;
    private String endtime;

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}

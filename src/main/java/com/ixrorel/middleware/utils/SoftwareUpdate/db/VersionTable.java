/*
 * Maps the row of the xUtils table VersionTable, which stores the server's version data and the
 * user's reminder choice. VersionTableDao reads and writes it. Fields are set through setters, and
 * only isshowdialog can be read back here.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能：本地保存的服务器版本信息和用户的提示选择
 */
@Table(name = "VersionTable")
public class VersionTable {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * All columns are strings, so the force flag and the version keep whatever text they were
     * given.
     */
    @Column(name = "isforceupdate")
    private String isforceupdate;

    @Column(name = "newserverver")
    private String newserverver;

    @Column(name = "vermsg")
    private String vermsg;

    @Column(name = "newapkurl")
    private String newapkurl;

    /**
     * "0":不再提示小版本更新
     */
    @Column(name = "isshowdialog")
    private String isshowdialog;

    public void setIsforceupdate(String isforceupdate) {
        this.isforceupdate = isforceupdate;
    }

    public void setNewserverver(String newserverver) {
        this.newserverver = newserverver;
    }

    public void setVermsg(String vermsg) {
        this.vermsg = vermsg;
    }

    public void setNewapkurl(String newapkurl) {
        this.newapkurl = newapkurl;
    }

    public String getIsshowdialog() {
        return isshowdialog;
    }

    public void setIsshowdialog(String isshowdialog) {
        this.isshowdialog = isshowdialog;
    }
}

/*
 * Holds the content string returned by the online config endpoint.
 */
package com.ixrorel.middleware.utils.onlineconfig;

/**
 * 功能：在线配置接口返回的数据
 */
public class OnlineConfigBean {

    private String content;

    public String getContent() {
        return content;
    }
}

/*
 * Finds the distribution channel of the installed package by opening its APK as a zip archive and
 * looking for an entry whose name carries the channel after META-INF/channel_. The first result is
 * kept in a static field, so later calls skip the archive, and a missing marker or failed read
 * yields master.
 */
package com.ixrorel.middleware.utils.channel;

import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xutils.x;

/**
 * 功能：获取当前安装包的渠道号
 */
public class ChannelUtil {

    /**
     * Cache for getChannel; null means the archive has not been scanned yet.
     */
    private static String channel = null;

    public static String getChannel() {
        if (channel != null) {
            return channel;
        } else {
            ApplicationInfo appinfo = x.app().getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    // Matches anywhere in the entry name, e.g. META-INF/channel_huawei yields
                    // huawei; the first such entry wins.
                    if (entryName.contains("META-INF/channel_")) {
                        channel = entryName.replace("META-INF/channel_", "");
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers read failures, a missing marker and a bare channel_ entry with nothing after
            // the prefix.
            if (channel == null || channel.length() <= 0) {
                channel = "master";
            }
            return channel;
        }
    }
}

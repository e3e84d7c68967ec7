/*
 * Checks the middleware utilities: EncryptUtil round trips and its null answer to bad input,
 * NumberUtil's friendly counts and distances, TimeUtil's relative times, parsing and duration
 * formats, and the cache paths in ConstantsMiddle. TimeUtil is instrumented, so
 * SystemClock.setCurrentTimeMillis, which the time test calls first, moves the now it measures
 * from. Every relative case is then counted from that fixed moment.
 */
package com.ixrorel.middleware.utils;

import android.os.Environment;
import android.os.SystemClock;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.encrypt.EncryptUtil;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.lanlavel.touxianggifts.AppTestBase;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Text encryption, friendly numbers, times and cache paths. TimeUtil reads the clock that the
 * test sets.
 */
@Config(instrumentedPackages = "com.ixrorel.middleware.utils.time")
public class UtilsTest extends AppTestBase {

    @Test
    public void encryptThenDecryptGivesTheText() {
        // "v94" encrypts to a block whose first byte is 0, which the hex text leaves out
        for (String text : new String[]{"头像 gifts 2.0.0", "v94"}) {
            // The same eight-character key encrypts and decrypts, and the result must be the
            // original text.
            String cipher = EncryptUtil.encrypt(text, "12345678");
            assertEquals(text, EncryptUtil.decrypt(cipher, "12345678"));
        }
        // An odd-length hex string and a string that is not hex both decrypt to null.
        assertNull(EncryptUtil.decrypt("abc123", "12345678"));
        assertNull(EncryptUtil.decrypt("not hex", "12345678"));
    }

    @Test
    public void friendlyNumbers() {
        assertEquals("9999", NumberUtil.formatNumToFriendly(9999));
        // 123456 is shown in units of ten thousand with one decimal, 12.3, and 250000000 in units
        // of a hundred million, 2.5.
        assertEquals("12.3万", NumberUtil.formatNumToFriendly(123456));
        assertEquals("2.5亿", NumberUtil.formatNumToFriendly(250000000));
        // 999.9 shows as 999m, so metres below one kilometre are cut, not rounded. 1500 becomes
        // 1.5km.
        assertEquals("999m", NumberUtil.getDistanceFriendly(999.9f));
        assertEquals("1.5km", NumberUtil.getDistanceFriendly(1500f));
        // A million metres is past the largest shown distance and gets the fixed text instead.
        assertEquals("距离超远", NumberUtil.getDistanceFriendly(1000000f));
    }

    @Test
    public void friendlyTimeAndFormats() {
        String format = "yyyy-MM-dd HH:mm:ss";
        SystemClock.setCurrentTimeMillis(TimeUtil.getTimestamp("2030-06-01 12:00:00", format));
        assertEquals("6分钟前", TimeUtil.getFriendlyTime("2030-06-01 11:55:00"));
        assertEquals("2小时前", TimeUtil.getFriendlyTime("2030-06-01 09:30:00"));
        // A time on the previous calendar day shows a day label with hours and minutes. Older
        // times show the date with hours and minutes.
        assertEquals("昨天 09:30", TimeUtil.getFriendlyTime("2030-05-31 09:30:00"));
        assertEquals("2030-05-20 08:05", TimeUtil.getFriendlyTime("2030-05-20 08:05:00"));
        // Text that does not parse gives an empty friendly time and a timestamp of 0.
        assertEquals("", TimeUtil.getFriendlyTime("yesterday"));
        assertEquals(0, TimeUtil.getTimestamp("yesterday", format));
        // transeAtoB gives null when the text does not match the pattern.
        assertNull(TimeUtil.transeAtoB("2030-05-20", "HH:mm"));
        assertEquals("2030/06/01", TimeUtil.formatTime(TimeUtil.getTimestamp("2030-06-01 12:00:00", format), "yyyy/MM/dd"));
        // 65000 ms is 1 minute 5 seconds. 3725000 ms is 1 hour 2 minutes 5 seconds, and only then
        // does an hours field appear.
        assertEquals("01:05", TimeUtil.converTmsecToHHMMSSTime(65000));
        assertEquals("01:02:05", TimeUtil.converTmsecToHHMMSSTime(3725000));
        // a duration is no time of day: a half-hour zone adds nothing
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("00:05", TimeUtil.converTmsecToHHMMSSTime(5000));
        } finally {
            // The default zone is put back, so later tests in the same JVM see the zone they
            // started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cacheFoldersUnderExternalStorage() {
        // Every cache path is built from external storage plus the app_alias string resource.
        String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_alias);
        assertEquals(base, ConstantsMiddle.BASE_CACHE_PATH);
        assertEquals(base + "/apk/", ConstantsMiddle.SOFTVISION_CACHE_PATH);
        assertEquals(base + "/temp/audio", ConstantsMiddle.AUDIO_CACHE_PATH);
    }
}

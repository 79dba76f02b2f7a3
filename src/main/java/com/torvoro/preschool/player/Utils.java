/*
 * Formats a playback position given in milliseconds as clock text. Integer division drops partial
 * seconds.
 */
package com.torvoro.preschool.player;

import java.util.Locale;

/**
 * 播放器工具
 */
public class Utils {

    /**
     * 毫秒转为播放时间, 不足一小时为 mm:ss, 否则为 h:mm:ss
     */
    public String stringForTime(int timeMs) {
        // For example, 3725000 ms gives 3725 s, so seconds 5, minutes 2, hours 1, and the result
        // is "1:02:05". 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }
}

package com.welvelor.android.utils;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtils {

    private static final long KB = 1024, MB = KB * 1024, GB = MB * 1024;

    private static Typeface dinMedium;
    private static boolean dinMediumMissing;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Whether text contains part; false when either is null.
     */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean isEmailAddress(String s) {
        return !isBlank(s) && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    /**
     * A byte count as text in the largest fitting unit, e.g. "512B", "12.5KB", "1.2MB", "2GB".
     */
    public static String bytes2kb(long bytes) {
        if (bytes >= GB) return format(bytes, GB, "GB");
        if (bytes >= MB) return format(bytes, MB, "MB");
        if (bytes >= KB) return format(bytes, KB, "KB");
        return Math.max(0, bytes) + "B";
    }

    /**
     * bytes2kb for a number held in a string; text that is no number is returned as it is.
     */
    public static String bytes2kb(String bytes) {
        try {
            return bytes2kb(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return bytes == null ? "" : bytes;
        }
    }

    /**
     * A byte count in gigabytes, e.g. "0.12GB".
     */
    public static String bytes2gb(long bytes) {
        return format(Math.max(0, bytes), GB, "GB");
    }

    public static String bytes2gb(String bytes) {
        try {
            return bytes2gb(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return bytes == null ? "" : bytes;
        }
    }

    private static String format(long bytes, long unit, String name) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format((double) bytes / unit) + name;
    }

    /**
     * Whether the version current (e.g. "9" or "7.1.2") is at least required ("4.4"); parts are
     * compared as numbers, missing parts count as 0.
     */
    public static boolean compareVersion(String current, String required) {
        if (isBlank(required)) return true;
        if (isBlank(current)) return false;
        String[] a = current.trim().split("\\."), b = required.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        return true;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Spanned GetHtmlSpanned(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Sets the DIN Medium font from assets/fonts/DIN-Medium.otf; without the asset the text keeps
     * its font.
     */
    public static void setTextViewDINMediumTypeface(TextView textView) {
        if (textView == null) return;
        synchronized (StringUtils.class) {
            if (dinMedium == null && !dinMediumMissing) {
                try {
                    dinMedium = Typeface.createFromAsset(textView.getContext().getApplicationContext().getAssets(), "fonts/DIN-Medium.otf");
                } catch (RuntimeException e) {
                    dinMediumMissing = true;
                }
            }
        }
        if (dinMedium != null) textView.setTypeface(dinMedium);
    }
}

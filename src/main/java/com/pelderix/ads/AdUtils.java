package com.pelderix.ads;

/**
 * Option flags of an AdSlot, one bit each.
 */
public class AdUtils {

    public static boolean hasFlag(AdSlot slot, int bit) {
        return slot != null && (slot.getFlags() & (1 << bit)) != 0;
    }

    public static boolean isEnabled(AdSlot slot, int bit) {
        return hasFlag(slot, bit);
    }
}

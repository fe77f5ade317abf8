package com.pelderix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad placement of the app: its id, type (2 rewarded video, 4 interstitial), option flags and
 * per-network settings keyed by network id ("7" AppLovin).
 */
public class AdSlot {

    private final String id;
    private final int type;
    private final int flags;
    private final Map<String, PlacementInfo> platformConfigs = new HashMap<>();

    public AdSlot(String id, int type, int flags) {
        this.id = id;
        this.type = type;
        this.flags = flags;
    }

    public String getId() {
        return id;
    }

    /** The placement id the reports use; the same as getId(). */
    public String getPlacementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    /** Whether the Danmaku overlay plays over this slot's ads (flag bit 1). */
    public boolean isDanmakuEnabled() {
        return AdUtils.hasFlag(this, 1);
    }

    public Map<String, PlacementInfo> getPlatformConfigs() {
        return platformConfigs;
    }
}

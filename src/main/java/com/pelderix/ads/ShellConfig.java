package com.pelderix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad configuration: app keys per network id and the placements by id.
 */
public class ShellConfig {

    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, AdSlot> placements = new HashMap<>();

    public Map<String, String> getAppKeys() {
        return appKeys;
    }

    public Map<String, AdSlot> getPlacements() {
        return placements;
    }
}

package com.pelderix.ads;

/**
 * A placement's settings for one ad network: that network's placement (zone) id and whether it
 * is on (status 0 = off).
 */
public class PlacementInfo {

    private final String placementId;
    private final int status;

    public PlacementInfo(String placementId, int status) {
        this.placementId = placementId;
        this.status = status;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getStatus() {
        return status;
    }
}

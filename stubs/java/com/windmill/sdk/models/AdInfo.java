// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk.models;

/** What was shown: network 0 (none), the placement id, eCPM "0" (no revenue), no scene. */
public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Always 0 here; the real SDK reports the serving network.
     */
    public int getNetworkId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String geteCPM() {
        return "0";
    }

    public String getScene() {
        return "";
    }
}

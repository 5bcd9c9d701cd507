// Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3), which needs a WebView and an ad server: no ad is served.
package com.google.ads.interactivemedia.v3.api;

import java.util.Collection;

public class AdDisplayContainer {
    private Collection<CompanionAdSlot> companionSlots;

    public Collection<CompanionAdSlot> getCompanionSlots() {
        return companionSlots;
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        this.companionSlots = companionSlots;
    }
}

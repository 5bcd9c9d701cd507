// Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3), which needs a WebView and an ad server: no ad is served.
package com.google.ads.interactivemedia.v3.api;

public class CompanionAdSlot {
}

// Stand-in for the IMA ads SDK (com.google.ads.interactivemedia.v3), which needs a WebView and an ad server: no ad is served.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();
}

// Stand-in for the Unsplash client's Photo model (com.kc.unsplash.models), filled by Gson from the JSON "urls" object.
package com.kc.unsplash.models;

public class Photo {

    private Urls urls;

    public Urls getUrls() {
        return urls;
    }
}

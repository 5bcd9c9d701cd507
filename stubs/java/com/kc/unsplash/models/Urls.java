// Stand-in for the Unsplash client's Urls model (com.kc.unsplash.models), filled by Gson from the JSON "small" field.
package com.kc.unsplash.models;

public class Urls {

    private String small;

    public String getSmall() {
        return small;
    }
}

// Stand-in for the Unsplash client (com.kc.unsplash): GETs <unsplash.api.url, default https://api.unsplash.com>/photos/random on a
// background thread, parses the photo with Gson and reports on the main thread.
package com.kc.unsplash;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kc.unsplash.models.Photo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Unsplash {

    private final String clientId;

    public Unsplash(String clientId) {
        this.clientId = clientId;
    }

    public void getRandomPhoto(String collections, Boolean featured, String username, String query, Integer width,
                               Integer height, String orientation, OnPhotoLoadedListener listener) {
        StringBuilder url = new StringBuilder(System.getProperty("unsplash.api.url", "https://api.unsplash.com"))
                .append("/photos/random?");
        Object[] params = {"client_id", clientId, "collections", collections, "featured", featured, "username", username,
                "query", query, "w", width, "h", height, "orientation", orientation};
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                for (int i = 0; i < params.length; i += 2) {
                    if (params[i + 1] != null) url.append(i == 0 ? "" : "&").append(params[i]).append('=').append(encode(params[i + 1]));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                try {
                    if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        Photo photo = new Gson().fromJson(reader, Photo.class);
                        main.post(() -> listener.onComplete(photo));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> listener.onError(String.valueOf(e)));
            }
        }).start();
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public interface OnPhotoLoadedListener {
        void onComplete(Photo photo);

        void onError(String error);
    }
}

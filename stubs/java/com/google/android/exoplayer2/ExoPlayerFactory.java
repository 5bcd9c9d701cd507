// Stand-in for ExoPlayer's old ExoPlayerFactory (absent from 2.14.2), handing on to 2.14.2's SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() { }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }
}

/*
 * Event carrying whether the radio player is playing. The receiver sets its icon from it: the stop
 * icon while playing, the play icon while stopped.
 */
package com.mitero.roov.bus;

import android.content.Context;
import android.widget.ImageView;

import com.mitero.roov.util.ImageUtil;

public class RadioPlayerPlayingStatusMessageEvent {

    private boolean mIsPlaying;

    public RadioPlayerPlayingStatusMessageEvent(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
    }

    public void setUpRadioPlayerPlayingStatus(Context context, ImageView ivIcon) {
        ImageUtil.INSTANCE.loadImage(context, !mIsPlaying ? ImageUtil.INSTANCE.getRadioPlayerIconPlay() : ImageUtil.INSTANCE.getRadioPlayerIconStop(), ivIcon);
    }

}

// Stand-in for ExoPlayer's old PlaybackControlView (absent from 2.14.2): the 2.14.2 PlayerControlView under the old name.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PlaybackControlView extends PlayerControlView {

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

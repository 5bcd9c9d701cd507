/*
 * Event for video screens. With arguments it carries a like change for one video; the no-argument
 * form can be used to toggle the shared audio player.
 */
package com.mitero.roov.bus;

import com.mitero.roov.adapter.RadioPlayerPagerAdapter;
import com.mitero.roov.player.AudioPlayer;
import com.mitero.roov.player.MiniPlayer;

public class VideoMessageEvent {

    public boolean isLikeEvent = false;
    private int mLikeStatus = 0;
    private int mVideoId;

    public VideoMessageEvent(boolean isLikeEvent, int likeStatus, String videoId) {
        this.isLikeEvent = isLikeEvent;
        mLikeStatus = likeStatus;
        // parseInt throws NumberFormatException if the id is null or not numeric.
        mVideoId = Integer.parseInt(videoId);
    }

    public VideoMessageEvent() {

    }

    public void performPlayPauseExoplayer() {
        // Acts only when the player service is connected and the mini player is showing; passes
        // true when the current media type is radio.
        if (AudioPlayer.Companion.getInstanceExoplayerListener().isConnected() && MiniPlayer.getInstance().isMiniPlayerAvailable) {
            AudioPlayer.Companion.getInstanceExoplayerListener().setPlayPauseExoPlayer(
                    MiniPlayer.getInstance().getMediaPlayerType().equals(MiniPlayer.MediaPlayerType.RADIO)
            );
        }
    }

    public void setUpVideoplayerLikeStatus(RadioPlayerPagerAdapter radioPlayerPagerAdapter, int page) {
        // The id stays 0 when the no-argument constructor was used, so such events skip the
        // adapter update.
        if (mVideoId != 0) radioPlayerPagerAdapter.updateDataRadioList(true, page, mVideoId, mLikeStatus);
    }
}

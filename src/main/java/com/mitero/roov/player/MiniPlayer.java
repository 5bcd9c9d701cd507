/*
 * Keeps one shared mini player bar in sync with whatever audio is playing, across every screen
 * that includes the bar's layout. initMiniPlayerListener must run first because it creates the
 * PrefHelper that every later step reads. setUpMiniPlayerLayout binds a screen's bar views, and
 * updateToolbarPlayer fills them. Track data comes from stored preferences, chosen by the current
 * media type and the stored "current-position". Next/previous, play, swipe-to-dismiss and
 * tap-to-open all go to AudioPlayer, CustomNotificationService or a player activity; the playback
 * status field decides both the play icon and whether play resumes or loads a new stream.
 */
package com.mitero.roov.player;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.mitero.roov.R;
import com.mitero.roov.activity.MainActivity;
import com.mitero.roov.activity.MusicPlayerActivity;
import com.mitero.roov.activity.RadioPlayerActivity;
import com.mitero.roov.model.dao.RecentPlayedDataDao;
import com.mitero.roov.model.local.PrefHelper;
import com.mitero.roov.service.CustomNotificationService;
import com.mitero.roov.util.ConstantsUtil;
import com.mitero.roov.util.ImageUtil;
import com.mitero.roov.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MiniPlayer implements View.OnClickListener, SwipeDismissBehavior.OnDismissListener {
    private static final String TAG = MiniPlayer.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all screens
     * share the same fields.
     */
    private static MiniPlayer INSTANCE_MINI_PLAYER_LISTENER = new MiniPlayer();

    private View mConvertView;
    private ViewGroup mViewGroup;
    /**
     * Context passed to setUpMiniPlayerLayout; used for image loading and for starting activities
     * from clicks.
     */
    private Context mToolbarContext;
    /**
     * Context passed to initMiniPlayerListener; it backs PrefHelper and is checked for being a
     * RadioPlayerActivity when the track changes.
     */
    private Context mPlayerContext;

    private List<View> mConverViewList = new ArrayList<>();
    private ImageView mIvToolbarPrev;
    private ImageView mIvToolbarNext;
    private ImageView mIvToolbarBack;
    private ImageView mIvToolbarIcon;
    private ImageView mIvToolbarPlayerPlay;
    private TextView mTvToolbarRadioName;
    private TextView mTvToolbarProgramName;
    private RelativeLayout mRlToolbarPlayerImageContent;
    private LinearLayout mLlToolbarMiniPlayer;

    /**
     * Chooses which stored list setAttributePlayer, getPlayerSize and initPlayerPosition read
     * from. It defaults to RADIO until setMediaPlayerType is called.
     */
    private MediaPlayerType mMediaPlayerTypeState = MediaPlayerType.RADIO;
    private MiniPlayerStatus mMiniPlayerStatus = MiniPlayerStatus.STOP;
    private PrefHelper mPrefHelper;
    /**
     * Index last read from "current-position" in updateToolbarPlayer. Next and previous clicks
     * count from it.
     */
    private int mRadioPosition = 0;
    /**
     * Cached track attributes filled by setAttributePlayer. initPlayerStatus and
     * initPlayerPosition pass them on to the player.
     */
    private String mStreamUrl = "";
    private String mRadioName = "";
    private String mProgramName = "";
    private String mImageUrl = "";

    /**
     * Gates the bar: when false, setUpMiniPlayerLayout hides the bar and binds nothing.
     */
    public boolean isMiniPlayerAvailable = false;

    // singleton private constructor
    private MiniPlayer() {

    }

    public static MiniPlayer getInstance() {
        return INSTANCE_MINI_PLAYER_LISTENER;
    }

    /**
     * Must be called before any method that reads mPrefHelper, or those calls throw a
     * NullPointerException.
     */
    public void initMiniPlayerListener(Context context) {
        this.mPlayerContext = context;
        mPrefHelper = new PrefHelper(mPlayerContext);
    }

    public void setMiniPlayerAvaibility(boolean isAvailable) {
        this.isMiniPlayerAvailable = isAvailable;
    }

    /**
     * Screens without the bar layout return early and keep whatever views were bound before. Only
     * when the bar is available are its child views looked up and listeners attached, so the view
     * fields belong to the most recently set-up screen.
     */
    public void setUpMiniPlayerLayout(Context context, ViewGroup viewGroup, boolean isShowBack) {
        //noinspection ConstantConditions
        if (viewGroup.findViewById(R.id.cl_toolbar_mini_player) == null) {
            return;
        }
        mConvertView = viewGroup.findViewById(R.id.cl_toolbar_mini_player);
        mViewGroup = viewGroup;

        if (!isMiniPlayerAvailable) {
            mConvertView.setVisibility(View.GONE);
            return;
        }

        mConvertView.setVisibility(View.VISIBLE);

        //noinspection ConstantConditions
        if (mViewGroup.findViewById(R.id.cl_toolbar_mini_player) == null) {
            return;
        }

        mToolbarContext = context;
        mLlToolbarMiniPlayer = mConvertView.findViewById(R.id.ll_toolbar_mini_player);
        mIvToolbarBack = mConvertView.findViewById(R.id.iv_toolbar_player_back);
        mIvToolbarNext = mConvertView.findViewById(R.id.iv_toolbar_player_next);
        mIvToolbarPrev = mConvertView.findViewById(R.id.iv_toolbar_player_prev);
        mIvToolbarIcon = mConvertView.findViewById(R.id.iv_toolbar_player_icon_radio);
        mIvToolbarPlayerPlay = mConvertView.findViewById(R.id.iv_toolbar_player_play);
        mTvToolbarRadioName = mConvertView.findViewById(R.id.tv_toolbar_player_radio_name);
        mTvToolbarProgramName = mConvertView.findViewById(R.id.tv_toolbar_player_program_name);
        mRlToolbarPlayerImageContent = mConvertView.findViewById(R.id.rl_toolbar_player_image_content);

        mIvToolbarBack.setOnClickListener(this);
        mIvToolbarPrev.setOnClickListener(this);
        mIvToolbarNext.setOnClickListener(this);
        mIvToolbarPlayerPlay.setOnClickListener(this);
        mLlToolbarMiniPlayer.setOnClickListener(this);

        // The back button shows only on screens that ask for it through isShowBack.
        mIvToolbarBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);

        provideToolbarIconSize(context);
        swipeDismiss();
        // Runs last, so the text and image views it writes to are already bound.
        updateToolbarPlayer();
    }

    /**
     * Method to set Height of ImageView to 16:12 ratio of width
     *
     * @param context
     */
    private void provideToolbarIconSize(Context context) {
        // Width is integer-divided by 4 before multiplying, so a 1081 px wide screen gives 1081/4
        // = 270, times 3 = 810 px height.
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mIvToolbarIcon.getLayoutParams();
        imageParams.height = Math.round((point.x / 4) * 3);
        mIvToolbarIcon.setLayoutParams(imageParams);
    }

    /**
     * Needs a prior setUpMiniPlayerLayout that bound the views. The bar is hidden, and its zero
     * margins and full opacity are restored, so a later show starts from a neutral layout.
     */
    public void removeMiniToolbarLayout() {
        mConvertView.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mLlToolbarMiniPlayer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        mLlToolbarMiniPlayer.setAlpha(1);
        mLlToolbarMiniPlayer.requestLayout();
    }

    /**
     * A behavior is attached only when none exists, so repeated setup on the same view never
     * replaces the listener. If the parent's params are not CoordinatorLayout params, the cast
     * throws and the error is only logged.
     */
    private void swipeDismiss() {
        try {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mLlToolbarMiniPlayer.getLayoutParams();
            if (layoutParams.getBehavior() == null) {
                final SwipeDismissBehavior sb = new SwipeDismissBehavior();
                sb.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                // A completed swipe calls onDismiss, and any drag state change calls
                // onDragStateChanged.
                sb.setListener(this);
                layoutParams.setBehavior(sb);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.errorLog(TAG, "", e.getMessage());
        }
    }

    /**
     * Does nothing until a screen has been set up, because mToolbarContext is still null. An
     * unparsable position, an out-of-range index or a missing list throws here, and it is logged
     * instead of crashing.
     */
    public void updateToolbarPlayer() {
        try {
            if (mToolbarContext != null) {
                mRadioPosition = Integer.parseInt(mPrefHelper.getPreferences("current-position"));
                setAttributePlayer(mRadioPosition);

                mTvToolbarRadioName.setText(mRadioName);
                mTvToolbarProgramName.setText(mProgramName);

                ImageUtil.INSTANCE.loadImageFitCenter(mToolbarContext, mImageUrl, mIvToolbarIcon);
                // A stop icon is shown while playing, and a play icon for PAUSE or STOP.
                ImageUtil.INSTANCE.loadImage(mToolbarContext, getMiniPlayerStatus().equals(MiniPlayerStatus.PLAY) ? R.drawable.ic_stop_line : R.drawable.ic_play_line, mIvToolbarPlayerPlay);

                setEnableButton();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.errorLog(TAG, "", e.getMessage());
        }
    }

    /**
     * The recent-played flag wins over the media type and ignores position, so the last played
     * item is always shown. For the type lists, position must be a valid index or get throws.
     */
    public void setAttributePlayer(int position) {
        if (mPrefHelper.getPreferencesBoolean("from-recent-play")) {
            RecentPlayedDataDao recentPlayedDataDao = mPrefHelper.getPrefCurrentContentLastPlayed();
            mStreamUrl = recentPlayedDataDao.getAudioUrl();
            // Recent items have one title, so it serves as both the radio and the program name.
            mProgramName = mRadioName = recentPlayedDataDao.getTitle();
            mImageUrl = recentPlayedDataDao.getImageUrl();
        } else {
            // RADIO and MUSIC read from the same radio detail list. getPlayerSize sizes only RADIO
            // from "total-radio-list" and falls through to the radio detail list size for MUSIC.
            switch (mMediaPlayerTypeState) {
                case RADIO:
                case MUSIC:
                    mStreamUrl = Objects.requireNonNull(mPrefHelper.getPrefRadioDetailDao()).get(position).getAudioUrl();
                    mRadioName = mPrefHelper.getPrefRadioDetailDao().get(position).getName();
                    mProgramName = mPrefHelper.getPrefRadioDetailDao().get(position).getName();
                    mImageUrl = mPrefHelper.getPrefRadioDetailDao().get(position).getImageBanner();
                    break;
                case SPIRITUAL:
                    mStreamUrl = Objects.requireNonNull(mPrefHelper.getPrefSpiritualAudioDao()).get(position).getFileUrl();
                    mRadioName = mPrefHelper.getPrefSpiritualAudioDao().get(position).getTitle();
                    mProgramName = mPrefHelper.getPrefSpiritualAudioDao().get(position).getTitle();
                    mImageUrl = mPrefHelper.getPrefSpiritualAudioDao().get(position).getImageBanner();
                    break;
                case PODCAST:
                    if (mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                        mStreamUrl = Objects.requireNonNull(mPrefHelper.getPrefDownloadedDao()).get(position).getPodcastUrl();
                        mRadioName = mPrefHelper.getPrefDownloadedDao().get(position).getPodcastName();
                        mProgramName = mPrefHelper.getPrefDownloadedDao().get(position).getPodcastName();
                        // Offline podcast items give no image URL, so an empty string is stored.
                        mImageUrl = "";
                    } else {
                        mStreamUrl = Objects.requireNonNull(mPrefHelper.getPrefPodcastContentDao()).get(position).getFileUrl();
                        mRadioName = mPrefHelper.getPrefPodcastContentDao().get(position).getTitle();
                        mProgramName = mPrefHelper.getPrefPodcastContentDao().get(position).getTitle();
                        mImageUrl = mPrefHelper.getPreferences("podcast-image");
                    }
                    break;
            }
        }
    }

    public String getRadioName() {
        return this.mRadioName;
    }

    public String getProgramName() {
        return this.mProgramName;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public void setMediaPlayerType(MediaPlayerType mediaPlayerType) {
        mMediaPlayerTypeState = mediaPlayerType;
    }

    public MediaPlayerType getMediaPlayerType() {
        return mMediaPlayerTypeState;
    }

    public MiniPlayerStatus getMiniPlayerStatus() {
        return mMiniPlayerStatus;
    }

    public void setMiniPlayerStatus(MiniPlayerStatus miniPlayerStatus) {
        this.mMiniPlayerStatus = miniPlayerStatus;
    }

    /**
     * Gives the item count used for button bounds. Recent play counts as exactly one item.
     */
    private int getPlayerSize() {

        if (mPrefHelper.getPreferencesBoolean("from-recent-play")) {
            return 1;
        } else {
            if (mMediaPlayerTypeState.equals(MediaPlayerType.RADIO)) {
                // For RADIO the total comes from the stored "total-radio-list" value, not from the
                // loaded list, so it can be larger than the items actually loaded.
                return Integer.parseInt(mPrefHelper.getPreferences("total-radio-list"));
            } else if (mMediaPlayerTypeState.equals(MediaPlayerType.SPIRITUAL)) {
                return mPrefHelper.getPrefSpiritualAudioDao().size();
            } else if (mMediaPlayerTypeState.equals(MediaPlayerType.PODCAST)) {
                if (mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                    return mPrefHelper.getPrefDownloadedDao().size();
                } else {
                    return mPrefHelper.getPrefPodcastContentDao().size();
                }
            } else {
                return Objects.requireNonNull(mPrefHelper.getPrefRadioDetailDao()).size();
            }
        }
    }

    /**
     * Both buttons are dimmed and made unclickable at the list edges. For example, with size 5 at
     * position 4, next gets alpha 0.5 and is disabled. At position 0, previous is disabled. With
     * recent play at position 0, both are disabled.
     */
    private void setEnableButton() {
        int audioPosition = Integer.parseInt(mPrefHelper.getPreferences("current-position"));
        mIvToolbarNext.setAlpha((getPlayerSize() == audioPosition + 1) ? 0.5f : 1);
        mIvToolbarPrev.setAlpha((audioPosition == 0) ? 0.5f : 1);

        //disable mini player button
        mIvToolbarPrev.setClickable(audioPosition != 0);
        mIvToolbarNext.setClickable(getPlayerSize() != audioPosition + 1);
    }

    /**
     * The status becomes STOP even when no player is connected. Progress is paused and saved under
     * the content type matching the current media type only when the player is connected.
     */
    public void onStopPlayerService() {
        setMiniPlayerStatus(MiniPlayer.MiniPlayerStatus.STOP);
        if (AudioPlayer.Companion.getInstanceExoplayerListener().isConnected()) {
            AudioPlayer.Companion.getInstanceExoplayerListener().pauseExoPlayer();
            switch (mMediaPlayerTypeState) {
                case RADIO:
                    AudioPlayer.Companion.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.RADIO);
                    break;
                case MUSIC:
                    AudioPlayer.Companion.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.MUSIC);
                    break;
                case SPIRITUAL:
                    AudioPlayer.Companion.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.SPIRITUAL);
                    break;
                case PODCAST:
                    AudioPlayer.Companion.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.PODCAST);
                    break;
            }
        }
    }

    /**
     * From PLAY or PAUSE this toggles playback, passing false when PLAY and true when PAUSE. From
     * STOP it loads the cached stream with its name, image and position, so setAttributePlayer
     * must have filled those fields.
     */
    public void initPlayerStatus() {
        switch (getMiniPlayerStatus()) {
            case PLAY:
            case PAUSE:
                AudioPlayer.Companion.getInstanceExoplayerListener().setPlayPauseExoPlayer(!getMiniPlayerStatus().equals(MiniPlayerStatus.PLAY));
                break;
            case STOP:
                AudioPlayer.Companion.getInstanceExoplayerListener().setUrlExoPlayer(mStreamUrl, mProgramName, mImageUrl, mRadioPosition);
                break;
        }
        // update mini player button
        ImageUtil.INSTANCE.loadImage(mToolbarContext, getMiniPlayerStatus().equals(MiniPlayerStatus.PLAY) ? R.drawable.ic_stop_line : R.drawable.ic_play_line, mIvToolbarPlayerPlay);
    }

    /**
     * Out-of-range requests skip playback, but the buttons are still refreshed. This method does
     * not update mRadioPosition; only updateToolbarPlayer refreshes it from "current-position".
     */
    private void initPlayerPosition(int position) {
        // Rejects -1 (previous from index 0) and indexes at or past the item count. For RADIO the
        // index must also fall inside the loaded detail list. For example, a total of 20 with 10
        // loaded rejects position 10.
        if (getPlayerSize() > position && position != -1
                && (mMediaPlayerTypeState != MediaPlayerType.RADIO || position < Objects.requireNonNull(mPrefHelper.getPrefRadioDetailDao()).size())) { // validate player size
            setAttributePlayer(position);
            // Stored before the type-specific work, so later reads of "current-position" see the
            // new index.
            mPrefHelper.savePreferences("current-position", String.valueOf(position));
            switch (mMediaPlayerTypeState) {
                case RADIO:
                    if (mPlayerContext instanceof RadioPlayerActivity) {
                        ((RadioPlayerActivity) mPlayerContext).getRadioList(position);
                        ((RadioPlayerActivity) mPlayerContext).setLoadedMoreRadioStatus(Objects.requireNonNull(mPrefHelper.getPrefRadioDetailDao()).size() == Integer.parseInt(Objects.requireNonNull(mPrefHelper.getPreferences("total-radio-list"))));
                    }
                    // Only RADIO records the content id and saves progress right after starting
                    // playback.
                    mPrefHelper.savePreferencesInt("content-id", mPrefHelper.getPrefRadioDetailDao().get(position).getId());
                    AudioPlayer.Companion.getInstanceExoplayerListener().playExoPlayer(mStreamUrl);
                    AudioPlayer.Companion.getInstanceExoplayerListener().saveLastProgress(ConstantsUtil.ContentType.RADIO);
                    break;
                case MUSIC:
                    if (mPlayerContext instanceof RadioPlayerActivity) {
                        ((RadioPlayerActivity) mPlayerContext).getRadioList(position);
                        ((RadioPlayerActivity) mPlayerContext).setLoadedMoreRadioStatus(Objects.requireNonNull(mPrefHelper.getPrefRadioDetailDao()).size() == Integer.parseInt(Objects.requireNonNull(mPrefHelper.getPreferences("total-radio-list"))));
                    }
                    AudioPlayer.Companion.getInstanceExoplayerListener().playExoPlayer(mStreamUrl);
                    break;
                case PODCAST:
                    AudioPlayer.Companion.getInstanceExoplayerListener().playExoPlayer(mStreamUrl);
                    if (!mPrefHelper.getPreferencesBoolean("downloaded-play-offline")) {
                        // The stored playing id comes from the online podcast list or the
                        // downloaded list, following the same offline flag that picked the stream.
                        mPrefHelper.savePreferences("podcast-content-playing-id", String.valueOf(Objects.requireNonNull(mPrefHelper.getPrefPodcastContentDao()).get(position).getId()));
                    } else {
                        mPrefHelper.savePreferences("podcast-content-playing-id", String.valueOf(Objects.requireNonNull(mPrefHelper.getPrefDownloadedDao()).get(position).getPodcastDownloadedId()));
                    }
                    break;
                case SPIRITUAL:
                    mPrefHelper.savePreferences("current-position", String.valueOf(position));
                    if (mPrefHelper.getPrefSpiritualAudioDao() != null) {
                        // Re-reads the URL straight from the spiritual list, overwriting the value
                        // setAttributePlayer just set.
                        mStreamUrl = mPrefHelper.getPrefSpiritualAudioDao().get(position).getFileUrl();
                    }
                    AudioPlayer.Companion.getInstanceExoplayerListener().playExoPlayer(mStreamUrl);
                    break;
            }
        }
        setEnableButton();
    }

    /**
     * A finished swipe marks the bar unavailable, so later setups keep it hidden. It also closes
     * the notification, resets the bar's layout and stops playback.
     */
    @Override
    public void onDismiss(View view) {
        isMiniPlayerAvailable = false;
        CustomNotificationService.setUpCloseNotificationPlayer();
        setMiniPlayerAvaibility(false);
        removeMiniToolbarLayout();
        AudioPlayer.Companion.getInstanceExoplayerListener().stopExoPlayer();
    }


    /**
     * The notification is closed on any drag state change, not only when the drag ends in a
     * dismiss.
     */
    @Override
    public void onDragStateChanged(int state) {
        CustomNotificationService.setUpCloseNotificationPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_player_back:
                MainActivity.Companion.intentToMainActivity(mToolbarContext, 0);
                break;
            case R.id.iv_toolbar_player_next:
                // Counts from mRadioPosition. initPlayerPosition validates the range, so stepping
                // past either end does nothing but refresh the buttons.
                initPlayerPosition(mRadioPosition + 1);
                break;
            case R.id.iv_toolbar_player_prev:
                initPlayerPosition(mRadioPosition - 1);
                break;
            case R.id.iv_toolbar_player_play:
                // Play/pause goes through the notification service rather than calling the player
                // directly.
                CustomNotificationService.setUpPauseNotificationPlayer("radio-manager");
                break;
            case R.id.ll_toolbar_mini_player:
                boolean fromRecentPlayed = mPrefHelper.getPreferencesBoolean("from-recent-play");
                // For RADIO, nothing opens while the radio detail list is missing. Category ids 1
                // and 2 open the radio player with the icon view, and any other id opens the music
                // player.
                if (mMediaPlayerTypeState.equals(MediaPlayerType.RADIO)) {
                    if (mPrefHelper.getPrefRadioDetailDao() != null) {
                        int categoryId = Integer.parseInt(mPrefHelper.getPreferences("category-id"));
                        if (categoryId == 2 || categoryId == 1)
                            RadioPlayerActivity.Companion.intentToRadioPlayerActivity(mToolbarContext, mIvToolbarIcon, categoryId);
                        else
                            MusicPlayerActivity.Companion.startActivity(mToolbarContext, fromRecentPlayed);
                    }
                } else {
                    // Every non-radio type opens the music player, passing along whether playback
                    // came from recent play.
                    MusicPlayerActivity.Companion.startActivity(mToolbarContext, fromRecentPlayed);
                }
                break;
        }
    }

    /**
     * Picks which stored list and content type the player uses. RADIO and MUSIC share the radio
     * detail list.
     */
    public enum MediaPlayerType {
        RADIO,
        SPIRITUAL,
        PODCAST,
        MUSIC
    }

    /**
     * PLAY and PAUSE resume or toggle the current stream in initPlayerStatus, while STOP makes it
     * load the cached stream again.
     */
    public enum MiniPlayerStatus {
        PLAY,
        PAUSE,
        STOP
    }
}

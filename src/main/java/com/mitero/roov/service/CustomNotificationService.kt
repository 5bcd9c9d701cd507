/*
 * Runs a started service that keeps a foreground media notification for the app's players up to
 * date and reacts to audio focus changes. The companion's static functions are the entry point.
 * startNotificationService stores an intent, the caller's context and a PrefHelper. The later
 * calls reuse that stored intent with a different action, so startNotificationService must run
 * first. onStartCommand dispatches on the action: start requests focus, reads the station, program
 * and image extras and shows the notification; play/pause refreshes the selected player's status
 * and redraws; stop abandons focus and tears the service down. Notification buttons send these
 * same actions back to the service, and focus changes pause or resume the shared AudioPlayer and
 * then redraw.
 */
package com.mitero.roov.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.mitero.roov.R
import com.mitero.roov.activity.MainActivity
import com.mitero.roov.activity.RadioPlayerActivity
import com.mitero.roov.model.local.PrefHelper
import com.mitero.roov.player.AudioPlayer
import com.mitero.roov.player.MiniPlayer
import com.mitero.roov.util.LogUtil
import com.squareup.picasso.Picasso

class CustomNotificationService : Service(), AudioManager.OnAudioFocusChangeListener {

    private var mAudioManager: AudioManager? = null
    private var mStationName: String? = null
    private var mProgramName: String? = null
    private var mImageUrl: String? = null
    private var mNotificationManager: NotificationManager? = null
    /**
     * Set only when a transient loss paused audio that was playing, so a later focus gain resumes
     * playback only in that case and never starts audio the user had stopped.
     */
    private var mResumeOnFocusGain = false

    companion object {

        /**
         * The same id both creates the channel and is given to the builder, so the two must stay
         * equal or the notification has no channel on Android O and later.
         */
        private const val CHANNEL_ID = "101"
        private const val MAIN_ACTION = "main-action"
        private const val ACTION_PLAY_PAUSE = "play"
        private const val ACTION_STOP_FOREGROUND = "stop-foreground"
        private const val ACTION_START_FOREGROUND = "start-foreground"
        /**
         * Used both by startForeground and by the Picasso targets, so late image loads update the
         * same notification instead of posting a second one.
         */
        private const val NOTIFICATION_ID = 101
        private const val EXTRA_STATION_NAME = "station-name"
        private const val EXTRA_PROGRAM_NAME = "program-name"
        private const val EXTRA_COVER_PLAYER = "cover-player"
        private const val TAG = "CustomNotificationServi"

        const val MINI_PLAYER = "radio-manager"
        const val RADIO_PLAYER = "radio-player"
        const val SPIRITUAL_AUDIO_PLAYER = "spiritual-audio-player"

        /**
         * Held in the companion, so it is shared by every caller and survives service instances;
         * it chooses which player initPlayerStatus refreshes and defaults to MINI_PLAYER.
         */
        private var PLAYER_STATE = MINI_PLAYER
        private var mPlayIntent: Intent? = null
        private var mServiceIntent: Intent? = null
        /**
         * The context given to startNotificationService; in RADIO_PLAYER state initPlayerStatus
         * casts it to RadioPlayerActivity.
         */
        private var mContext: Context? = null
        /**
         * Stays null until startNotificationService runs, and showNotification dereferences it
         * with !!, so the service must be started through that function.
         */
        private var mPrefHelper: PrefHelper? = null

        fun getPLAYER_STATE(): String {
            return PLAYER_STATE
        }

        /**
         * The parameter shadows the property, so the assignment is qualified with Companion to
         * reach the stored field.
         */
        fun setPLAYER_STATE(PLAYER_STATE: String) {
            Companion.PLAYER_STATE = PLAYER_STATE
        }

        fun startNotificationService(
            context: Context,
            radioName: String?,
            programName: String?,
            imageUrl: String?
        ) {
            // A new intent replaces the stored one on each call; later play/pause and close calls
            // resend it with these same extras and only a new action.
            mServiceIntent = Intent(context, CustomNotificationService::class.java)
            mContext = context
            mPrefHelper = PrefHelper(context)
            mServiceIntent!!.putExtra(EXTRA_STATION_NAME, radioName)
            mServiceIntent!!.putExtra(EXTRA_PROGRAM_NAME, programName)
            mServiceIntent!!.putExtra(EXTRA_COVER_PLAYER, imageUrl)
            // This action makes onStartCommand request audio focus, read the extras and call
            // showNotification, where startForeground promotes the service.
            mServiceIntent!!.action = ACTION_START_FOREGROUND
            mContext!!.startService(mServiceIntent)
        }

        /**
         * Decodes the launcher mipmap as a placeholder bitmap; if decoding throws, the error is
         * logged and null is returned.
         */
        fun getDefaultAlbumArt(context: Context): Bitmap? {
            var bm: Bitmap? = null
            try {
                val options =
                    BitmapFactory.Options()
                bm = BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher, options
                )
            } catch (ignored: Exception) {
                LogUtil.errorLog(TAG, "", ignored.message!!)
            }
            return bm
        }

        /**
         * Does the same as setPLAYER_STATE.
         */
        fun setPlayerState(playerState: String) {
            PLAYER_STATE = playerState
        }

        @JvmStatic
        fun setUpPauseNotificationPlayer(playerState: String) {
            // Set before sending the intent so that initPlayerStatus in onStartCommand refreshes
            // the right player.
            PLAYER_STATE = playerState
            mServiceIntent!!.action = ACTION_PLAY_PAUSE
            mContext!!.startService(mServiceIntent)
        }

        @JvmStatic
        fun setUpCloseNotificationPlayer() {
            mServiceIntent!!.action = ACTION_STOP_FOREGROUND
            mContext!!.startService(mServiceIntent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Obtained here, so it is set before any onStartCommand or onTaskRemoved call uses it with
        // !!.
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // Handler audio focus
    override fun onAudioFocusChange(focusChange: Int) {
        // Only these three values act; any other value, such as a duck request, is ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // For example, a phone call (transient loss) pauses playback and sets the flag;
                // when focus returns, playback resumes once and the flag is cleared.
                if (mResumeOnFocusGain) {
                    mResumeOnFocusGain = false
                    AudioPlayer.getInstanceExoplayerListener()
                        .setPlayPauseExoPlayer(true)
                    showNotification()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (AudioPlayer.getInstanceExoplayerListener()
                        .isPlaying
                ) {
                    mResumeOnFocusGain = true
                    AudioPlayer.getInstanceExoplayerListener()
                        .setPlayPauseExoPlayer(false)
                    showNotification()
                }
            }
            // A permanent loss pauses without setting the resume flag, so a later gain leaves the
            // player paused.
            AudioManager.AUDIOFOCUS_LOSS -> {
                //Lost focus for an unbounded amount of time: pause playback
                if (AudioPlayer.getInstanceExoplayerListener()
                        .isPlaying
                ) {
                    AudioPlayer.getInstanceExoplayerListener()
                        .setPlayPauseExoPlayer(false)
                    showNotification()
                }
            }
        }
    }

    /**
     * Building notification to show when music/radio is playing
     */
    fun showNotification() {
        // prepare the collapsed and expanded notification views
        val lsViewRemotePlay = RemoteViews(packageName, R.layout.view_notification_status_bar)
        val lsViewRemotePlayExp =
            RemoteViews(packageName, R.layout.view_notification_status_bar_expanded)

        // set current view notification
        lsViewRemotePlay.setViewVisibility(R.id.iv_notification_status_icon, View.VISIBLE)
        // The collapsed layout shows only the icon view, and Picasso later fills that view with
        // the cover.
        lsViewRemotePlay.setViewVisibility(R.id.iv_notification_status_album, View.GONE)
        lsViewRemotePlayExp.setImageViewBitmap(
            R.id.iv_notification_status_album,
            getDefaultAlbumArt(this)
        )

        // declare all intent
        val lsNotificationIntent = Intent(this, MainActivity::class.java)
        // Kept in the companion; it carries only the play/pause action back to this service.
        mPlayIntent = Intent(this, CustomNotificationService::class.java)
        val lsCollapseIntent = Intent(this, CustomNotificationService::class.java)

        // set action for each intent
        lsNotificationIntent.action = MAIN_ACTION
        // Opening the app from the notification starts MainActivity in a new task and clears any
        // existing task stack.
        lsNotificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        mPlayIntent!!.action = ACTION_PLAY_PAUSE
        lsCollapseIntent.action = ACTION_STOP_FOREGROUND

        // declare all pending intent
        val lsContentIntent =
            PendingIntent.getActivity(this, 0, lsNotificationIntent, 0)
        // Both service PendingIntents use request code 0 but target intents with different
        // actions, so they are kept as separate PendingIntents.
        val lsPlayPauseIntent = PendingIntent.getService(this, 0, mPlayIntent!!, 0)
        val lsCollapseStatusNotif = PendingIntent.getService(this, 0, lsCollapseIntent, 0)

        // set Text to the view
        lsViewRemotePlay.setTextViewText(R.id.tv_notification_status_radio_name, mStationName)
        lsViewRemotePlayExp.setTextViewText(
            R.id.tv_notification_expanded_radio_name,
            mStationName
        )
        lsViewRemotePlay.setTextViewText(R.id.tv_notification_status_program_name, mProgramName)
        lsViewRemotePlayExp.setTextViewText(
            R.id.tv_notification_expanded_program_name,
            mProgramName
        )

        // set play icon regarding to player status
        lsViewRemotePlay.setImageViewResource(
            R.id.ib_notification_status_play,
            if ((MiniPlayer.getInstance().getMiniPlayerStatus() === MiniPlayer.MiniPlayerStatus.PLAY)
            ) R.drawable.btn_playback_pause else R.drawable.btn_playback_play
        )
        // set play icon regarding to player status
        lsViewRemotePlayExp.setImageViewResource(
            R.id.ib_notification_expanded_status_play,
            if (MiniPlayer.getInstance()
                    .getMiniPlayerStatus() === MiniPlayer.MiniPlayerStatus.PLAY
            ) R.drawable.btn_playback_pause else R.drawable.btn_playback_play
        )

        // set intent if play icon is pressed
        lsViewRemotePlay.setOnClickPendingIntent(R.id.ib_notification_status_play, lsPlayPauseIntent)
        lsViewRemotePlayExp.setOnClickPendingIntent(
            R.id.ib_notification_expanded_status_play,
            lsPlayPauseIntent
        )

        // set Intent on close icon
        lsViewRemotePlay.setOnClickPendingIntent(
            R.id.ib_notification_status_collapse,
            lsCollapseStatusNotif
        )
        lsViewRemotePlayExp.setOnClickPendingIntent(
            R.id.ib_notification_expanded_status_collapsed,
            lsCollapseStatusNotif
        )

        // initiate notification for android oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once per service instance; below Android O this branch is
            // skipped and mNotificationManager stays null.
            if (mNotificationManager == null) {
                val lsNotificationChannel = NotificationChannel(
                    CHANNEL_ID,
                    resources.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
                )
                mNotificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager!!.createNotificationChannel(lsNotificationChannel)
            }
        }
        // build a notification
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContent(lsViewRemotePlay)
            .setContentIntent(lsContentIntent)
            .setOngoing(false)
            .setAutoCancel(true)
            .build()

        // Load the cover image with Picasso, or the launcher icon as fallback
        if (mImageUrl == null) mImageUrl = MiniPlayer.getInstance().getImageUrl()
        // When the offline-play preference is true, the launcher icon is always shown; otherwise
        // the cover URL is used. mImageUrl falls back to the mini player's URL only when it is
        // null, and the start action's extras default it to "".
        if (!mPrefHelper!!.getPreferencesBoolean("downloaded-play-offline")) {
            // Picasso loads asynchronously and re-posts notification NOTIFICATION_ID with each
            // image once it arrives.
            if (!mImageUrl.isNullOrEmpty()) {
                Picasso.get().load(mImageUrl)
                    .into(lsViewRemotePlay, R.id.iv_notification_status_icon, NOTIFICATION_ID, notification)
                Picasso.get().load(mImageUrl)
                    .into(
                        lsViewRemotePlayExp,
                        R.id.iv_notification_expanded_status_album,
                        NOTIFICATION_ID,
                        notification
                    )
            } else {
                // With no URL, both views load the launcher icon by its resource name.
                Picasso.get().load(resources.getResourceName(R.drawable.ic_launcher))
                    .into(lsViewRemotePlay, R.id.iv_notification_status_icon, NOTIFICATION_ID, notification)
                Picasso.get().load(resources.getResourceName(R.drawable.ic_launcher))
                    .into(
                        lsViewRemotePlayExp,
                        R.id.iv_notification_expanded_status_album,
                        NOTIFICATION_ID,
                        notification
                    )
            }
        } else {
            // show default icon in notification if audio is played offline
            Picasso.get().load(resources.getResourceName(R.drawable.ic_launcher))
                .into(lsViewRemotePlay, R.id.iv_notification_status_icon, NOTIFICATION_ID, notification)
            Picasso.get().load(resources.getResourceName(R.drawable.ic_launcher))
                .into(
                    lsViewRemotePlayExp,
                    R.id.iv_notification_expanded_status_album,
                    NOTIFICATION_ID,
                    notification
                )
        }
        // Assignment replaces every flag the builder set, including auto-cancel, so the
        // notification ends up with only the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        // The expanded layout is attached after build, so it goes into the same notification
        // object that startForeground posts.
        notification.bigContentView = lsViewRemotePlayExp

        // show notification to the top
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * Initiate player status
     */
    private fun initPlayerStatus() {
        // check all active player
        try {
            // Only the mini and radio states act; SPIRITUAL_AUDIO_PLAYER or any other value does
            // nothing. Any exception, such as a failed cast of mContext, is caught and ignored.
            when (PLAYER_STATE) {
                MINI_PLAYER -> {
                    // mini player status
                    MiniPlayer.getInstance().initPlayerStatus()
                }
                RADIO_PLAYER -> {
                    // radio player status
                    (mContext as RadioPlayerActivity).initRadioPlayerStatus()
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Handler when player status show is selected
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Under START_STICKY the system can restart the service with a null intent, and that case
        // does nothing.
        if (intent?.action != null) {
            when (intent.action) {
                ACTION_STOP_FOREGROUND -> {
                    // Tears down first (player reset, notification removed, service stopped) and
                    // then releases audio focus.
                    onStopForeground()
                    // Stop audio focus
                    mAudioManager!!.abandonAudioFocus(this)
                }
                ACTION_PLAY_PAUSE -> {
                    // Refreshes the player status first so the redrawn button shows the new play
                    // or pause state.
                    initPlayerStatus()
                    showNotification()
                }
                ACTION_START_FOREGROUND -> {
                    // Start audio focus
                    mAudioManager!!.requestAudioFocus(
                        this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
                    )
                    // If the extra is missing, the station name falls back to the app name.
                    mStationName = intent.extras!!.getString(
                        EXTRA_STATION_NAME, resources.getString(R.string.app_name)
                    )
                    mProgramName = intent.extras!!.getString(EXTRA_PROGRAM_NAME, "")
                    mImageUrl = intent.extras!!.getString(EXTRA_COVER_PLAYER, "")
                    showNotification()
                }
            }
        }
        // Asks the system to recreate the service after it is killed; a restart delivers a null
        // intent, which is handled above.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Swiping the app away from recents tears the service down the same way as the close
        // button.
        onStopForeground()
        // Stop audio focus
        mAudioManager!!.abandonAudioFocus(this)
    }

    /**
     * Handler when notification will be closed
     */
    fun onStopForeground() {
        // Reset Player
        MiniPlayer.getInstance().onStopPlayerService()
        // Passing true also removes the notification before stopSelf ends the service.
        stopForeground(true)
        stopSelf()
    }

    /**
     * The service cannot be bound; it is driven only through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}

/*
 * Holds app-wide constant values: keys for push payloads and analytics events, content category
 * labels, realtime database URLs, ad unit paths, status and version codes, page indexes and player
 * state enums.
 */
package com.mitero.roov.util

object ConstantsUtil {

    @JvmField
    val FIREBASE_INSTANCE_ID_TOKEN_DEFAULT_VALUE = "NA"

    const val SUCCESS_CODE = 0

    const val STREAM_URL = "streamUrl"

    const val FIREBASE_RADIO_PLAYER_NAME = "radioName"
    const val FIREBASE_PLAYLIST_TITLE = "playlistTitle"
    const val FIREBASE_SPIRITUAL_AUDIO_TITLE = "spiritualAudioTitle"

    const val FIREBASE_VIDEO_TITLE = "videoTitle"
    const val FIREBASE_VIDEO_TYPE = "videoType"

    const val ROOV_USER_ID = "0000"

    /**
     * Some of these strings equal ones below, e.g. MUSIC and RMUSIC are both "rMusic" and NEWS and
     * NOTIFICATION_NEWS are both "news", so comparing a value with one also matches the other.
     */
    const val CONTENT_PODCASTS = "content_podcasts"
    const val PODCASTS = "podcasts"
    const val SPIRITUAL = "spiritual"
    const val VIDEO = "videos"
    const val MUSIC = "rMusic"
    const val RADIO = "radios"
    const val NEWS = "news"
    const val COMMENT = "comments"
    const val USER = "user"

    //Notification Values
    const val NOTIFICATION_NEWS = "news"
    const val RBANNER = "rBanner"
    const val RMUSIC = "rMusic"
    const val RAGGREGATOR = "rAggregator"

    //firebase
    const val FIREBASE_CURRENT_PROGRAM_URL = "https://realtime-db.example/currentPrograms/"
    /**
     * Both base URLs end in a slash so an id can be appended directly.
     */
    const val FIREBASE_CURRENT_SONG_URL = "https://realtime-db.example/currentSongs/"

    const val LIKE_STATUS = 1
    const val SSO_MODE_LOGIN = "login"
    const val SSO_MODE_REGISTER = "register"
    const val SSO_MODE_LOGOUT = "logout"
    const val SSO_MODE_PROFILE = "profile"

    //SSO
    const val SSO_LOGIN_PACKAGE = "com.mitero.roov"

    //comScore
    const val COMSCORE_PUBLISHER_ID = "0000000"
    const val COMSCORE_APPLICATION_NAME = "BELSARO"

    const val CATEGORY_TYPE_RADIO = "Radio"
    const val CATEGORY_TYPE_PODCAST = "Podcast"
    const val CATEGORY_TYPE_CONTENT_PODCAST = "content podcast"
    const val CATEGORY_TYPE_SPIRITUAL = "Spiritual"
    const val CATEGORY_TYPE_CONTENT_SPIRITUAL = "spiritual content"
    const val CATEGORY_TYPE_VIDEO = "Video"
    const val CATEGORY_TYPE_TOPARTIST = "TopArtist"
    const val CATEGORY_TYPE_NEWS = "News"
    const val CATEGORY_TYPE_ADVERTISEMENT = "Adv"
    const val CATEGORY_TYPE_MUSIC = "Music"
    const val CATEGORY_TYPE_MIX = "Category_mix"

    const val STATUS_OK = "ok"
    const val VERSION_CODE_ANDROID = 29
    const val PLATFORM_ID_ANDROID = 2

    const val MOBILE_ADS_ID = "pub-0000000000000000"

    /**
     * The three update codes are distinct, so a status value selects exactly one case: must
     * update, optional update or APP_STATUS_STABEL_CODE.
     */
    const val APP_MUST_UPDATE_CODE = 1
    const val APP_OPTIONAL_UPDATE_CODE = 2
    const val APP_STATUS_STABEL_CODE = 3

    const val HTTP_CODE_SUCCESS = 200


    //Google ad manager
    const val TEST_MOBILE_ADS_ID_320X100 = "/00000000000/RC_ANDROID-APP_ROOV-BELSARO_DISPLAY_320x100"
    const val TEST_MOBILE_ADS_ID_300X250 = "/00000000000/RC_ANDROID-APP_ROOV-BELSARO_DISPLAY_300x250"

    const val AD_UNIT_300X250 = "/00000000000/ROOV_ANDROID-APP_300x250"
    const val AD_UNIT_320X100 = "/00000000000/ROOV_ANDROID-APP_320x100"

    /**
     * ContentType lists six kinds of playable content; ContentTypeRecentPlay uses lowercase names,
     * so its name strings differ from these.
     */
    enum class ContentType {RADIO, PODCAST, MUSIC, SPIRITUAL, CERITA_SUARA, AUDIOBOOK}

    const val NOT_SUBSCRIBED = 0
    const val SUBSCRIBED = 1

    const val SUCCESS = "success"

    /**
     * Matches the system broadcast action for network connectivity changes.
     */
    const val CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"

    const val SERVICE_RADIO_MANAGER = "co.mobiwise.library.RadioManager"

    const val NOTIFICATION_RADIO = "radio"
    const val NOTIFICATION_PODCAST = "podcast"
    const val NOTIFICATION_SPIRITUAL = "spiritual"
    const val NOTIFICATION_AOM = "aom"
    const val NOTIFICATION_VIDEO = "video"

    /**
     * Field names within a push notification payload.
     */
    const val PN_KEY_ID = "id"
    const val PN_KEY_IMAGE = "image"
    const val PN_KEY_TYPE = "type"
    const val PN_KEY_TITLE = "title"
    const val PN_KEY_BODY = "body"

    const val MAX_ELEVATION_FACTOR = 8

    /**
     * Page indexes run in order from 0 to 4, so they can serve as positions in a five-page pager.
     */
    const val MAIN_FRAGMENT_PAGE_HOME = 0
    const val MAIN_FRAGMENT_PAGE_RADIO = 1
    const val MAIN_FRAGMENT_PAGE_UGC = 2
    const val MAIN_FRAGMENT_PAGE_PODCAST = 3
    const val MAIN_FRAGMENT_PAGE_PROFILE = 4

    const val DEVELOPMENT = "develompent"
    const val PRODUCTION = "production"
    const val STAGING = "staging"

    const val LOGOUT = "logout"

    const val GOOGLE_PLAY_ROOV_URL = "https://play.google.com/store/apps/details?id=com.mnc.radioaggregator"


    /**
     * Each player has only a playing and a stopped state, with no paused value.
     */
    enum class PodcastPlayerState {
        PODCAST_PLAYING,
        PODCAST_STOP
    }

    enum class SpiritualPlayerState {
        SPIRITUAL_PLAYING,
        SPIRITUAL_STOP
    }

    enum class ContentTypeRecentPlay {radio, content_podcast, spiritual_content, music}

}

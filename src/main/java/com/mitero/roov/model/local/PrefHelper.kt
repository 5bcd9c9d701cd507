/*
 * Keeps app state in the default SharedPreferences of the given context, using the string keys
 * declared in the companion object. Plain values are read and written directly through typed
 * getters and savers. Lists and objects are stored as JSON text, written by Gson and read back
 * through TypeToken types. A missing or empty entry turns into an empty list or null instead of a
 * parse. Every write uses apply, so it reaches memory at once and is saved to disk later.
 */
package com.mitero.roov.model.local

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitero.roov.model.dao.DataPodcastDao
import com.mitero.roov.model.dao.DownloadedDetailDao
import com.mitero.roov.model.dao.RadioDetailDao
import com.mitero.roov.model.dao.RecentPlayDao
import com.mitero.roov.model.dao.RecentPlayedDataDao
import com.mitero.roov.model.dao.SpiritualAudioDao
import com.mitero.roov.model.dao.SsoDao

/**
 * All reads and writes go through the default preferences of mContext, so helpers built on the
 * same context see the same values.
 */
class PrefHelper(private val mContext: Context?) {

    /**
     * Each constant names one entry in the shared preferences file, and two features that share a
     * key string overwrite each other's value.
     */
    companion object {
        const val KEY_IS_LOGGED_IN = "is-logged-in"
        const val KEY_IS_ON_BOARDING = "is-on-boading"
        const val KEY_USER_INFO = "user-info"
        const val KEY_USERID = "user-id"
        const val KEY_POPUP_ADV_ID = "popup-adv-id"
        const val KEY_SSO_ID = "sso-id"
        const val KEY_DOWNLOADED_LIST = "downloaded-list-dao"
        const val KEY_RADIO_DETAIL_DAO = "radio-detail"
        const val KEY_PODCAST_DATA_DAO = "podcast-data-dao"
        const val KEY_SPIRITUAL_AUDIO_DAO = "spiritual-audio"
        const val KEY_PODCAST_CONTENT_DAO = "podcast-content"
        const val KEY_DOWNLOADED_IN_PROGRESS = "downloaded-file-in-progress"
        const val KEY_DOWNLOADED_DAO = "downloaded-dao"
        const val KEY_DOWNLOADED_DAO_PROGRESS = "downloaded-dao-in-progress"
        const val KEY_AUTORIZATION = "autorization"
        const val KEY_LOGIN_AUTHORIZATION = "login-authorization"
        const val KEY_PODCAST_ID = "podcast-id"
        const val KEY_PLAY_OFFLINE = "downloaded-play-offline"
        const val KEY_SPIRITUAL_AUDIO_CONTENT_PLAYING_ID = "spiritual-content-playing-id"
        const val KEY_PODCAST_CONTENT_PLAYING_ID = "podcast-content-playing-id"
        const val KEY_CUSTOM_UUID = "custom-uuid"
        const val KEY_FIREBASE_TOKEN = "firebase-token"
        const val KEY_CONTENT_ID = "content-id"
        const val KEY_LAST_PROGRESS = "last-progress"
        const val KEY_CURRENT_POSITION = "current-position"
        const val KEY_LIKE_STATUS = "like-status"
        const val KEY_RADIO_CATEGORY_ID = "category-id"
        const val KEY_PODCAST_IDS = "id"
        const val KEY_TOTAL_RADIO_LIST = "total-radio-list"
        const val KEY_BACKGROUND_MUSIC_CURRENT = "bg-sound-current"
        const val KEY_BACKGROUND_MUSIC = "bg-sound-selected"
        const val KEY_BACKGROUND_MUSIC_ADDED = "bg-sound-added"
        const val KEY_FAQ = "faq-url"
        const val KEY_FROM_RECENT_PLAY = "from-recent-play"
        const val KEY_TITLE_RECENT_PLAY = "title-recent-play"
        const val KEY_IMAGE_RECENT_PLAY = "image-recent-play"
        const val KEY_URL_RECENT_PLAY = "url-recent-play"
        const val KEY_CONTENT_LAST_PLAYED = "recent-last-played"
        const val KEY_CURRENT_CONTENT_LAST_PLAYED = "current-content-last-played"
        const val KEY_CHECK_VERSION_CODE = "check-version-code"
        const val KEY_SHOWCASE_IS_HASBEEN_SHOWED = "is-showcase-showed"
        const val KEY_PODCAST_IMAGE_URL = "podcast-image"
        const val KEY_MY_NAME = "my-name"
        const val KEY_MY_EMAIL = "my-email"
        const val KEY_MY_PHONE = "my-phone"
        const val KEY_MY_GENDER = "my-gender"
        const val KEY_MY_BIRTHDAY = "my-birthday"
        const val KEY_MY_IMAGE = "my-image"
        const val KEY_IS_OFFLINE = "offline-mode"

        const val KEY_PREROLL_ADS_PLAYED = "podcast-ads"
    }

    /**
     * One Gson instance, reused for every JSON conversion of stored lists and objects in this
     * class.
     */
    private val mGson = Gson()

    /**
     * Fetched on each call rather than kept in a field.
     */
    private fun getDefaultPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
    }

    /**
     * Returns false until saveLoginSession(true) has been called, and false again after logging
     * out.
     */
    fun isLoggedIn(): Boolean {
        return getDefaultPreferences().getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun isOnBoarding(): Boolean {
        return getDefaultPreferences().getBoolean(KEY_IS_ON_BOARDING, false)
    }


    /**
     * The position is stored as a string, and "-1" is returned when nothing is saved. For example,
     * a stored "3" gives 3, while non-numeric text makes toInt throw.
     */
    fun getPlayListCurrentPosition(): Int = getDefaultPreferences().getString(KEY_CURRENT_POSITION, "-1")!!.toInt()


    /**
     * Parses the JSON saved under KEY_USER_INFO, so user info must have been saved there before
     * this is called.
     */
    fun getSsoDao(): SsoDao = mGson.fromJson(getPreferences(KEY_USER_INFO), SsoDao::class.java)
    /**
     * Returns an empty list when the key is missing or holds "", and otherwise the Gson-parsed
     * list. The stored string is read up to three times.
     */
    val prefRadioDetailDao: MutableList<RadioDetailDao>? get() {
        var radioDetailDao: MutableList<RadioDetailDao> = mutableListOf()
        if(getPreferences(KEY_RADIO_DETAIL_DAO) != "" && getPreferences(
                KEY_RADIO_DETAIL_DAO) != null)
        {
            val dataDao = getPreferences(KEY_RADIO_DETAIL_DAO)
            val dataType = object: TypeToken<List<RadioDetailDao>>() {}.type
            // The JSON must be an array of RadioDetailDao objects, or Gson throws.
            radioDetailDao = mGson.fromJson(dataDao, dataType)

        }

        return radioDetailDao
    }

    /**
     * A null list is ignored and leaves the old value in place. Otherwise the whole stored list is
     * replaced by the new JSON array.
     */
    fun setPrefRadioDetailDao(arrayList: List<RadioDetailDao>?) {
        arrayList?.let {
            val json = mGson.toJson(it)
            savePreferences(KEY_RADIO_DETAIL_DAO, json)
        }
    }

    /**
     * Follows the same pattern as prefRadioDetailDao: an empty list when nothing is stored, and
     * otherwise the parsed array under KEY_PODCAST_CONTENT_DAO.
     */
    val prefPodcastContentDao: MutableList<DataPodcastDao>? get() {
        var podcastDataDao: MutableList<DataPodcastDao> = mutableListOf()
        if(getPreferences(KEY_PODCAST_CONTENT_DAO) != "" && getPreferences(
                KEY_PODCAST_CONTENT_DAO) != null)
        {
            val dataDao = getPreferences(KEY_PODCAST_CONTENT_DAO)
            val dataType = object: TypeToken<List<DataPodcastDao>>() {}.type
            podcastDataDao = mGson.fromJson(dataDao, dataType)
        }

        return podcastDataDao
    }

    val prefSpiritualAudioDao: MutableList<SpiritualAudioDao>? get() {
        var spiritualAudioDao: MutableList<SpiritualAudioDao> = mutableListOf()
        if(getPreferences(KEY_SPIRITUAL_AUDIO_DAO) != "" && getPreferences(
                KEY_SPIRITUAL_AUDIO_DAO) != null)
        {
            val dataDao = getPreferences(KEY_SPIRITUAL_AUDIO_DAO)
            val dataType = object: TypeToken<List<SpiritualAudioDao>>() {}.type
            // Checks the value again before parsing, so fromJson only ever receives non-empty
            // text.
            if (!dataDao.isNullOrEmpty() && dataType != null) {
                spiritualAudioDao = mGson.fromJson(dataDao, dataType)
            }
        }

        return spiritualAudioDao
    }

    /**
     * Reads from KEY_DOWNLOADED_LIST, not KEY_DOWNLOADED_DAO, so lists saved under the other
     * download keys are not returned here.
     */
    val prefDownloadedDao: MutableList<DownloadedDetailDao>? get() {
        var downloadedDetailDao: MutableList<DownloadedDetailDao> = mutableListOf()
        if(getPreferences(KEY_DOWNLOADED_LIST) != "" && getPreferences(
                KEY_DOWNLOADED_LIST) != null)
        {
            val dataDao = getPreferences(KEY_DOWNLOADED_LIST)
            val dataType = object: TypeToken<List<DownloadedDetailDao>>() {}.type
            if (!dataDao.isNullOrEmpty() && dataType != null) {
                downloadedDetailDao = mGson.fromJson(dataDao, dataType)
            }
        }

        return downloadedDetailDao
    }

    /**
     * Holds a single object rather than a list, and stays null when nothing has been saved under
     * KEY_CURRENT_CONTENT_LAST_PLAYED.
     */
    fun getPrefCurrentContentLastPlayed(): RecentPlayedDataDao? {
        var dataDao: RecentPlayedDataDao? = null
        if(getPreferences(KEY_CURRENT_CONTENT_LAST_PLAYED) != "" && getPreferences(
                KEY_CURRENT_CONTENT_LAST_PLAYED) != null)
        {
            val dataDaoJson = getPreferences(KEY_CURRENT_CONTENT_LAST_PLAYED)
            val dataType = object: TypeToken<RecentPlayedDataDao>() {}.type
            if (!dataDaoJson.isNullOrEmpty() && dataType != null) {
                dataDao = mGson.fromJson(dataDaoJson, dataType)
            }
        }

        return dataDao
    }

    /**
     * Unlike the list properties above, the return type is non-null, so callers get an empty list
     * when no recent plays are stored.
     */
    fun getPrefContentLastPlayed(): List<RecentPlayDao> {
        var recentPlayDao: MutableList<RecentPlayDao> = mutableListOf()
        if(getPreferences(KEY_CONTENT_LAST_PLAYED) != "" && getPreferences(
                KEY_CONTENT_LAST_PLAYED) != null)
        {
            val dataDao = getPreferences(KEY_CONTENT_LAST_PLAYED)
            val dataType = object: TypeToken<List<RecentPlayDao>>() {}.type
            if (!dataDao.isNullOrEmpty() && dataType != null) {
                recentPlayDao = mGson.fromJson(dataDao, dataType)
            }
        }

        return recentPlayDao
    }


    /**
     * Returns null for a missing key, which the list readers above check before parsing.
     */
    fun getPreferences(key: String): String? = getDefaultPreferences().getString(key, null)

    /**
     * The default is "", so the !! assertion has a non-null value whenever the key is absent.
     */
    fun getSafePreferences(key: String): String =
        getDefaultPreferences().getString(key, "")!!

    /**
     * apply commits to memory at once, so a read right after sees the value, and writes it to disk
     * in the background.
     */
    fun savePreferences(key: String, value: String) {
        getDefaultPreferences().edit().putString(key, value).apply()
    }

    /**
     * Logging out also removes the saved user id, using a second, separate edit.
     */
    fun saveLoginSession(isLogedIn: Boolean) {
        getDefaultPreferences().edit().putBoolean(KEY_IS_LOGGED_IN, isLogedIn).apply()
        if (!isLogedIn)
            getDefaultPreferences().edit().remove(KEY_USERID).apply()
    }

    fun savePreferencesBoolean(key: String, value: Boolean) {
        getDefaultPreferences().edit().putBoolean(key, value).apply()
    }

    fun savePreferencesInt(key: String, value: Int) {
        getDefaultPreferences().edit().putInt(key, value).apply()
    }

    fun savePreferencesLong(key: String, value: Long) {
        getDefaultPreferences().edit().putLong(key, value).apply()
    }

    fun saveOnBoardingSession() {
        getDefaultPreferences().edit().putBoolean(KEY_IS_ON_BOARDING, true).apply()
    }

    /**
     * Absent keys read as false, which cannot be told apart from a stored false.
     */
    fun getPreferencesBoolean(key: String): Boolean {
        return getDefaultPreferences().getBoolean(key, false)
    }

    /**
     * Absent keys read as 0, the same as a stored 0.
     */
    fun getPreferencesInt(key: String): Int {
        return getDefaultPreferences().getInt(key, 0)
    }

    /**
     * Absent keys read as 0L, the same as a stored 0L.
     */
    fun getPreferencesLong(key: String): Long {
        return getDefaultPreferences().getLong(key, 0L)
    }

    /**
     * After removal, getPreferences returns null and getSafePreferences returns "" for this key.
     */
    fun clearPreferences(key: String) {
        getDefaultPreferences().edit().remove(key).apply()
    }
}

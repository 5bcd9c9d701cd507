/*
 * Carries one recent-play record that Gson parses from the JSON keys named in SerializedName, and
 * makes it Parcelable so Android components can pass it on. writeToParcel and the Parcel
 * constructor must walk all fifteen fields in the same order. Nullable Ints and the enum get a
 * leading presence flag, while Strings are written directly because Parcel stores null strings
 * itself. Android rebuilds instances through the companion CREATOR.
 */
package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitero.roov.util.ConstantsUtil

data class RecentPlayedDataDao(@SerializedName("content_id") val contentId: Int?,
                               @SerializedName("category_id") val categoryId: Int?,
                               @SerializedName("content_type") val contentType: ConstantsUtil.ContentTypeRecentPlay?,
                               @SerializedName("created_date") val createdDate: String?,
                               @SerializedName("description") val description: String?,
                               @SerializedName("id") val id: Int?,
                               @SerializedName("id_type") val idType: Int?,
                               @SerializedName("image_banner") val imageBanner: String?,
                               @SerializedName("image_url") val imageUrl: String?,
                               @SerializedName("minute_last_played") val minuteLastPlayed: String?,
                               @SerializedName("personalize_type") val personalizeType: String?,
                               @SerializedName("audio_url")  val audioUrl: String?,
                               @SerializedName("podcast_id")  val podcastId: Int?,
                               @SerializedName("user_id")  val userId: Int?,
                               @SerializedName("title")  val title: String?
) : Parcelable {
    /**
     * Arguments map by position to the primary constructor: contentId, categoryId, contentType,
     * the createdDate and description strings, id, idType, five strings, podcastId, userId, title.
     */
    constructor(parcel: Parcel) : this( if (parcel.readInt() != 0) {
        parcel.readInt()
    } else {
        null
    }, if (parcel.readInt() != 0) {
        parcel.readInt()
    } else {
        null
    }, if (parcel.readInt() != 0) {
        ConstantsUtil.ContentTypeRecentPlay.valueOf(parcel.readString()!!)
    } else {
        null
    }, parcel.readString(), parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }, if (parcel.readInt() != 0) {
        parcel.readInt()
    } else {
        null
    },
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }, if (parcel.readInt() != 0) {
        parcel.readInt()
    } else {
        null
    }, parcel.readString()) {
    }

    /**
     * Example: contentId 7 with categoryId null writes 1, 7, then 0, so the reader sees flag 0 and
     * reads no value for categoryId before moving on to the contentType flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (contentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentId)
        } else {
            parcel.writeInt(0)
        }
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId)
        } else {
            parcel.writeInt(0)
        }
        if (contentType != null) {
            parcel.writeInt(1)
            parcel.writeString(contentType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createdDate)
        parcel.writeString(description)
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        if (idType != null) {
            parcel.writeInt(1)
            parcel.writeInt(idType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(imageBanner)
        parcel.writeString(imageUrl)
        parcel.writeString(minuteLastPlayed)
        parcel.writeString(personalizeType)
        parcel.writeString(audioUrl)
        if (podcastId != null) {
            parcel.writeInt(1)
            parcel.writeInt(podcastId)
        } else {
            parcel.writeInt(0)
        }
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecentPlayedDataDao> {
        override fun createFromParcel(parcel: Parcel): RecentPlayedDataDao {
            return RecentPlayedDataDao(parcel)
        }

        override fun newArray(size: Int): Array<RecentPlayedDataDao?> {
            return arrayOfNulls(size)
        }
    }
}

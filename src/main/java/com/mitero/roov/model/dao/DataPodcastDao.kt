/*
 * Carries one podcast episode parsed by Gson and makes it Parcelable by hand, so it can be put
 * into and rebuilt from a Parcel. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two must always change
 * together. @Expose marks every field for Gson setups that only include annotated fields.
 */
package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataPodcastDao(
    @Expose
    @SerializedName("duration")
    val duration: String? = null,
    @Expose
    @SerializedName("description")
    val description: String? = null,
    @Expose
    @SerializedName("embed_status")
    val embedStatus: String? = null,
    @Expose
    @SerializedName("file_url")
    val fileUrl: String? = null,
    @Expose
    @SerializedName("id")
    val id: Int? = null,
    @Expose
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @Expose
    @SerializedName("like_status")
    var likeStatus: Int? = null,
    @Expose
    @SerializedName("played")
    val played: Int? = null,
    @Expose
    @SerializedName("podcasts_id")
    val podcastsId: Int? = null,
    @Expose
    @SerializedName("title")
    val title: String? = null,
    @Expose
    @SerializedName("author")
    val author: AuthorDao? = null,
    @Expose
    @SerializedName("live_time")
    val liveTime: String? = null
) : Parcelable {

    /**
     * Strings are written directly because Parcel accepts null strings. Each nullable Int first
     * gets a 1 or 0 presence marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(duration)
            writeString(description)
            writeString(embedStatus)
            writeString(fileUrl)
            // For example, id = 5 writes 1 then 5. A null id writes only 0, so the reader skips
            // the value and yields null.
            if (id != null) {
                writeInt(1)
                writeInt(id)
            } else writeInt(0)

            writeString(imageUrl)
            if (likeStatus != null) {
                writeInt(1)
                // likeStatus is a var, so Kotlin cannot smart-cast it after the null check and
                // needs !! here.
                writeInt(likeStatus!!)
            } else writeInt(0)

            if (played != null) {
                writeInt(1)
                writeInt(played)
            } else writeInt(0)

            if (podcastsId != null) {
                writeInt(1)
                writeInt(podcastsId)
            } else writeInt(0)

            writeString(title)
            // author is written as a Serializable and read back with readSerializable plus a cast
            // to AuthorDao?.
            writeSerializable(author)
            writeString(liveTime)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DataPodcastDao> {
        override fun createFromParcel(parcel: Parcel): DataPodcastDao {
            // Nullable ints are written as a presence flag followed by the value
            return DataPodcastDao(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readSerializable() as AuthorDao?,
                parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<DataPodcastDao?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataPodcastDao> = Creator()
    }
}

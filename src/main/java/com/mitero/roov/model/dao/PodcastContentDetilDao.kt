/*
 * Holds podcast or category detail decoded by Gson from JSON and lets it travel between Android
 * components as a Parcelable. writeToParcel flattens every property into a Parcel in constructor
 * order. The CREATOR's createFromParcel reads the same values back in that order and passes them
 * positionally to the constructor, so the two methods must always change together. Nested episode
 * lists use DataPodcastDao's own parcel code, and the author goes through Java serialization.
 */
package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property except createdDate and subscribeStatus is nullable and defaults to null. The
 * alternate names let podcastId be filled from either "id" or "podcast_id", and categoryID from
 * either "category_id" or "categoryPodcasts_id".
 */
data class PodcastContentDetilDao(
    val author: AuthorDao? = null,
    @SerializedName("image_banner") @Expose val imageBanner: String? = null,
    @SerializedName("like_status") @Expose val likeStatus: Int? = null,
    @SerializedName("modified_date") @Expose val modifiedDate: String? = null,
    @SerializedName(value = "id", alternate = ["podcast_id"]) @Expose val podcastId: Int? = null,
    @SerializedName("categoryPodcasts_description") @Expose val categoryPodcastsDescription: String? = null,
    @SerializedName("categoryPodcasts_title") @Expose val categoryPodcastsTitle: String? = null,
    @SerializedName(value = "category_id", alternate = ["categoryPodcasts_id"]) @Expose val categoryID: Int? = null,
    @SerializedName("data_podcasts") @Expose val dataPodcasts: List<DataPodcastDao>? = null,
    @SerializedName("description") @Expose val description: String? = null,
    @SerializedName("image_url") @Expose val imageUrl: String? = null,
    @SerializedName("name") @Expose val name: String? = null,
    @SerializedName("podcasts_image_url") @Expose val podcastsImageURL: String? = null,
    @SerializedName("podcasts_title") @Expose val podcastsTitle: String? = null,
    @SerializedName("title") @Expose val title: String? = null,
    @SerializedName("radios_id") @Expose val radiosID: String? = null,
    @SerializedName("total_podcasts") @Expose val totalPodcasts: Int? = null,
    @SerializedName("played") @Expose val played: Int? = null,
    @SerializedName("create_date") @Expose val createdDate: String = "",
    @SerializedName("subscribe_status") @Expose val subscribeStatus: Int = 0,
): Parcelable {
    // Zero means the flattened form holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the read order in createFromParcel, so inserting, removing or
    // reordering one write shifts every later read and corrupts the rebuilt object.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeSerializable(this@PodcastContentDetilDao.author)
            writeString(this@PodcastContentDetilDao.imageBanner)
            // Each nullable Int is written as a presence flag followed by the value: likeStatus 5
            // gives 1, 5, while null gives only 0. The reader reads a value only after a nonzero
            // flag.
            if (this@PodcastContentDetilDao.likeStatus != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.likeStatus)
            } else {
                writeInt(0)
            }
            writeString(this@PodcastContentDetilDao.modifiedDate)
            if (this@PodcastContentDetilDao.podcastId != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.podcastId)
            } else {
                writeInt(0)
            }
            writeString(this@PodcastContentDetilDao.categoryPodcastsDescription)
            writeString(this@PodcastContentDetilDao.categoryPodcastsTitle)
            if (this@PodcastContentDetilDao.categoryID != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.categoryID)
            } else {
                writeInt(0)
            }
            // The list is written as a flag, a count, then each element's own parcel form. Two
            // episodes give 1, 2, episode one, episode two, and null gives only 0, which keeps an
            // empty list distinct from a missing one.
            if (this@PodcastContentDetilDao.dataPodcasts != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.dataPodcasts.size)
                this@PodcastContentDetilDao.dataPodcasts.forEach {
                    it.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            writeString(this@PodcastContentDetilDao.description)
            writeString(this@PodcastContentDetilDao.imageUrl)
            writeString(this@PodcastContentDetilDao.name)
            writeString(this@PodcastContentDetilDao.podcastsImageURL)
            writeString(this@PodcastContentDetilDao.podcastsTitle)
            writeString(this@PodcastContentDetilDao.title)
            writeString(this@PodcastContentDetilDao.radiosID)
            if (this@PodcastContentDetilDao.totalPodcasts != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.totalPodcasts)
            } else {
                writeInt(0)
            }
            if (this@PodcastContentDetilDao.played != null) {
                writeInt(1)
                writeInt(this@PodcastContentDetilDao.played)
            } else {
                writeInt(0)
            }
            // createdDate and subscribeStatus are non-null, so they are written without a presence
            // flag and read back directly.
            writeString(this@PodcastContentDetilDao.createdDate)
            writeInt(this@PodcastContentDetilDao.subscribeStatus)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastContentDetilDao> =
            object : Parcelable.Creator<PodcastContentDetilDao> {
                // The arguments are positional and follow the constructor order, which matches the
                // write order. Each if-expression consumes the flag first and reads the value only
                // when the flag is nonzero.
                override fun createFromParcel(parcel: Parcel): PodcastContentDetilDao {
                    return PodcastContentDetilDao(
                        parcel.readSerializable() as AuthorDao?,
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            // Elements are rebuilt with DataPodcastDao's CREATOR, consuming
                            // exactly the count written before them so that later reads stay
                            // aligned.
                            val dataPodcasts = arrayListOf<DataPodcastDao>()
                            val size = parcel.readInt()
                            for (i in 0 until size) {
                                val data = DataPodcastDao.CREATOR.createFromParcel(parcel)
                                dataPodcasts.add(data)
                            }
                            dataPodcasts
                        } else {
                            null
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        parcel.readString()!!,
                        parcel.readInt(),
                    )
                }

                // Returns an array of the given length filled with nulls, as the Parcelable
                // contract expects.
                override fun newArray(size: Int): Array<PodcastContentDetilDao?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

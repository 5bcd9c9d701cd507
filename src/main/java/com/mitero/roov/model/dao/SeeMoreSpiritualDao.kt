/*
 * Passes a category id, description, image URL and title between Android components as a
 * Parcelable: writeToParcel flattens the four fields, and CREATOR rebuilds them in the same order.
 */
package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable

data class SeeMoreSpiritualDao(
        var categoryId: Int,
        var description: String,
        var imageUrl: String,
        var title: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeeMoreSpiritualDao> {
        /**
         * Reads must follow the write order int, description, imageUrl, title; a null string would
         * make !! throw, but writeToParcel only writes non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): SeeMoreSpiritualDao {
            return SeeMoreSpiritualDao(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SeeMoreSpiritualDao?> {
            return arrayOfNulls(size)
        }
    }
}

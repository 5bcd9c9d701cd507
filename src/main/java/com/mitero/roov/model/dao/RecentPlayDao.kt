package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable
import com.mitero.roov.util.ConstantsUtil

data class RecentPlayDao(
    val id: Int?,
    val contentType: ConstantsUtil.ContentType,
    val imageUrl: String?,
    val statusRadios: String?,
    val radioUrl : String?,
    val likeStatus: Int?,
    val title: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecentPlayDao> = Creator()
    }

    class Creator : Parcelable.Creator<RecentPlayDao> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(source: Parcel): RecentPlayDao {
            // Fields are read in exactly the order writeToParcel writes them; reordering either
            // side shifts every later value. A zero presence flag yields null without consuming a
            // value int.
            return RecentPlayDao(
                if (source.readInt() != 0) source.readInt() else null,
                enumValueOf(source.readString()!!),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                source.readString()
            )
        }
        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<RecentPlayDao?>? {
            return arrayOfNulls(size)
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so no special content bits are set.
        return  0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The ids, flags and strings go out in the same fixed order that createFromParcel reads
        // back.
        dest.apply {
            // Nullable ints are written as a presence flag followed by the value
            val id = this@RecentPlayDao.id
            // Non-null ids are written as flag 1 and then the value, for example 7 becomes 1 then
            // 7, while null becomes a lone 0.
            if (id != null) {
                this.writeInt(1)
                this.writeInt(id)
            } else {
                this.writeInt(0)
            }
            // The enum is stored by its name, so renaming a ContentType constant makes older
            // parcels fail in enumValueOf on read.
            this.writeString(this@RecentPlayDao.contentType.name)
            this.writeString(imageUrl)
            this.writeString(statusRadios)
            this.writeString(radioUrl)
            val likeStatus = this@RecentPlayDao.likeStatus
            if (likeStatus != null) {
                this.writeInt(1)
                this.writeInt(likeStatus)
            } else {
                this.writeInt(0)
            }
            this.writeString(title)

        }
    }
}

/*
 * Holds one recent-play entry (content id, content type, type id, last played minute) and lets
 * Android pass it between components as a Parcel. The fields are written and read in one fixed
 * order.
 */
package com.mitero.roov.model.dao

import android.os.Parcel
import android.os.Parcelable
import com.mitero.roov.util.ConstantsUtil

data class RecentPlayedDao(
        val content_id: Int?,
        val content_type: ConstantsUtil.ContentType,
        val id_type: Int?,
        val minute_last_played: String?
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel wrote them. Each nullable Int is preceded by a
     * flag int, where 0 means null, so changing the order on either side breaks decoding.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            ConstantsUtil.ContentType.valueOf(parcel.readString()!!),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content_id != null) {
            parcel.writeInt(1)
            parcel.writeInt(content_id)
        } else {
            parcel.writeInt(0)
        }
        // The enum travels by its name and is restored with valueOf, so renaming a ContentType
        // constant makes parcels written earlier fail to load.
        parcel.writeString(content_type.name)
        if (id_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(id_type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(minute_last_played)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecentPlayedDao> {
            override fun createFromParcel(parcel: Parcel): RecentPlayedDao {
                return RecentPlayedDao(parcel)
            }

            override fun newArray(size: Int): Array<RecentPlayedDao?> {
                return arrayOfNulls(size)
            }
        }
    }

}

/*
 * Related-video response whose data object carries a related-video count, a spiritual_id and the
 * video list, all nullable or zero by default.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WrapperGetRelatedVideoDao : Serializable {

    val data: DataSeeMoreVideoDao? = null
    val meta: MetaDao? = null
    val status: StatusDao? = null

    /**
     * JSON keys total_related_video and spiritual_id map to camelCase properties.
     */
    inner class DataSeeMoreVideoDao {
        @SerializedName("total_related_video")
        val totalRelatedVideo: Int = 0

        @SerializedName("spiritual_id")
        val spiritualId: Int = 0

        val dataVideo: List<DataVideoDao>? = null
    }
}

/*
 * Holds an audio "see more" response made of a nested data block, status and meta. The data block
 * carries a spiritual id, a related-audio total and the audio list. toString prints all three
 * parts and calls the inner block's own toString for data.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WrapperGetAudioDao : Serializable {
    var data: DataSeeMoreAudioDao? = null
    var status: StatusDao? = null
    var meta: MetaDao? = null

    override fun toString(): String {
        return "WrapperGetAudioDao{" +
                "data=" + data +
                ", status=" + status +
                ", meta=" + meta +
                '}'
    }

    /**
     * Declared inner, so each instance is tied to an enclosing WrapperGetAudioDao; private setters
     * leave values at 0 or null unless filled inside the class or by reflection.
     */
    inner class DataSeeMoreAudioDao : Serializable {
        @SerializedName("spiritual_id")
        var spiritualId: Int = 0
            private set

        @SerializedName("total_related_audio")
        var totalRelatedAudio: Int = 0
            private set
        /**
         * Has no SerializedName, so Gson matches it to a JSON key spelled like the property name.
         */
        var dataAudio: List<SpiritualAudioDao>? = null
            private set

        override fun toString(): String {
            return "DataSeeMoreAudioDao{" +
                    "spiritualId=" + spiritualId +
                    ", totalRelatedAudio=" + totalRelatedAudio +
                    ", dataAudio=" + dataAudio +
                    '}'
        }
    }
}

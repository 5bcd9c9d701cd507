/*
 * Holds a news list response for one category, with counts, news data, meta and status behind
 * private setters; toString reports every field except total.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WrapperGetNewslistDao : Serializable {
    @SerializedName("category_id")
    var categoryId: Int = 0
        private set
    var total: Int = 0
        private set
    @SerializedName("total_news")
    var totalNews: Int = 0
        private set
    var data: NewsDao? = null
        private set
    var meta: MetaDao? = null
        private set
    var status: StatusDao? = null
        private set

    /**
     * The output leaves out total; the closing brace is a Char turned into a String before being
     * joined.
     */
    override fun toString(): String {
        return "WrapperGetNewslistDao{" +
                "categoryId=" + categoryId +
                ", data=" + data +
                ", meta=" + meta +
                ", totalNews=" + totalNews +
                ", status=" + status +
                '}'.toString()
    }
}

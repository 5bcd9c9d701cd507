/*
 * Gson model of a search result grouping news, podcast, radio and video lists with a total for
 * each category.
 */
package com.mitero.roov.model.dao

import com.google.gson.annotations.SerializedName

data class SearchDao(
    @SerializedName("data_News") val news: List<DataNewsDao>,
    @SerializedName("data_Podcast") val podcasts: List<PodcastContentDetilDao>,
    @SerializedName("data_Radio") val radios: List<RadioDetailDao>,
    @SerializedName("data_Video") val videos: List<DataVideoDao>,
    @SerializedName("total_News") val totalNews: Int = 0,
    @SerializedName("total_Podcasts") val totalPodcasts: Int = 0,
    @SerializedName("total_Radios") val totalRadios: Int = 0,
    @SerializedName("total_Videos") val totalVideos: Int = 0,
) {
    /**
     * Checks only the four totals, not the lists. For example, totals 0, 0, 0 and 0 count as empty
     * even when a list has items.
     */
    fun isEmptyData(): Boolean =
        (totalNews == 0 && totalPodcasts == 0 && totalRadios == 0 && totalVideos == 0)
}

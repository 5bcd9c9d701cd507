package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * Response of GET one_video/{id}: data holds the one video.
 */
class WrapperGetVideo(
    val data: DataOneVideo,
    val meta: MetaDao? = null,
    val status: StatusDao
) : Serializable {
    /**
     * The video sits one level down, at data.dataVideo, not at data itself.
     */
    class DataOneVideo(val dataVideo: DataVideoDao) : Serializable
}

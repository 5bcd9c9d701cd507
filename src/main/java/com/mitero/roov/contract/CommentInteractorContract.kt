/*
 * Declares fetching comments for a target id and type, and posting one. A successful fetch returns
 * the target type with the list, and a post returns a single CommentDao.
 */
package com.mitero.roov.contract

import com.mitero.roov.model.PostComment
import com.mitero.roov.model.dao.CommentDao

interface CommentInteractorContract {
    interface Interactor {
        fun getComment(authorization: String, targetId : Int, targetType : String)
        fun postComment(authorization: String, comment: PostComment)
    }

    interface InteractorOutput {
        fun onSuccessGetComment(comments: List<CommentDao>, targetType : String)
        fun onFailedGetComment()
        fun onSuccessPostComment(comment: CommentDao)
    }
}

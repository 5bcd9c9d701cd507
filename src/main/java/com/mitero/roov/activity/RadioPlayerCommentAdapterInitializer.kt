/*
 * Supplies a new ContentCommentAdapter on each call, in the no-argument form a lazy initializer
 * takes.
 */
package com.mitero.roov.activity

import com.mitero.roov.adapter.ContentCommentAdapter

internal object RadioPlayerCommentAdapterInitializer : Function0<ContentCommentAdapter> {
    override fun invoke(): ContentCommentAdapter {
        return ContentCommentAdapter()
    }
}

/*
 * Supplies a new PodcastCategoryAdapter on each call, in the no-argument form a lazy initializer
 * takes.
 */
package com.mitero.roov.activity

import com.mitero.roov.adapter.PodcastCategoryAdapter

internal object RadioPlayerRelatedPodcastAdapterInitializer : Function0<PodcastCategoryAdapter> {
    override fun invoke(): PodcastCategoryAdapter {
        return PodcastCategoryAdapter()
    }
}

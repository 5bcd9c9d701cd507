/*
 * Builds shimmer placeholder screens that stand in for lists and one header view while their
 * content loads. Each function binds the Skeleton library to the given view and registers the real
 * adapter with it. It then loads copies of the given item layout, shows them at once and returns
 * the SkeletonScreen. The caller must keep that screen and call hide() on it when data arrive. For
 * list screens, hide() is what puts the real adapter back on the RecyclerView, so the adapter
 * passed here is not attached until then.
 */
package com.mitero.roov.util

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.mitero.roov.adapter.HomeArtistOfTheMonthAdapter
import com.mitero.roov.adapter.HomeCategoryAdapter
import com.mitero.roov.adapter.HomeCategoryMixAdapter
import com.mitero.roov.adapter.HomeNewsAdapter
import com.mitero.roov.adapter.HomePodcastContentAdapter
import com.mitero.roov.adapter.HomeRadioAdapter
import com.mitero.roov.adapter.HomeRecentPlayAdapter
import com.mitero.roov.adapter.HomeSpiritualCategoryAdapter
import com.mitero.roov.adapter.HomeVideoAdapter
import com.mitero.roov.adapter.PodcastCategoryAdapter
import com.mitero.roov.adapter.PodcastGenreAdapter
import com.mitero.roov.adapter.RadioPageCategoryAdapter
import com.mitero.roov.adapter.RelatedVideoAdapter
import com.mitero.roov.adapter.SpiritualAdapter
import com.mitero.roov.adapter.SpiritualAudioAdapter

/**
 * Stateless holder of one builder chain per screen section; functions share only the constants
 * below and hold no reference to the screens they return.
 */
object SkeletonUtil {

    /**
     * Placeholder row counts passed to count(): the radio page and most home sections draw 6 rows,
     * the top artist section 1, the home category grid 4, the spiritual author list 16, and the
     * spiritual audio and related video lists 4.
     */
    private const val RADIO_PAGE_NUMBER = 6
    private const val TOP_ARTIST_NUMBER = 1
    private const val SKELETON_NUMBER = 6
    private const val HOME_NUMBERS = 4
    private const val CATEGORY_NUMBER = 16
    private const val AUDIO_NUMBERS = 4
    /**
     * Passed to angle(), which tilts the shimmer highlight, not to any corner rounding; only the
     * radio page and home category screens set it.
     */
    private const val ITEM_RADIUS = 20
    /**
     * Passed to duration() as the shimmer sweep length in milliseconds, so those two screens sweep
     * every 20 ms instead of using AnimationUtil.LONG_DURATION like the rest.
     */
    private const val DURATION_FREQUENCY = 20

    /**
     * For example, this shows 6 copies of layoutItemSkeleton, shimmered at angle 20 with a 20 ms
     * sweep. It returns the screen whose hide() restores radioPageCategoryAdapter.
     */
    fun performRadioPageSkeleton(view: RecyclerView,
                                 radioPageCategoryAdapter: RadioPageCategoryAdapter,
                                 layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(radioPageCategoryAdapter)
                .shimmer(true)
                .angle(ITEM_RADIUS)
                .frozen(false)
                .duration(DURATION_FREQUENCY)
                .count(RADIO_PAGE_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Same chain as the other LONG_DURATION list screens: default shimmer angle and frozen state,
     * with 6 placeholder rows.
     */
    fun performHomeRadioSkeleton(view: RecyclerView,
                                 homeRadioAdapter: HomeRadioAdapter,
                                 layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeRadioAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Shares the custom angle, unfrozen scrolling and 20 ms sweep of the radio page screen, but
     * draws only 4 rows for the home category section.
     */
    fun performHomePageCategorySkeleton(view: RecyclerView,
                                        homePageCategoryAdapter: HomeCategoryAdapter,
                                        layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homePageCategoryAdapter)
                .shimmer(true)
                .angle(ITEM_RADIUS)
                .frozen(false)
                .duration(DURATION_FREQUENCY)
                .count(HOME_NUMBERS)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * A single placeholder row, since TOP_ARTIST_NUMBER is 1; hiding the screen restores
     * homeTopArtistAdapter.
     */
    fun performHomeTopArtistSkeleton(view: RecyclerView,
                                     homeTopArtistAdapter: HomeArtistOfTheMonthAdapter,
                                     layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeTopArtistAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(TOP_ARTIST_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Draws 6 placeholder rows for the home news list and keeps homeNewsAdapter detached until
     * hide() is called.
     */
    fun performHomeNewsSkeleton(view: RecyclerView,
                                homeNewsAdapter: HomeNewsAdapter,
                                layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeNewsAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Draws 6 placeholder rows for the home video list; the real adapter only receives the
     * RecyclerView back through hide().
     */
    fun performHomeVideoSkeleton(view: RecyclerView,
                                 homeVideoAdapter: HomeVideoAdapter,
                                 layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeVideoAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Despite its name this returns a skeleton screen, not an adapter; it shows 6 rows before
     * homeSpiritualAdapter is restored.
     */
    fun performHomeCategorySpiritualAdapter(view: RecyclerView,
                                            homeSpiritualAdapter: HomeSpiritualCategoryAdapter,
                                            layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeSpiritualAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Returns a 6-row skeleton screen for the podcast category list; its name ends in Adapter but
     * it builds no adapter.
     */
    fun performPodcastCategoryAdapter(view: RecyclerView,
                                      podcastCategoryAdapter: PodcastCategoryAdapter,
                                      layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(podcastCategoryAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * 6 placeholder rows for home podcast content; podcastContentAdapter is held by the screen
     * until hide().
     */
    fun performHomePodcastContentAdapter(view: RecyclerView,
                                         podcastContentAdapter: HomePodcastContentAdapter,
                                         layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(podcastContentAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * 6 placeholder rows for the recently played list, restored to recentPlayCategoryAdapter on
     * hide().
     */
    fun performHomeRecentPlayAdapter(view: RecyclerView,
                                     recentPlayCategoryAdapter: HomeRecentPlayAdapter,
                                     layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(recentPlayCategoryAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * 6 placeholder rows for podcast genres, restored to podcastGenreAdapter on hide().
     */
    fun performPodcastGenreAdapter(view: RecyclerView,
                                     podcastGenreAdapter: PodcastGenreAdapter,
                                     layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(podcastGenreAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(SKELETON_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * The largest placeholder count here: CATEGORY_NUMBER gives 16 rows, so a longer author grid
     * or list is covered before spiritualAdapter returns.
     */
    fun performSpiritualAuthorAdapter(view: RecyclerView,
                                      spiritualAdapter: SpiritualAdapter,
                                      layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(spiritualAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(CATEGORY_NUMBER)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Binds a plain View, so there is no adapter or count. The library overlays the single
     * layoutItemSkeleton over the view, and hiding the screen brings the original view back.
     */
    fun performSpiritualContentHeader(view: View,
                                      layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * 4 placeholder rows for spiritual audio items, reusing AUDIO_NUMBERS; spiritualAdapter is
     * restored on hide().
     */
    fun performSpiritualContentAudioAdapter(view: RecyclerView,
                                            spiritualAdapter: SpiritualAudioAdapter,
                                            layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(spiritualAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(AUDIO_NUMBERS)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * Also uses AUDIO_NUMBERS, so the related video list shows 4 placeholder rows before
     * relatedVideoAdapter is restored.
     */
    fun performRelatedVideoVerticalAdapter(view: RecyclerView,
                                           relatedVideoAdapter: RelatedVideoAdapter,
                                           layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(relatedVideoAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .count(AUDIO_NUMBERS)
                .load(layoutItemSkeleton)
                .show()
    }

    /**
     * No count() call here, so the number of placeholder rows falls back to the library's own
     * default rather than one of the constants above.
     */
    fun performHomeCategoryMixAdapter(view: RecyclerView,
                                      homeCategoryMixAdapter: HomeCategoryMixAdapter,
                                      layoutItemSkeleton: Int): SkeletonScreen {
        return Skeleton.bind(view)
                .adapter(homeCategoryMixAdapter)
                .shimmer(true)
                .duration(AnimationUtil.LONG_DURATION)
                .load(layoutItemSkeleton)
                .show()
    }
}

package com.mitero.roov.api.schedulers

import io.reactivex.Scheduler

/**
 * The main-thread scheduler the interactors observe on.
 */
object AndroidSchedulers {
    /**
     * Lets Java callers write AndroidSchedulers.mainThread() without INSTANCE.
     */
    @JvmStatic
    fun mainThread(): Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
}

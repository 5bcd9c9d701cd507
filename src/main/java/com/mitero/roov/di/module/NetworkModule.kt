/*
 * Declares Koin singletons for the network layer; each get() is resolved from other registered
 * modules.
 */
package com.mitero.roov.di.module

import com.mitero.roov.api.ApiServiceBuilder
import com.mitero.roov.api.InteractorImpl
import com.mitero.roov.firebase.FCMSyncData
import org.koin.dsl.module.module

val networkModule = module {
    // ApiServiceBuilder is built inline and discarded, so only the wrapping InteractorImpl is
    // shared.
    single { InteractorImpl(ApiServiceBuilder().provideApiService(get())) }
    single { FCMSyncData(get(), get(), get()) }
}

package com.mitero.roov.di

import com.mitero.roov.di.module.commonModule
import com.mitero.roov.di.module.fcmModule
import com.mitero.roov.di.module.networkModule

// Koin modules of the app
internal val libraries = listOf(
    commonModule,
    fcmModule,
    networkModule
)

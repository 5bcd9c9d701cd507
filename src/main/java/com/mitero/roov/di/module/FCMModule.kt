/*
 * Registers NotificationHelper as a Koin singleton, resolving its constructor argument from the
 * graph.
 */
package com.mitero.roov.di.module

import com.mitero.roov.helper.NotificationHelper
import org.koin.dsl.module.module

val fcmModule = module {
    single { NotificationHelper(get()) }
}

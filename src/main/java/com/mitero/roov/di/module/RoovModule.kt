/*
 * Registers PrefHelper as one shared Koin instance, its single argument resolved from the graph.
 */
package com.mitero.roov.di.module

import com.mitero.roov.model.local.PrefHelper
import org.koin.dsl.module.module

val commonModule = module {

    single { PrefHelper(get()) }
}

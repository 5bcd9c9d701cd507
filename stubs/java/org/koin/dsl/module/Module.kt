// Stand-in for the Koin 1 DSL entry point org.koin.dsl.module.module, handing on to the served Koin 2.0.1 org.koin.dsl.module.
package org.koin.dsl.module

import org.koin.core.module.Module
import org.koin.dsl.module as koinModule

fun module(moduleDeclaration: Module.() -> Unit): Module = koinModule(moduleDeclaration = moduleDeclaration)

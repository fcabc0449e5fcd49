// Stand-in for Koin 1.0.x (org.koin.standalone): KoinComponent and its `inject()`.
package org.koin.standalone

import org.koin.core.Koin

interface KoinComponent

inline fun <reified T : Any> KoinComponent.inject(): Lazy<T> =
    lazy { Koin.current().instanceRegistry.resolve(T::class) as T }

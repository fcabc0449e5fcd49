// Stand-in for Koin 1.0.x (org.koin.core.Koin): the started container; one per process.
package org.koin.core

import org.koin.core.instance.InstanceRegistry

class Koin internal constructor(val instanceRegistry: InstanceRegistry) {
    companion object {
        @PublishedApi
        internal var started: Koin? = null

        @PublishedApi
        internal fun current(): Koin = started ?: throw IllegalStateException("Koin is not started")
    }
}

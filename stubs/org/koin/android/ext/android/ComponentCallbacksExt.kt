// Stand-in for Koin 1.0.x Android (org.koin.android.ext.android): start the container, reach it, inject from it.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.instance.InstanceRegistry
import org.koin.dsl.module.Definition
import org.koin.dsl.module.Module

/** The application is registered as itself, so `get()` gives it wherever a Context or Application is expected. */
fun ComponentCallbacks.startKoin(application: Application, modules: List<Module>): Koin {
    val definitions = arrayListOf(Definition(application.javaClass, true) { application })
    modules.forEach { definitions.addAll(it.definitions) }
    return Koin(InstanceRegistry(definitions)).also { Koin.started = it }
}

fun ComponentCallbacks.getKoin(): Koin = Koin.current()

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> =
    lazy { Koin.current().instanceRegistry.resolve(T::class) as T }

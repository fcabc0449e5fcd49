// Stand-in for Koin 1.0.x (org.koin.dsl.module): `module { single/factory/get() }`.
package org.koin.dsl.module

import org.koin.core.Koin

class Definition(val type: Class<*>, val single: Boolean, val create: () -> Any)

class Module {
    @PublishedApi
    internal val definitions = ArrayList<Definition>()

    /**
     * Unlike Koin's single, takes no name; definitions are found by type alone.
     */
    inline fun <reified T : Any> single(noinline create: () -> T) {
        definitions.add(Definition(T::class.javaObjectType, true, create))
    }

    inline fun <reified T : Any> factory(noinline create: () -> T) {
        definitions.add(Definition(T::class.javaObjectType, false, create))
    }

    inline fun <reified T : Any> get(): T = Koin.current().instanceRegistry.resolve(T::class) as T
}

fun module(body: Module.() -> Unit): Module = Module().apply(body)

// Stand-in for Koin 1.0.x (org.koin.core.instance.InstanceRegistry): finds the definition for a type (its own
// class first, else one that is a subtype) and creates it; singles are created once and shared.
package org.koin.core.instance

import org.koin.dsl.module.Definition
import kotlin.reflect.KClass

class InstanceRegistry internal constructor(private val definitions: List<Definition>) {
    private val singles = HashMap<Definition, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T = resolve(request.clazz) as T

    @PublishedApi
    internal fun resolve(clazz: KClass<*>): Any {
        val type = clazz.javaObjectType
        val definition = definitions.firstOrNull { it.type == type }
            ?: definitions.firstOrNull { type.isAssignableFrom(it.type) }
            ?: throw IllegalStateException("No definition found for ${type.name}")
        if (!definition.single) return definition.create()
        synchronized(singles) {
            singles[definition]?.let { return it }
            val instance = definition.create()
            singles[definition] = instance
            return instance
        }
    }
}

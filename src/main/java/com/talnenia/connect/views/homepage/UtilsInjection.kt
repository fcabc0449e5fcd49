/*
 * Defers the Koin lookup of Utils until the function is invoked, passing along the captured name,
 * scope and parameters.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Lazily resolves Utils from the Koin registry of the given component
class UtilsInjection(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> Utils {
    /**
     * Resolution runs again on each call, since no instance is held here.
     */
    override fun invoke(): Utils =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, Utils::class, scope, parameters))
}

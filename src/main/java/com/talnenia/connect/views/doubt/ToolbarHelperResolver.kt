/*
 * Resolves a ToolbarHelper whenever invoke is called. It builds an InstanceRequest from the
 * captured name, possibly null scope and parameter definition, and resolves it through the
 * callbacks' Koin registry.
 */
package com.talnenia.connect.views.doubt

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ToolbarHelperResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, ToolbarHelper::class, scope, parameters))
    }
}

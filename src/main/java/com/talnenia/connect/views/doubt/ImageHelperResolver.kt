/*
 * Supplies an ImageHelper on demand. Invoke asks the Koin instance registry, reached from the
 * ComponentCallbacks, to resolve that class with the stored name, optional scope and parameters.
 */
package com.talnenia.connect.views.doubt

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.ImageHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ImageHelperResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, ImageHelper::class, scope, parameters))
    }
}

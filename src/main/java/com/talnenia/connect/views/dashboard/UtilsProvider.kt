/*
 * Looks up Utils through Koin's instance registry each time it is invoked. The lookup uses the
 * stored name, scope and parameter definition, together with the Koin instance reached from the
 * given component.
 */
package com.talnenia.connect.views.dashboard

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

// Resolves the Utils instance from Koin when the injected value is first needed.
internal class UtilsProvider(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope,
    private val parameters: ParametersDefinition
): Function0<Utils> {
    override operator fun invoke(): Utils {
        // No result is kept here, so each invocation resolves again through the registry.
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, Utils::class, scope, parameters));
    }
}

/*
 * Wraps a Koin lookup in a no-argument function, so that ApplicationDao is fetched only when the
 * function is invoked, using the name, scope and parameters given at construction.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks
import com.talnenia.connect.persistance.dao.ApplicationDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Lazily resolves ApplicationDao from the Koin registry of the given component
class ApplicationDaoInjection(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> ApplicationDao {
    /**
     * This class caches nothing: each call asks the component's Koin registry again with a new
     * InstanceRequest.
     */
    override fun invoke(): ApplicationDao =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, ApplicationDao::class, scope, parameters))
}

/*
 * Gives a function that resolves QuizViewModel through Koin only when it is invoked, from the
 * stored name, scope and parameters.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Lazily resolves QuizViewModel from the Koin registry of the given component
class QuizViewModelInjection(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> QuizViewModel {
    /**
     * Every invocation sends a new InstanceRequest to the component's registry, and this class
     * keeps no result between calls.
     */
    override fun invoke(): QuizViewModel =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, QuizViewModel::class, scope, parameters))
}

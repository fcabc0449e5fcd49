/*
 * Holds the arguments of a Koin lookup and resolves a Utils instance only when invoked, so
 * construction stays free of container work.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.content.ComponentCallbacks

import com.talnenia.connect.utils.Utils

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Resolves the Utils instance injected into QuestionPASSAGEFragment
class QuestionPassageUtilsInject(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Lambda<Any>(0), () -> Any {

    /**
     * Every call builds a new InstanceRequest from the stored name, scope and parameters.
     */
    override fun invoke(): Any =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, Utils::class, scope, parameters))
}

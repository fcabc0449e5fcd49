/*
 * Holds the arguments of a Koin lookup and resolves a QuizFetchViewModel only when invoked, so the
 * container is not touched until then.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.content.ComponentCallbacks

import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Resolves the QuizFetchViewModel instance injected into QuestionPASSAGEFragment
class QuestionPassageQuizFetchViewModelInject(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Lambda<Any>(0), () -> Any {

    /**
     * Goes straight to the instance registry with this class as the requested type; the caller
     * receives Any and must cast.
     */
    override fun invoke(): Any =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, QuizFetchViewModel::class, scope, parameters))
}

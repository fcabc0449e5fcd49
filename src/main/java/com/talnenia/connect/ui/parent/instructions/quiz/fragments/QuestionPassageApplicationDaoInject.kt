/*
 * Holds the four arguments of a Koin lookup and resolves an ApplicationDao only when invoked, so
 * building this object does not touch the container.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.content.ComponentCallbacks

import com.talnenia.connect.persistance.dao.ApplicationDao

import kotlin.jvm.internal.Lambda

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

// Resolves the ApplicationDao instance injected into QuestionPASSAGEFragment
class QuestionPassageApplicationDaoInject(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Lambda<Any>(0), () -> Any {

    /**
     * Each call sends a new request to the registry and returns it typed as Any, so the caller
     * must cast the result.
     */
    override fun invoke(): Any =
        callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, ApplicationDao::class, scope, parameters))
}

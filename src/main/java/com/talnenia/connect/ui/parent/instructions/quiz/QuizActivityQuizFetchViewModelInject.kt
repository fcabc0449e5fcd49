/*
 * Supplies a QuizFetchViewModel on demand through Koin, resolving by the name, scope and
 * parameters given at construction.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class QuizActivityQuizFetchViewModelInject(
  private val callbacks: ComponentCallbacks,
  private val name: String,
  private val scope: Scope,
  private val parameters: ParameterDefinition
) : Function0<QuizFetchViewModel> {
  override fun invoke(): QuizFetchViewModel {
    val koin = callbacks.getKoin()
    // The lookup runs on each invoke, reading Koin from callbacks at that moment rather than when
    // this object is built.
    return koin.instanceRegistry.resolve(InstanceRequest(name,
        QuizFetchViewModel::class, scope, parameters))
    }
  }

/*
 * Supplies a ToolbarHelper on demand through Koin, resolving by the name, scope and parameters
 * captured at construction.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class QuizActivityToolbarHelperInject(
  private val callbacks: ComponentCallbacks,
  private val name: String,
  private val scope: Scope,
  private val parameters: ParameterDefinition
) : Function0<ToolbarHelper> {
  override fun invoke(): ToolbarHelper {
    val koin = callbacks.getKoin()
    // Resolution happens on every invoke, with the Koin context taken from callbacks at that time
    // rather than when this object is created.
    return koin.instanceRegistry.resolve(InstanceRequest(name, ToolbarHelper::class,
        scope, parameters))
    }
  }

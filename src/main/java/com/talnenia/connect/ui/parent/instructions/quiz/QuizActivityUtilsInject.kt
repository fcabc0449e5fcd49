/*
 * Supplies a Utils instance on demand through Koin, resolving by the name, scope and parameters
 * captured at construction.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class QuizActivityUtilsInject(
  private val callbacks: ComponentCallbacks,
  private val name: String,
  private val scope: Scope,
  private val parameters: ParameterDefinition
) : Function0<Utils> {
  override fun invoke(): Utils {
    val koin = callbacks.getKoin()
    // Each invoke reads Koin from callbacks and builds a new InstanceRequest, so nothing is
    // resolved before the first call.
    return koin.instanceRegistry.resolve(InstanceRequest(name, Utils::class, scope,
        parameters))
    }
  }

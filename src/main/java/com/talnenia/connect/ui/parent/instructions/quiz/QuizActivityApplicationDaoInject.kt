/*
 * Supplies an ApplicationDao on demand through Koin, resolving by the name, scope and parameters
 * fixed when this object is constructed.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.content.ComponentCallbacks
import com.talnenia.connect.persistance.dao.ApplicationDao
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class QuizActivityApplicationDaoInject(
  private val callbacks: ComponentCallbacks,
  private val name: String,
  private val scope: Scope,
  private val parameters: ParameterDefinition
) : Function0<ApplicationDao> {
  override fun invoke(): ApplicationDao {
    // The Koin context is read from callbacks on every invoke rather than at construction, and a
    // new InstanceRequest is built each time.
    val koin = callbacks.getKoin()
    return koin.instanceRegistry.resolve(InstanceRequest(name, ApplicationDao::class,
        scope, parameters))
    }
  }

/*
 * Resolves a DashBoardViewModel through the Koin instance registry whenever invoke runs. It passes
 * the stored name, parameters and scope unchanged, and the scope may be null. The result is
 * returned as Any behind the Function0 contract.
 */
package com.talnenia.connect.views.doubt

import android.content.ComponentCallbacks
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class DashBoardViewModelResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, DashBoardViewModel::class, scope, parameters))
    }
}

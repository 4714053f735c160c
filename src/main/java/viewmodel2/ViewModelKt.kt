package viewmodel2

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.i_2
import components.getKoin
import di.AppContainer
import functions.NoArgFunction
import parameters.InstanceContext
import qualifiers.ParametersHolder
import reflect.types.ReflectClass
import viewmodel.ViewModelParams
import viewmodel.ViewModelResolver

/**
 * Assumes the receiver also implements ComponentCallbacks; any other receiver fails the cast with
 * ClassCastException.
 */
private val i_2.component: AppContainer
    get() = (this as ComponentCallbacks).getKoin()

/**
 * Resolves through the container reached from this receiver, which is also passed as the owner in
 * the params.
 */
public fun <T : ViewModel> i_2.getViewModel(
    clazz: ReflectClass<T>,
    qualifier: ParametersHolder?,
    parameters: NoArgFunction<InstanceContext>?
): T = ViewModelResolver.resolveViewModel(
    component,
    ViewModelParams(
        clazz,
        this,
        qualifier,
        parameters = parameters
    )
)

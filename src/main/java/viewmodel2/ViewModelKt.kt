/*
 * Lets a LifecycleOwner obtain a ViewModel from Koin, passing itself as the owner in
 * ViewModelParameters.
 */
package viewmodel2

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import app.koin.getKoin
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.getViewModel
import org.koin.core.Koin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * The Koin instance comes from casting the owner to ComponentCallbacks, so an owner that is not
 * one fails with ClassCastException.
 */
private val LifecycleOwner.component: Koin
    get() = (this as ComponentCallbacks).getKoin()

public fun <T : ViewModel> LifecycleOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T = component.getViewModel(
    ViewModelParameters(
        clazz,
        this,
        qualifier,
        parameters = parameters
    )
)

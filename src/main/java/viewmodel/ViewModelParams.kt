package viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import functions.NoArgFunction
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * Holder for viewmodel bind parameters
 */
class ViewModelParams<T : Any>(
    val clazz: KClass<T>,
    val owner: LifecycleOwner,
    val qualifier: Qualifier? = null,
    val initializer : NoArgFunction<ViewModelStoreOwner>? = null,
    val parameters: NoArgFunction<DefinitionParameters>? = null

)

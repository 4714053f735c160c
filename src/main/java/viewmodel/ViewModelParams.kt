package viewmodel

import androidx.lifecycle.i_2
import androidx.lifecycle.v_2
import functions.NoArgFunction
import k9.b_2

/**
 * Holder for viewmodel bind parameters
 */
class ViewModelParams<T>(
    val clazz: b_2<T>,
    val owner: i_2,
    val qualifier: qa.a_2? = null,
    val initializer : NoArgFunction<v_2>? = null,
    val parameters: NoArgFunction<pa.a_2>? = null

)

package runtime

import java.io.Serializable

/**
 * The base class for lambda objects.
 */
public abstract class Lambda<out R>(arity: Int) : FunctionBase<R>, Serializable {
    /**
     * The string form comes from Reflection.renderLambdaToString, not the default identity string.
     */
    override fun toString(): String = Reflection.renderLambdaToString(this)
}

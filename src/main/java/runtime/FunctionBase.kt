package runtime

/**
 * Common interface of function objects.
 */
public interface FunctionBase<R>

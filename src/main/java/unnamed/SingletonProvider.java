/*
 * Stateless ContextProvider singleton whose delegate is always the shared EmptyExecutionContext
 * instance.
 */
package unnamed;

public final class SingletonProvider implements ContextProvider {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    @Override
    public final ExecutionContext getDelegate() {
        return EmptyExecutionContext.INSTANCE;
    }
}

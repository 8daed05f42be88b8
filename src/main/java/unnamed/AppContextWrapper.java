/*
 * Builds an AppContextWrapper by passing the given WrappedContext to the ContextWrapperBase
 * constructor.
 */
package unnamed;

public final class AppContextWrapper extends ContextWrapperBase {
    public AppContextWrapper(WrappedContext source) {
        super(source);
    }
}

/*
 * Final unchecked exception carrying a message and, optionally, the Throwable that caused it.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -2912559384646531479L;

    public AppRuntimeException(String msg) {
        super(msg);
    }

    public AppRuntimeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}

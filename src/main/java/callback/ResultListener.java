/*
 * An abstract class rather than an interface, so implementors must subclass it; errors carry only
 * a String.
 */
package callback;

/**
 * Receives the outcome of an asynchronous call: a result or an error message.
 */
public abstract class ResultListener<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(String error);
}

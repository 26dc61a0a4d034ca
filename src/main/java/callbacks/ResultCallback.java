/*
 * Receives one result of type T, handed over by the capture screens and the verification service.
 */
package callbacks;

public interface ResultCallback<T> {
    void onResult(T result);
}

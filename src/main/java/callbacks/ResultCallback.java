package callbacks;

/**
 * Outcome of a registry call: the HTTP status as text, or the failure.
 */
public interface ResultCallback {
    /**
     * The status code arrives as text, e.g. "200", not as an int.
     */
    void onSuccess(String result);

    void onError(Exception error);
}

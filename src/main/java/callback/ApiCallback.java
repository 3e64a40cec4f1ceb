package callback;

/**
 * Result of a Block API change (add or remove a number). onSuccess follows a change that was
 * made; onComplete follows every call, whether or not anything changed. Callers override the
 * ones they need.
 */
public abstract class ApiCallback {
    public void onSuccess() {
    }

    public void onComplete() {
    }
}

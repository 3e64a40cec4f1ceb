package request;

/** The outcome of a request: the response body on success (HTTP 200), else the failure. */
public class HttpResult {
    private final boolean success;
    private final Object value;
    private final Exception error;

    private HttpResult(boolean success, Object value, Exception error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    public static HttpResult success(Object value) {
        return new HttpResult(true, value, null);
    }

    public static HttpResult failure(Exception error) {
        return new HttpResult(false, null, error);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The response body (a String); null for a failed request. */
    public Object get() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}

package onlinesearch;

public interface OnlineSearchCallback {
    /** The decoded JSON answer, or "" when the request failed. */
    void onResult(String result);
}

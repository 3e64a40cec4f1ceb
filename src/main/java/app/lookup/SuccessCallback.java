package app.lookup;

public interface SuccessCallback {

    void onResult(boolean success);
}

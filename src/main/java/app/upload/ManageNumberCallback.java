package app.upload;

/** Told user.php's answer to a correct or delete request: its status, "1" when it went through. */
public interface ManageNumberCallback {
    void onResult(String result);
}

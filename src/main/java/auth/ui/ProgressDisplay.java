package auth.ui;

/**
 * Implementations may ignore the message id, as ProgressFragment does.
 */
public interface ProgressDisplay {

    /**
     * Show progress for when we are busy
     */
    void showProgress(int message);

    /**
     * Hide the progress indicator
     */
    void hideProgress();
}

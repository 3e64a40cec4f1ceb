package auth.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.ui.HelperActivityBase;
import com.google.firebase.auth.FirebaseUser;

/**
 * Only usable inside a HelperActivityBase. onCreate throws IllegalStateException for any other host.
 */
public abstract class AuthHelperFragment extends Fragment
        implements ProgressDisplay {
    private HelperActivityBase helperActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof HelperActivityBase) {
            this.helperActivity = (HelperActivityBase) activity;
        } else {
            throw new IllegalStateException("Cannot use this fragment without the helper activity");
        }
    }

    /**
     * Depends on the activity stored in onCreate, so it must not be called before onCreate has run.
     */
    public FlowParameters getFlowParameters() {
        return helperActivity.getFlowParams();
    }

    public void finishWithResponse(FirebaseUser user, IdpResponse response, String status) {
        helperActivity.startSaveCredentials(user, response, status);
    }
}

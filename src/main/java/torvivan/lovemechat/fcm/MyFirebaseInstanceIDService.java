package torvivan.lovemechat.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

/**
 * Firebase calls this service when the instance ID token changes.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a token arrived, never the token value itself.
        Timber.tag("MyFirebaseIIDService").d("Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Receives the refreshed token; currently does nothing with it.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}

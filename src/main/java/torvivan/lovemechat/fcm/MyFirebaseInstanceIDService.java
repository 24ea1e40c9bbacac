package torvivan.lovemechat.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import g.a.a_2;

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
        String refreshedToken = FirebaseInstanceId.a().e();
        // Logs only that a token arrived, never the token value itself.
        a_2.a("MyFirebaseIIDService").a("Refreshed token received");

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

/*
 * Serves as a base activity that starts and binds the socket service and registers with it by
 * sending code 200 with a reply messenger. It then turns the numbered messages the service sends
 * back into calls on abstract callbacks that subclasses implement. Outgoing requests go through
 * sendMessage, which needs the connection that onResume sets up. While resumed, it also reports
 * connectivity changes on one shared snackbar created in onCreate.
 */
package torvivan.lovemechat.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import torvivan.lovemechat.R;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.service.SocketIOService;

import timber.log.Timber;

public abstract class SocketActivity extends AppCompatActivity {

    private static final String TAG = SocketActivity.class.getSimpleName();

    public abstract void onStateReceived(Object object);

    public abstract void onTypingReceived(Object object);

    public abstract void onReceiptReceived(Object... objects);

    public abstract void onPresenceReceived(Object object);

    public abstract void onUnauthorized(Object object);

    public abstract void onSocketDisconnected(Object object);

    public abstract void onSocketReady();

    protected abstract void onMissedMessages();

    public abstract void onContactFetched();

    /**
     * Optional hook for code 102. The default body ignores the message, so only subclasses that
     * show chat messages need to override it.
     */
    protected void onChatMessageReceived(Object... objects) {

    }

    private Messenger serviceMessenger = null;
    private boolean bound;
    private Snackbar snackbar;


    /**
     * True between onPause and the next onResume, so subclasses can check it before updating the
     * screen.
     */
    protected boolean paused = false;
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(SocketActivity.this)) {
                // The connectivity broadcast is sticky, so registering in onResume delivers the
                // current state at once. This check skips the "Connected" notice for that first
                // delivery, while a network loss is still reported even then.
                if (!isInitialStickyBroadcast())
                    showMessage("Connected");
            } else {
                showErrorSnackbar("Network Error!");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The same snackbar is reused by both show methods, which set its text and duration
            // each time. If creating it throws, snackbar stays null and those methods do nothing.
            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "", Snackbar.LENGTH_SHORT);
            // get snackbar view
            View snackbarView = snackbar.getView();
            // change snackbar background color
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindSocketService();
        paused = false;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onPause, so connectivity notices appear only while
        // the activity is in front.
        registerReceiver(connectivityReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    public void bindSocketService() {
        // Starting the service as well as binding keeps it running after onStop unbinds, instead
        // of letting it end with the last binding.
        startService(new Intent(this, SocketIOService.class));
        bound = bindService(new Intent(this, SocketIOService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            serviceMessenger = new Messenger(service);
            try {
                // register this activity as a client of the service
                Message msg = Message.obtain();
                // Code 200 with replyTo tells the service where to send its numbered replies.
                // onSocketReady runs only after this send succeeds, so subclasses can call
                // sendMessage from it.
                msg.what = 200;
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
                bound = true;
                onSocketReady();

            } catch (RemoteException e) {
                Timber.tag(TAG).d(e, e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // serviceMessenger stays null until onServiceConnected runs again.
            serviceMessenger = null;
        }
    };

    public boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older devices get false.
        return Build.VERSION.SDK_INT > 16 ? isDestroyed() : false;
    }

    /**
     * Wraps an outgoing request as a Message with the given code and payload. It relies on
     * serviceMessenger having been set by onServiceConnected.
     */
    public void sendMessage(int what, Object object) {

        Message msg = Message.obtain();
        msg.obj = object;
        msg.what = what;

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * The handler is created on the thread that constructs the activity, normally the main thread,
     * so the callbacks below run on that thread's looper.
     */
    final Messenger replyMessenger = new Messenger(new IncomingHandler());

    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 101 to 106 and 120 to 122 map one to one onto callbacks, with msg.obj passed
            // through unchanged. Codes 121 and 122 pass no payload.
            switch (msg.what) {

                case 101:
                    onStateReceived(msg.obj);
                    break;

                case 102:
                    // Code 102 goes to onChatMessageReceived, which does nothing unless overridden.
                    // 103 passes msg.obj as a single varargs element. Unknown codes are ignored.
                    onChatMessageReceived(msg.obj);
                    break;

                case 103:
                    onReceiptReceived(msg.obj);
                    break;
                case 104:
                    onTypingReceived(msg.obj);
                    break;
                case 105:
                    onUnauthorized(msg.obj);
                    break;
                case 106:
                    onSocketDisconnected(msg.obj);
                    break;
                case 120:
                    onPresenceReceived(msg.obj);
                    break;
                case 121:
                    onMissedMessages();
                    break;
                case 122:
                    onContactFetched();
                    break;
                default:

                    break;
            }
        }
    }

    public void showErrorSnackbar(String message) {
        if (snackbar != null) {
            // Errors stay until replaced, because showMessage may have left the duration at
            // LENGTH_LONG.
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            snackbar.setText(message);
            snackbar.show();
        }
    }

    private void showMessage(String message) {
        if (snackbar != null) {
            snackbar.setText(message);
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}

/*
 * Background service that keeps one Socket.IO chat connection open and bridges it to a bound
 * client through Messengers. On creation it fetches remote config, derives a secret key, builds
 * the socket with all its listeners and connects. Client requests arrive as integer-coded Messages
 * on IncomingHandler and become socket emits. Server events are stored in ChatRepository and then
 * either forwarded to the registered client messenger or, when none is registered, shown as
 * notifications. The service also posts Messages to itself, so timed and internal emits such as
 * presence, read receipts and reconnect requests go through the same handler.
 */
package torvivan.lovemechat.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import io.socket.client.Socket;
import io.socket.client.IO;
import io.socket.emitter.Emitter;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.DashboardActivity;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;

import timber.log.Timber;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SocketIOService extends Service {

    private static final String TAG = SocketIOService.class.getSimpleName();

    /**
     * Stays null until the remote-config fetch succeeds and initSocket runs; the chat message
     * listener sets it back to null on logout.
     */
    private Socket socket;
    private FirebaseRemoteConfig remoteConfig;
    private boolean reconnecting = false;

    /**
     * Drives only the 30-second presence heartbeat; its callbacks run on the thread that created
     * the service.
     */
    Handler handler = new Handler();

    /**
     * The quoted Z is matched as a literal character, so the parse zone comes only from
     * setTimeZone in convertTimestamp.
     */
    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Output pattern for stored timestamps; it has no milliseconds and no zone marker.
     */
    DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Reply target for server events, set by code 200 and cleared on unbind and destroy; while it
     * is null, chat and missed-message events become notifications instead.
     */
    Messenger clientMessenger;

    /**
     * Returned by onBind to clients and also used by sendToSelf, so client requests and internal
     * requests share one queue.
     */
    final Messenger serviceMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            // Read once: the socket thread may clear the field while this runs.
            Socket socket = SocketIOService.this.socket;

            switch (message.what) {
                // Code 200 registers the client; it is handled before the socket check, so it
                // works even before the socket exists.
                case 200:
                    clientMessenger = message.replyTo;
                    // The flag keeps repeated registrations from scheduling a second heartbeat
                    // loop.
                    if (!presenceStarted) {
                        presenceStarted = true;
                        // The first presence emit goes out at once, and the runnable repeats it
                        // every 30,000 ms after that.
                        sendToSelf(118, '1');
                        handler.postDelayed(presenceRunnable, 30 * 1000);
                    }
                    Timber.tag(TAG).d("client registered");
                    break;
            }

            // Requests forwarded to the socket once it exists
            if (socket != null) {
                // With no socket, every code here is dropped without an error, including queued
                // presence, read and reconnect messages.
                switch (message.what) {

                    case 113:
                        // The sender must put a JSONObject in obj, otherwise the cast throws on
                        // the handler thread.
                        socket.emit("chat message", (JSONObject) message.obj);
                        break;

                    case 110:
                        // Receives the JSONObject built by the chat message listener, with
                        // messageid and to_user.
                        socket.emit("read", message.obj);
                        break;

                    case 111:
                        socket.emit("typing", (String) message.obj);
                        break;

                    case 112:
                        socket.emit("next", "");
                        break;

                    case 108:
                        socket.emit("leave", "");
                        break;

                    case 115:
                        socket.emit("stop", "");
                        break;

                    case 109:
                        socket.emit("start", "");
                        break;

                    case 114:
                        // Removes every listener after disconnecting, so later server events do
                        // not reach this service before stopSelf finishes.
                        Timber.tag(TAG).d("INT_EMIT_DISCONNECT..");
                        if (socket != null) {
                            Timber.tag(TAG).d("disconnecting..");
                            socket.disconnect();
                            socket.off();
                        }
                        stopSelf();
                        Timber.tag(TAG).d("stopping the service");
                        break;

                    case 130:
                        // Carries the latest_message_id object from emitReconnect.
                        socket.emit("custom_reconnect", message.obj);
                        break;

                    case 118:
                        // obj must be a boxed Character; sendToSelf passes the char '1'.
                        socket.emit("presence", (char) message.obj);
                        break;

                    case 119:
                        socket.emit("get_user_presence", (String) message.obj);
                        break;

                    case 128:
                        // Code 128 lets the client ask for a reconnect; connectSocket skips the
                        // call if the socket is already connected.
                        connectSocket();
                        break;
                }
            }

        }
    }


    /**
     * Requires a non-null socket; its two callers run it only after initSocket or inside the
     * socket-present branch.
     */
    private void connectSocket() {
        Timber.tag(TAG).d("connectSocket()>>");
        if (!socket.connected()) {
            Timber.tag(TAG).d("new connecting");
            socket.connect();
        } else {
            Timber.tag(TAG).d("already skipping");
        }
    }

    /**
     * Set when the heartbeat is scheduled and reset in onUnbind, so the next client registration
     * starts it again.
     */
    private boolean presenceStarted = false;

    /**
     * Reschedules itself every 30 seconds until onUnbind removes it; each tick queues code 118,
     * which is dropped while the socket is null.
     */
    Runnable presenceRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.tag(TAG).d("sending presence to server");
            sendToSelf(118, '1');
            presenceStarted = true;
            handler.postDelayed(this, 30 * 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.tag(TAG).d("client unregister");
        clientMessenger = null;

        handler.removeCallbacks(presenceRunnable);
        presenceStarted = false;
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(TAG).d("onCreate()");
        // Connecting happens later, in the asynchronous fetch callback, so the socket is null for
        // a while after onCreate.
        initFirebase();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and the new
        // instance repeats the whole fetch, key and connect sequence.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clientMessenger = null;
        // Guarded because the fetch may never have succeeded, or a logout may already have cleared
        // the socket.
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
        Timber.tag(TAG).d("service Destroyed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    /*Firebase config*/
    private void initFirebase() {
        Timber.tag(TAG).d("initFireBase()>>");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(configSettings);

        // The argument is a cache expiration in seconds: 1 * 60 * 60 * 8 = 28,800, or eight hours.
        remoteConfig.fetch(1 * 60 * 60 * 8L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation makes the fetched values visible to getString below.
                    remoteConfig.activateFetched();
                    String appAuthCode = remoteConfig.getString("app_auth_code");

                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    Timber.tag(TAG).d("authcode retrived successfully");
                    String finalKey = null;
                    try {
                        // The secret key is NetworkUtils.hmacSha512 applied to the fetched
                        // app_auth_code and the session user id.
                        finalKey = NetworkUtils.hmacSha512(appAuthCode, AppClass.userSession.getUserId());
                        // An existing socket is reused, so the listeners are never registered
                        // twice on the same instance.
                        if (socket == null) {
                            initSocket(finalKey);
                        }
                        connectSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Timber.tag(TAG).d("error");
                }
            }
        });

    }

    /**
     * Builds the socket and registers its listeners but does not connect; connectSocket must be
     * called after it.
     */
    private void initSocket(String secretKey) {
        Timber.tag(TAG).d("initSocket()>>");
        IO.Options opts;
        try {
            opts = new IO.Options();
            // The server receives version code, package name, derived key and user id as query
            // parameters on every connection.
            opts.query = "version_code=" + NetworkUtils.getVersionCode(getApplicationContext()) + "&app_package=" + getApplicationContext().getPackageName() + "&secret_key=" + secretKey + "&user_id=" + AppClass.userSession.getUserId();
            // A URISyntaxException leaves the socket null, which the catch below only logs.
            socket = IO.socket("http://socket-host.example:8000", opts);

            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("connected");
                    reconnecting = false;
                    JSONObject authentication = new JSONObject();
                    try {
                        // Authentication is sent again on every connect, including automatic
                        // reconnects, using the session token.
                        authentication.put("token", AppClass.userSession.getToken());
                        socket.emit("authenticate", authentication);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // These log lines read args[0], so they assume the library passes at least one
                    // argument.
                    Timber.tag(TAG).d("EVENT_RECONNECT_ERROR event is called --> [" + args.length + "] " + args[0].toString());

                }
            }).on("reconnect_failed", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("EVENT_RECONNECT_FAILED event is called");

                }
            }).on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    reconnecting = true;
                    Timber.tag(TAG).d("EVENT_RECONNECT_ATTEMPT event is called --> [" + args.length + "] " + args[0].toString());

                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("EVENT_RECONNECTING event is called --> [" + args.length + "] " + args[0].toString());
                }
            }).on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    reconnecting = false;

                    Timber.tag(TAG).d("reconnect successful");

                    Timber.tag(TAG).d("EVENT_RECONNECT event is called --> [" + args.length + "] " + args[0].toString());

                    // After a reconnect, the server is asked for messages newer than the last
                    // stored server id.
                    emitReconnect();

                }
            }).on("state", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("status " + args[0].toString());
                    // The raw state string goes to the client as code 101 before parsing, so the
                    // client gets it even if the JSON is malformed.
                    sendToClient(101, args[0].toString());

                    try {
                        JSONObject status = new JSONObject(args[0].toString());
                        // A connected status also triggers emitReconnect, so catch-up can be
                        // requested both here and on reconnect.
                        if (status.getString("status").equals("connected")) {
                            emitReconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).on("chat message", new Emitter.Listener() {

                @Override
                public void call(Object... args) {

                    // A chat event after logout tears down the connection and stops the service
                    // without storing the message.
                    if (!AppClass.userSession.isLoggedIn()) {
                        if (socket != null) {
                            socket.disconnect();
                            socket = null;
                        }
                        stopSelf();
                    } else {
                        Timber.tag(TAG).d("event msg :::" + args[0].toString());

                        String obj = args[0].toString();
                        try {
                            JSONObject object = new JSONObject(obj);
                            Timber.tag(TAG).d("message" + object.getString("text"));

                            String text = object.getString("text");
                            int type = object.getInt("type");
                            String from_user = object.getString("from_user");
                            String server_id = object.getString("server_id");

                            // Messages from a blocked sender return early, so they are neither
                            // stored, acknowledged, forwarded nor notified.
                            if (ChatRepository.getInstance(SocketIOService.this).isBlocked(from_user)) {
                                Timber.tag(TAG).d("user blocked him ! returning");
                                return;
                            } else {
                                // An unknown sender is looked up asynchronously, and the message
                                // is stored without waiting; the client hears about the new
                                // contact later as code 122.
                                if (ChatRepository.getInstance(SocketIOService.this).getContact(from_user) == null) {
                                    fetchContact(from_user);
                                }

                                long message_id = ChatRepository.getInstance(SocketIOService.this).insertMessage(type, server_id, 1, from_user, text, 0, 1);
                                Timber.tag(TAG).d("insert id is" + message_id);

                                JSONObject readReceipt = new JSONObject();
                                // The receipt uses the payload's id field, not server_id, and is
                                // queued as code 110 so the read emit runs on the handler thread.
                                readReceipt.put("messageid", object.getString("id"));
                                readReceipt.put("to_user", from_user);
                                sendToSelf(110, readReceipt);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (clientMessenger == null) {
                            if (AppClass.userSession.isNotificationEnabled())
                                showMessageNotification(args[0].toString());
                        } else {
                            sendToClient(102, args[0]);
                        }
                    }

                }
            }).on("receipt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    Timber.tag(TAG).d("receipt " + args[0].toString());

                    try {
                        JSONObject receipt = new JSONObject(args[0].toString());

                        // messageid is read as the local id of a message this client sent, which
                        // updateDeliveryStatus matches on.
                        int client_id = receipt.getInt("messageid");
                        int status = 0;
                        String msgid = null;

                        String statusString = receipt.getString("type");

                        // Type mapping: sent gives status 1 with serverId, delivery gives status 2
                        // with a null msgid, and any other type gives status 0.
                        if (statusString.equals("sent")) {
                            status = 1;
                            msgid = receipt.getString("serverId");
                        } else if (statusString.equals("delivery")) {
                            status = 2;
                        }

                        ChatRepository.getInstance(SocketIOService.this).updateDeliveryStatus(client_id, msgid, status);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The receipt is forwarded as code 103 even when parsing or the update failed.
                    sendToClient(103, args[0]);
                }
            }).on("typing", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("typing " + args[0].toString());
                    sendToClient(104, args[0]);
                }
            }).on("user_presence", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    sendToClient(120, args[0]);
                }
            }).on("missed_messages", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("missed messages " + args[0].toString());
                    // The result is a count of stored messages, so a payload with three messages,
                    // one from a blocked user, gives 2.
                    long rowId = storeMissedMessages(args);

                    if (rowId > 0) {
                        if (clientMessenger == null) {
                            if (AppClass.userSession.isNotificationEnabled())
                                showUnreadNotification("You have unread messages");
                        } else {
                            sendToClient(121, args[0]);
                        }
                    }
                }
            }).on("unauthorized", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("client is unauthorized");
                    // Here and in the disconnect listener, the whole args array is forwarded as
                    // obj, not args[0].
                    sendToClient(105, args);
                }
            }).on("disconnect", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    Timber.tag(TAG).d("disconnect");
                    sendToClient(106, args);
                    reconnecting = true;
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * All messages are inserted inside one repository transaction, so a failure on any one of them
     * means setTransactionSuccessful is never reached.
     */
    private long storeMissedMessages(Object... args) {
        long rowId = 0;
        try {
            ChatRepository.getInstance(SocketIOService.this).beginTransaction();
            JSONObject object = new JSONObject(args[0].toString());
            JSONArray messages = object.getJSONArray("messages");

            // Iterates from the last array element to the first, so the last element is inserted
            // first.
            for (int i = messages.length() - 1; i >= 0; i--) {

                JSONObject jsonObject = messages.getJSONObject(i);

                Timber.tag(TAG).d("data:: " + jsonObject.toString());

                String textMsg = jsonObject.getString("text");
                int typeMsg = jsonObject.getInt("type");
                String from_user = jsonObject.getString("from_user");
                String server_id = jsonObject.getString("_id");
                String timeStamp = jsonObject.getString("created_at");

                // A parse failure yields null here, and that null is passed on as the stored
                // timestamp.
                timeStamp = convertTimestamp(timeStamp);

                if (!ChatRepository.getInstance(SocketIOService.this).isBlocked(from_user)) {
                    ChatRepository.getInstance(SocketIOService.this).insertMessageWithTimestamp(typeMsg, server_id, 1, from_user, textMsg, 0, 1, timeStamp);
                    rowId++;
                }
            }

            ChatRepository.getInstance(SocketIOService.this).setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception resets the count to 0, so the caller shows no notification and
            // forwards nothing.
            rowId = 0;
            e.printStackTrace();
        } finally {
            // endTransaction always runs, whether or not the transaction was marked successful.
            ChatRepository.getInstance(SocketIOService.this).endTransaction();
        }
        return rowId;
    }

    /**
     * Converts the server pattern, with milliseconds and a literal Z, into the local pattern,
     * dropping the milliseconds.
     */
    private String convertTimestamp(String originalTimeStamp) {

        String formattedDate = null;
        // Both formats use the default zone, so the clock fields keep their values and only the
        // pattern changes.
        isoDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            Date date = isoDateFormat.parse(originalTimeStamp);
            formattedDate = localDateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    private void emitReconnect() {

        // The stored last server id is sent so the server can decide which messages came after it.
        String latestId = ChatRepository.getInstance(this).getLastServerId();

        Timber.tag(TAG).d("emitting reconnect");
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("latest_message_id", latestId);
            // The emit is queued as code 130 instead of being sent directly, so it is dropped if
            // the socket is null when the handler runs.
            sendToSelf(130, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*Message sending helpers*/

    private void sendToSelf(int code, Object data) {
        // Message.obtain takes a Message from the system pool; delivery is asynchronous, so the
        // emit happens after the calling listener returns.
        Message m = Message.obtain();
        m.obj = data;
        m.what = code;
        try {
            serviceMessenger.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void sendToClient(int code, Object data) {
        // With no registered client, the event is dropped here without being queued.
        if (clientMessenger != null) {
            Message m = Message.obtain();
            m.what = code;
            m.obj = data;
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchContact(final String userId) {

        final Retrofit retrofit = NetworkClient.getRetrofit(this);

        ProfileApi api = retrofit.create(ProfileApi.class);
        // The request runs asynchronously; a failure or an unsuccessful response only logs, and
        // the contact stays missing until a later message triggers another fetch.
        api.getProfile(userId).enqueue(new Callback<Result<ChatContact>>() {

            @Override
            public void onResponse(Call<Result<ChatContact>> call, Response<Result<ChatContact>> response) {

                if (response != null && response.isSuccessful() && response.body() != null) {

                    Result<ChatContact> result = response.body();
                    Timber.tag(TAG).d("status code is " + result.getStatus());

                    // Only status 1 with non-null data stores the contact.
                    if (result.getStatus() == 1) {

                        ChatContact contactData = result.getData();
                        if (contactData != null) {
                            ChatRepository.getInstance(SocketIOService.this).insertContact(userId, contactData.getNickname(), contactData.getProfilepic(), contactData.getGender(), contactData.getAge(), contactData.getAboutme());
                            // Code 122 carries no payload and only tells the client that contact
                            // data changed.
                            sendToClient(122, null);
                        }
                    }

                } else {
                    // Handles any unsuccessful or bodyless response by logging the parsed error's
                    // token field.
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);

                    Timber.tag(TAG).d("error message " + apiError.getToken());
                }
            }

            @Override
            public void onFailure(Call<Result<ChatContact>> call, Throwable t) {

                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());

            }
        });

    }

    /**
     * Every message notification is titled Stranger and has no picture; non-media messages show
     * their text as the subject.
     */
    public void showMessageNotification(String data) {

        boolean isSoundEnabled = AppClass.userSession.isSoundEnabled();

        try {
            JSONObject jsonObject = new JSONObject(data);
            // Types 1 and 2 are media messages
            if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 2) {
                showNotification("Stranger", "Stranger sent you a picture!", null, isSoundEnabled);
            } else {
                showNotification("Stranger", jsonObject.getString("text"), null, isSoundEnabled);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showUnreadNotification(String text) {
        boolean isSoundEnabled = AppClass.userSession.isSoundEnabled();
        // Called only when at least one missed message was stored.
        showNotification("Stranger", text, null, isSoundEnabled);

    }

    public void showNotification(String from, String subject, Bitmap bitmap, boolean isSoundEnabled) {

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
        // DashboardActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, DashboardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The style is null when no bitmap is given, and all callers shown pass null, so
        // notifications use the plain text layout.
        NotificationCompat.BigPictureStyle style = (bitmap != null) ? new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(subject)
                .bigPicture(bitmap)
                : null;

        Uri soundUri = null;
        // When sound is disabled the URI stays null, and setSound(null) gives a notification with
        // no sound.
        if (isSoundEnabled)
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(from)
                .setContentText(subject)
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is always 0, so each new notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(0, mNotifyBuilder.build());
    }

}

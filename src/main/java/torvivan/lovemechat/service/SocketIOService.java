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
import android.support.v4.b.ah;

import b.b.b.e_2;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.SessionFetcher;
import torvivan.lovemechat.network.SessionHolder;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.DashboardActivity;

import f.d_2;
import f.l;
import f.m;

import g.a.a_2;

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

public class SocketIOService extends Service {

    private static final String TAG = SocketIOService.class.getSimpleName();

    private e_2 socket;
    private com.google.firebase.a.a_2 remoteConfig;
    private boolean reconnecting = false;

    Handler handler = new Handler();

    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    Messenger clientMessenger;

    final Messenger serviceMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 200:
                    clientMessenger = message.replyTo;
                    if (!presenceStarted) {
                        presenceStarted = true;
                        sendToSelf(118, '1');
                        handler.postDelayed(presenceRunnable, 30 * 1000);
                    }
                    a_2.a(TAG).a("client registered");
                    break;
            }

            // Requests forwarded to the socket once it exists
            if (socket != null) {
                switch (message.what) {

                    case 113:
                        socket.a("chat message", (JSONObject) message.obj);
                        break;

                    case 110:
                        socket.a("read", message.obj);
                        break;

                    case 111:
                        socket.a("typing", (String) message.obj);
                        break;

                    case 112:
                        socket.a("next", "");
                        break;

                    case 108:
                        socket.a("leave", "");
                        break;

                    case 115:
                        socket.a("stop", "");
                        break;

                    case 109:
                        socket.a("start", "");
                        break;

                    case 114:
                        a_2.a(TAG).a("INT_EMIT_DISCONNECT..");
                        if (socket != null) {
                            a_2.a(TAG).a("disconnecting..");
                            socket.d();
                            socket.g();
                        }
                        stopSelf();
                        a_2.a(TAG).a("stopping the service");
                        break;

                    case 130:
                        socket.a("custom_reconnect", message.obj);
                        break;

                    case 118:
                        socket.a("presence", (char) message.obj);
                        break;

                    case 119:
                        socket.a("get_user_presence", (String) message.obj);
                        break;

                    case 128:
                        connectSocket2();
                        break;
                }
            }

        }
    }


    private void connectSocket2() {
        a_2.a(TAG).a("connectSocket()>>");
        if (!socket.e()) {
            a_2.a(TAG).a("new connecting");
            socket.b();
        } else {
            a_2.a(TAG).a("already skipping");
        }
    }

    private boolean presenceStarted = false;

    Runnable presenceRunnable = new Runnable() {
        @Override
        public void run() {
            a_2.a(TAG).a("sending presence to server");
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
        a_2.a(TAG).a("client unregister");
        clientMessenger = null;

        handler.removeCallbacks(presenceRunnable);
        presenceStarted = false;
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(TAG).a("onCreate()");
        initFirebase();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clientMessenger = null;
        a_2.a(TAG).a("service Destroyed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    /*Firebase config*/
    private void initFirebase() {
        a_2.a(TAG).a("initFireBase()>>");
        remoteConfig = com.google.firebase.a.a_2.a();
        final com.google.firebase.a.e_2 configSettings = new com.google.firebase.a.e_2.a_2().a();
        remoteConfig.a(configSettings);

        remoteConfig.a(1 * 60 * 60 * 8L).a(new com.google.android.gms.b.a_2<Void>() {
            @Override
            public void a(com.google.android.gms.b.e_2<Void> task) {
                if (task.b()) {
                    remoteConfig.b();
                    String appAuthCode = remoteConfig.b("app_auth_code");

                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    a_2.a(TAG).a("authcode retrived successfully");
                    String finalKey = null;
                    try {
                        finalKey = NetworkUtils.buildSecretKey(appAuthCode, AppClass.userSession.getUserId());
                        if (socket == null) {
                            initSocket2(finalKey);
                        }
                        connectSocket2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    a_2.a(TAG).a("error");
                }
            }
        });

    }

    private void initSocket2(String secretKey) {
        a_2.a(TAG).a("initSocket()>>");
        b.b.b.b_2.a_2 opts;
        try {
            opts = new b.b.b.b_2.a_2();
            opts.m = "version_code=" + NetworkUtils.getVersionCode(getApplicationContext()) + "&app_package=" + getApplicationContext().getPackageName() + "&secret_key=" + secretKey + "&user_id=" + AppClass.userSession.getUserId();
            socket = b.b.b.b_2.a("http://socket-host.example:8000", opts);

            socket.a("connect", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("connected");
                    reconnecting = false;
                    JSONObject authentication = new JSONObject();
                    try {
                        authentication.put("token", AppClass.userSession.getToken());
                        socket.a("authenticate", authentication);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).a("reconnect_error", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("EVENT_RECONNECT_ERROR event is called --> [" + args.length + "] " + args[0].toString());

                }
            }).a("reconnect_failed", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("EVENT_RECONNECT_FAILED event is called");

                }
            }).a("reconnect_attempt", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    reconnecting = true;
                    a_2.a(TAG).a("EVENT_RECONNECT_ATTEMPT event is called --> [" + args.length + "] " + args[0].toString());

                }
            }).a("reconnecting", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("EVENT_RECONNECTING event is called --> [" + args.length + "] " + args[0].toString());
                }
            }).a("reconnect", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    reconnecting = false;

                    a_2.a(TAG).a("reconnect successful");

                    a_2.a(TAG).a("EVENT_RECONNECT event is called --> [" + args.length + "] " + args[0].toString());

                    emitReconnect();

                }
            }).a("state", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("status " + args[0].toString());
                    sendToClient(101, (args[0].toString()));

                    try {
                        JSONObject status = new JSONObject(args[0].toString());
                        if (status.getString("status").equals("connected")) {
                            emitReconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).a("chat message", new b.b.c.a_2.a_3() {

                @Override
                public void a(Object... args) {

                    if (!AppClass.userSession.isLoggedIn()) {
                        if (socket != null) {
                            socket.d();
                            socket = null;
                        }
                        stopSelf();
                    } else {
                        a_2.a(TAG).a("event msg :::" + args[0].toString());

                        String obj = args[0].toString();
                        try {
                            JSONObject object = new JSONObject(obj);
                            a_2.a(TAG).a("message" + object.getString("text"));

                            String text = object.getString("text");
                            int type = object.getInt("type");
                            String from_user = object.getString("from_user");
                            String server_id = object.getString("server_id");

                            if (ChatRepository.getInstance(SocketIOService.this).isBlocked(from_user)) {
                                a_2.a(TAG).a("user blocked him ! returning");
                                return;
                            } else {
                                if (ChatRepository.getInstance(SocketIOService.this).getContact(from_user) == null) {
                                    fetchContact(from_user);
                                }

                                long message_id = ChatRepository.getInstance(SocketIOService.this).insertMessage(type, server_id, 1, from_user, text, 0, 1);
                                a_2.a(TAG).a("insert id is" + message_id);

                                JSONObject readReceipt = new JSONObject();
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
            }).a("receipt", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {

                    a_2.a(TAG).a("receipt " + args[0].toString());

                    try {
                        JSONObject receipt = new JSONObject(args[0].toString());

                        int client_id = receipt.getInt("messageid");
                        int status = 0;
                        String msgid = null;

                        String statusString = receipt.getString("type");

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

                    sendToClient(103, args[0]);
                }
            }).a("typing", new b.b.c.a_2.a_3() {

                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("typing " + args[0].toString());
                    sendToClient(104, args[0]);
                }
            }).a("user_presence", new b.b.c.a_2.a_3() {
                @Override
                public void a(Object... args) {
                    sendToClient(120, args[0]);
                }
            }).a("missed_messages", new b.b.c.a_2.a_3() {

                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("missed messages " + args[0].toString());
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
            }).a("unauthorized", new b.b.c.a_2.a_3() {

                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("client is unauthorized");
                    sendToClient(105, args);
                }
            }).a("disconnect", new b.b.c.a_2.a_3() {

                @Override
                public void a(Object... args) {
                    a_2.a(TAG).a("disconnect");
                    sendToClient(106, args);
                    reconnecting = true;
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private long storeMissedMessages(Object... args) {
        long rowId = 0;
        try {
            ChatRepository.getInstance(SocketIOService.this).beginTransaction2();
            JSONObject object = new JSONObject(args[0].toString());
            JSONArray messages = object.getJSONArray("messages");

            for (int i = messages.length() - 1; i >= 0; i--) {

                JSONObject jsonObject = messages.getJSONObject(i);

                a_2.a(TAG).a("data:: " + jsonObject.toString());

                String textMsg = jsonObject.getString("text");
                int typeMsg = jsonObject.getInt("type");
                String from_user = jsonObject.getString("from_user");
                String server_id = jsonObject.getString("_id");
                String timeStamp = jsonObject.getString("created_at");

                timeStamp = convertTimestamp(timeStamp);

                if (!ChatRepository.getInstance(SocketIOService.this).isBlocked(from_user)) {
                    ChatRepository.getInstance(SocketIOService.this).insertMessageWithTimestamp(typeMsg, server_id, 1, from_user, textMsg, 0, 1, timeStamp);
                }
            }

            rowId = messages.length();

            ChatRepository.getInstance(SocketIOService.this).setTransactionSuccessful2();
        } catch (Exception e) {
            rowId = 0;
            e.printStackTrace();
        } finally {
            ChatRepository.getInstance(SocketIOService.this).endTransaction2();
        }
        return rowId;
    }

    private String convertTimestamp(String originalTimeStamp) {

        String formattedDate = null;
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

        String latestId = ChatRepository.getInstance(this).getLastServerId();

        a_2.a(TAG).a("emitting reconnect");
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("latest_message_id", latestId);
            sendToSelf(130, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*Message sending helpers*/

    private void sendToSelf(int code, Object data) {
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

        final m retrofit = NetworkClient.getRetrofit(this);

        ProfileApi api = retrofit.a(ProfileApi.class);
        api.getUserProfile(userId).a(new d_2<Result<ChatContact>>() {

            @Override
            public void a(f.b_2<Result<ChatContact>> call, l<Result<ChatContact>> response) {

                if (response != null && response.a() && response.b() != null) {

                    Result result = response.b();
                    a_2.a(TAG).a("status code is " + result.getStatus());

                    if (result.getStatus() == 1) {

                        ChatContact contactData = (ChatContact) result.getData();
                        if (contactData != null) {
                            ChatRepository.getInstance(SocketIOService.this).insertContact(userId, contactData.getNickname(), contactData.getProfilepic(), contactData.getGender(), contactData.getAge(), contactData.getAboutme());
                            sendToClient(122, null);
                        }
                    }

                } else {
                    SessionHolder data = SessionFetcher.fetchSession(response, retrofit);

                    a_2.a(TAG).a("error message " + data.getToken());
                }
            }

            @Override
            public void a(f.b_2<Result<ChatContact>> call, Throwable t) {

                a_2.a(TAG).a(t, "onFailure " + t.getMessage());

            }
        });

    }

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
        showNotification("Stranger", text, null, isSoundEnabled);

    }

    public void showNotification(String from, String subject, Bitmap bitmap, boolean isSoundEnabled) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, DashboardActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        ah.b_2 style = (bitmap != null) ? new ah.b_2()
                .a(subject)
                .a(bitmap)
                : null;

        Uri soundUri = null;
        if (isSoundEnabled)
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        ah.d_2 mNotifyBuilder = new ah.d_2(this)
                .a(R.mipmap.ic_launcher)
                .a(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .a(from)
                .b(subject)
                .a(style)
                .a(true)
                .a(soundUri)
                .a(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mNotifyBuilder.a());
    }

}

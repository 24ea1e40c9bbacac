package torvivan.lovemechat.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.b.ah;

import com.b.a.e_2;
import com.b.a.h.a.c_2;
import com.b.a.h.b.g_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.view.SearchControllerActivity;

import g.a.a_2;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The same log tag is reused across this service's log calls.
        a_2.a("MyFirebaseMsgService").a("From: " + remoteMessage.a());

        boolean isImage = false;
        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            a_2.a("MyFirebaseMsgService").a("Message data payload: " + remoteMessage.b());

            Map<String, String> data = remoteMessage.b();
            if(data != null){
                if(data.containsKey("must_update_version")){
                    // A non-numeric value makes Integer.valueOf throw NumberFormatException, and
                    // that exception leaves onMessageReceived.
                    int mustUpdateVersion = Integer.valueOf(data.get("must_update_version"));
                    AppClass.userSession.setMustUpdateVersion(mustUpdateVersion);
                }

                // Only the presence of the key selects the image path. Its value is read later,
                // when loading starts.
                isImage = data.containsKey("image_url");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            a_2.a("MyFirebaseMsgService").a("Message Notification Body: " + remoteMessage.c().b());

            final String title, body;
            title = remoteMessage.c().a();
            body = remoteMessage.c().b();

            if(isImage){
                loadImageAndNotify(title, body, remoteMessage.b());
            }else {
                showNotification(title, body, null);
            }
        }
    }

    private void loadImageAndNotify(final String title, final String body, final Map<String, String> data){
        // Loading starts on the main looper. The notification is shown only from the target's
        // onResourceReady, after the bitmap arrives.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NotificationImageTarget target = new NotificationImageTarget(title, body);
                e_2.b(getApplicationContext())
                        .a(data.get("image_url"))
                        .a(target);
            }
        });
    }

    private void showNotification(String title, String body, Bitmap bitmap){
        Intent launchIntent = new Intent(getBaseContext(), SearchControllerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        ah.b_2 bigPictureStyle = null;
        // Without a bitmap no style is set, so the notification is plain text.
        if(bitmap != null) {
            bigPictureStyle = new ah.b_2()
                    .a(body).a(bitmap);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ah.d_2 notificationBuilder = new ah.d_2(MyFirebaseMessagingService.this)
                .a(R.mipmap.ic_launcher)
                .a(BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.mipmap.ic_launcher))
                .a(title)
                .b(body)
                .a(bigPictureStyle)
                .a(true)
                .a(defaultSoundUri)
                .a(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 1, so each new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(1, notificationBuilder.a());
    }

    /**
     * Holds the title and body until the image is ready. It is an inner class so it can call the
     * service's showNotification.
     */
    private class NotificationImageTarget extends g_2<Bitmap>{
        String title, body;

        public NotificationImageTarget(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public void onResourceReady(Bitmap resource, c_2<? super Bitmap> transition) {
            showNotification(title, body, resource);
        }
    }
}

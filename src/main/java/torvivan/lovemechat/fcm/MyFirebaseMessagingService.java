/*
 * Handles incoming Firebase Cloud Messaging messages: it stores a forced-update version from the
 * data payload and turns the notification payload into a system notification. onMessageReceived
 * reads the data map first, then, only if a notification payload exists, either shows the
 * notification at once or, when the data carries image_url, hands off to loadImageAndNotify. That
 * path loads the picture with Glide on the main looper, and NotificationImageTarget calls
 * showNotification when the bitmap arrives or loading fails, so both paths end in the same
 * builder. Every notification uses id 1, so a new one replaces the one already shown.
 */
package torvivan.lovemechat.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.view.SearchControllerActivity;

import timber.log.Timber;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.tag("MyFirebaseMsgService").d("From: " + remoteMessage.getFrom());

        // Decided from the data payload but only used below; a message with image_url and no
        // notification payload shows nothing.
        boolean isImage = false;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Timber.tag("MyFirebaseMsgService").d("Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();
            if(data != null){
                if(data.containsKey("must_update_version")){
                    // A value that is not a decimal integer makes Integer.valueOf throw
                    // NumberFormatException, which leaves onMessageReceived before the
                    // notification step.
                    int mustUpdateVersion = Integer.valueOf(data.get("must_update_version"));
                    AppClass.userSession.setMustUpdateVersion(mustUpdateVersion);
                }

                isImage = data.containsKey("image_url");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.tag("MyFirebaseMsgService").d("Message Notification Body: " + remoteMessage.getNotification().getBody());

            final String title, body;
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();

            if(isImage){
                // The whole data map is passed so the loader can read image_url from it.
                loadImageAndNotify(title, body, remoteMessage.getData());
            }else {
                showNotification(title, body, null);
            }
        }
    }

    private void loadImageAndNotify(final String title, final String body, final Map<String, String> data){
        // Loading starts on the main looper. The notification is shown from the target's
        // onResourceReady, after the bitmap arrives, or without the picture when loading fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new target per message keeps each title and body paired with its own image
                // request.
                NotificationImageTarget target = new NotificationImageTarget(title, body);
                Glide.with(getApplicationContext())
                        .load(data.get("image_url")).asBitmap()
                        .into(target);
            }
        });
    }

    private void showNotification(String title, String body, Bitmap bitmap){
        Intent launchIntent = new Intent(getBaseContext(), SearchControllerActivity.class);
        launchIntent.putExtra("action", "search");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and replaces its extras with these, so tapping opens SearchControllerActivity with
        // action set to search.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Stays null without a bitmap; setStyle(null) then leaves a plain title-and-text
        // notification.
        NotificationCompat.BigPictureStyle bigPictureStyle = null;
        if(bitmap != null) {
            bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .setSummaryText(body).bigPicture(bitmap);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(bigPictureStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 1: a later message replaces the earlier notification instead of stacking beside
        // it.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Inner class so its callbacks can call the service's private showNotification; it only keeps
     * the text until Glide finishes.
     */
    private class NotificationImageTarget extends SimpleTarget<Bitmap>{
        String title, body;

        public NotificationImageTarget(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            showNotification(title, body, resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failed download still shows the message, just without the picture.
            showNotification(title, body, null);
        }
    }
}

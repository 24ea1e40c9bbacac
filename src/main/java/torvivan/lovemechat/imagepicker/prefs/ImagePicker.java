/*
 * Offers one chooser with the gallery and every camera app, and remembers the request code and the
 * camera's output entry in default shared preferences. When the answer arrives, each picked
 * picture is copied into a cache subfolder. pickImage must run before handleResult, which acts
 * only on the request code pickImage saved and clears that state on its first matching call. The
 * camera's picture-store entry is removed afterwards unless the settings keep taken photos.
 */
package torvivan.lovemechat.imagepicker.prefs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture: one chooser offers the gallery and the camera apps; the answer comes back as
 * files copied into the cache folder that EasyImagePrefs names.
 */
public class ImagePicker {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    /**
     * Exactly one of these methods is called per handled answer, and type carries the request
     * code.
     */
    public interface ImagePickerCallback {
        void onImagesPicked(List<File> files, ImageSource source, int type);

        void onError(Exception e, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    // Kept in preferences so that the answer is understood even if the app was restarted meanwhile.
    private static final String KEY_REQUEST = "torvivan.lovemechat.imagepicker.request_code";
    private static final String KEY_CAMERA_URI = "torvivan.lovemechat.imagepicker.camera_uri";

    public static void pickImage(Fragment fragment, String chooserTitle, int requestCode) {
        Context context = fragment.getActivity();
        EasyImagePrefs prefs = new EasyImagePrefs(context);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= 18) {
            // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older galleries are asked for one
            // picture.
            gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, prefs.isMultipleAllowed());
        }
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        // Removing any old camera URI here keeps a leftover one from an earlier pick from being
        // taken as this pick's output.
        SharedPreferences.Editor state = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_REQUEST, requestCode).remove(KEY_CAMERA_URI);

        List<ResolveInfo> cameras = context.getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
        // With no camera app, or when the store entry can't be created, the chooser offers only
        // the gallery and no camera URI is saved.
        Uri output = cameras.isEmpty() ? null : newCameraOutput(context);
        if (output != null) {
            List<Intent> cameraIntents = new ArrayList<>();
            for (ResolveInfo info : cameras) {
                String pkg = info.activityInfo.packageName;
                // Each camera app is granted read and write on the single output URI, since it
                // writes the photo there.
                context.grantUriPermission(pkg, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntents.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .setClassName(pkg, info.activityInfo.name)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output));
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Intent[0]));
            state.putString(KEY_CAMERA_URI, output.toString());
        }
        // The state is written before the chooser starts, so it is in place whenever the answer
        // arrives.
        state.apply();
        fragment.startActivityForResult(chooser, requestCode);
    }

    /** A new entry in the picture store for the camera to write to; null when it can't be had (e.g. no storage permission). */
    private static Uri newCameraOutput(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity, ImagePickerCallback callback) {
        SharedPreferences state = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default -1 means nothing is pending. Answers to other requests, or a second delivery
        // after the state was cleared, are left alone with no callback.
        if (requestCode != state.getInt(KEY_REQUEST, -1)) {
            return; // not an answer to pickImage
        }
        String camera = state.getString(KEY_CAMERA_URI, null);
        state.edit().remove(KEY_REQUEST).remove(KEY_CAMERA_URI).apply();

        List<Uri> picked = new ArrayList<>();
        // getClipData exists from API 16. When a clip is present it wins; otherwise the single
        // data URI is used.
        ClipData clip = (data != null && Build.VERSION.SDK_INT >= 16) ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        // The camera writes to the output given to it and answers without a picked picture.
        ImageSource source = (picked.isEmpty() && camera != null) ? ImageSource.CAMERA : ImageSource.GALLERY;
        // Example: a cancelled chooser with camera apps present returns no data but has a saved
        // URI, so onCanceled reports CAMERA; without camera apps it reports GALLERY.
        if (source == ImageSource.CAMERA) {
            picked.add(Uri.parse(camera));
        }

        EasyImagePrefs prefs = new EasyImagePrefs(activity);
        try {
            // Returning inside the try still runs the finally block, so a cancel also removes the
            // camera entry.
            if (resultCode != Activity.RESULT_OK) {
                callback.onCanceled(source, requestCode);
                return;
            }
            // A successful answer with no URI and no saved camera entry ends in onError.
            if (picked.isEmpty()) {
                throw new IOException("No picture in the answer");
            }
            File dir = new File(activity.getCacheDir(), prefs.getFolderName());
            // An existing folder is fine here. A folder that can't be made surfaces as an
            // IOException from createTempFile, and so through onError.
            dir.mkdirs();
            List<File> files = new ArrayList<>();
            for (Uri uri : picked) {
                // One failed copy aborts the rest and reports onError; files already copied stay
                // in the folder.
                files.add(copy(activity, uri, dir));
            }
            callback.onImagesPicked(files, source, requestCode);
        } catch (Exception e) {
            callback.onError(e, source, requestCode);
        } finally {
            // the camera's entry stays in the picture store only for a taken photo the settings ask to keep
            boolean keep = source == ImageSource.CAMERA && resultCode == Activity.RESULT_OK && prefs.isCopyTakenPhotosEnabled();
            // Errors from the delete are swallowed, so cleanup never adds a second callback after
            // the one already made.
            if (camera != null && !keep) {
                try {
                    activity.getContentResolver().delete(Uri.parse(camera), null, null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static File copy(Context context, Uri uri, File dir) throws IOException {
        // createTempFile adds a unique middle part, so repeated picks never overwrite an earlier
        // copy.
        File file = File.createTempFile("img_", ".jpg", dir);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        // Both streams close when the loop ends or throws, and the 8 KB buffer copies the content
        // byte for byte.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}

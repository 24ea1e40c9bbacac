/*
 * Shows a chat with one user, whose id comes from newInstance. Messages are read from
 * ChatRepository as a cursor and shown through ConversationAdapter. A sent text is first inserted
 * locally, then passed as JSON to the activity's JsonListener. A picked image is inserted as a row
 * holding its file path. UploadTask compresses it off the main thread and uploadImage posts it
 * with Retrofit, and UploadResponseCallback then sets the row's media status and reloads the list.
 * That callback reads cursor, messageAdapter, userId and chatListener directly, so they are
 * package-visible. onAttach must supply both listeners before any send, and onViewCreated must
 * build messageList before onResume creates the adapter.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionRequest;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import torvivan.lovemechat.R;
import torvivan.lovemechat.adapter.ConversationAdapter;
import torvivan.lovemechat.callback.JsonListener;
import torvivan.lovemechat.callback.StatusListener;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.imagepicker.prefs.ImagePicker;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.UploadResponse;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import id.zelory.compressor.Compressor;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Chat conversation with a single user.
 * The context this fragment is attached to must implement
 * {@link StatusListener}.
 * Use the {@link ConversationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConversationFragment extends Fragment implements ConversationAdapter.ActionListener {

    /**
     * Log tag, also used by UploadResponseCallback.
     */
    static final String TAG = ConversationFragment.class.getSimpleName();
    private static final String ARG_LIVECAM_STATE = "live_cam_status";
    private static final String ARG_DEVELOPER_MODE = "developer_mode";
    private static final String ARG_USER_ID = "user_id";
    /**
     * The attached activity, cast in onAttach; it receives outgoing message JSON and typing
     * notifications.
     */
    JsonListener chatListener;
    ConversationAdapter messageAdapter;
    /**
     * Shared with UploadResponseCallback; each reload replaces it and passes it to
     * messageAdapter.swapCursor.
     */
    Cursor cursor;
    String userId;
    private Button sendButton;
    /**
     * True while a typing notification may be scheduled; it is cleared on a keystroke and set
     * again by resetTypingRunnable.
     */
    private boolean canNotifyTyping = true;
    private boolean developerMode;
    private boolean isFriend = false;
    /**
     * 1 means blocked and 0 means not blocked; it is set from the repository in onViewCreated and
     * toggled from the menu.
     */
    private int blockStatus = 0;
    private Handler handler;
    private EmojiEditText messageInput;
    private ImageButton emojiButton;
    private RecyclerView messageList;
    private EmojiPopup emojiPopup;
    private StatusListener userInteractionHandler;
    private ImageView pickImageButton;
    private Menu menu;
    /**
     * Runs 2000 ms after the first keystroke of a burst. It reopens scheduling and only then sends
     * onTyping, so the notice arrives late rather than at once.
     */
    Runnable resetTypingRunnable = new Runnable() {
        @Override
        public void run() {
            canNotifyTyping = true;
            chatListener.onTyping();
        }
    };

    public ConversationFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ConversationFragment.
     */
    public static ConversationFragment newInstance(boolean liveCamState, boolean developerMode, String userId) {
        // The arguments Bundle outlives recreation. The live-cam flag is stored but onCreate does
        // not read it back.
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LIVECAM_STATE, liveCamState);
        args.putBoolean(ARG_DEVELOPER_MODE, developerMode);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the factory arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            developerMode = getArguments().getBoolean(ARG_DEVELOPER_MODE);
            userId = getArguments().getString(ARG_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);

        return view;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view creation; after that the block state changes only through the menu
        // toggle.
        if (ChatRepository.getInstance(getActivity()).isBlocked(userId)) {
            blockStatus = 1;
        }


        messageInput = (EmojiEditText) view.findViewById(R.id.et_message);
        // Turning off long click and returning false from onCreateActionMode both stop the text
        // selection menu from opening, so copy and paste are not offered in the input.
        messageInput.setLongClickable(false);
        messageInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        sendButton = (Button) view.findViewById(R.id.btn_send);
        pickImageButton = (ImageView) view.findViewById(R.id.iv_pick_image);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked user cannot be messaged; the typed text is kept in the input.
                if (blockStatus == 1) {
                    showToast("Unblock user to send messages");
                    return;
                }
                // Rejects empty input, input that starts with a newline, and input that is only
                // whitespace. Example: "\nhi" is rejected by the indexOf check, while "  hi "
                // passes and is sent as "hi".
                if ((messageInput.getText() == null)
                        || (messageInput.getText().toString().equals(""))
                        || (messageInput.getText().toString().indexOf("\n") == 0)
                        || (messageInput.getText().toString().trim().length() <= 0)) {
                    return;
                }
                String messageText = messageInput.getText().toString().trim();
                JSONObject json = new JSONObject();
                try {
                    // The local row is written before the send, and its returned id goes into the
                    // JSON so the outgoing message and the stored row share that id.
                    long messageId = ChatRepository.getInstance(getActivity()).insertMessage(0, null, 0, userId, messageText, 0, 0);
                    Timber.tag(TAG).d("return id is :" + messageId);
                    json.put("text", messageText);
                    json.put("id", messageId);
                    json.put("to_user", userId);
                    // Type 0 marks a text message; images use 1 or 2, as chosen in
                    // sendPickedImage.
                    json.put("type", 0);
                    chatListener.onSendMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-queries the whole conversation so the new row appears, then scrolls to the
                // last position.
                cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
                messageAdapter.swapCursor(cursor);

                try {
                    // The catch covers an IllegalArgumentException raised while scrolling, so a
                    // failed scroll does not stop the input from being cleared.
                    messageList.smoothScrollToPosition(cursor.getCount() - 1);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Clearing the input runs onTextChanged again, which makes the image button
                // visible.
                messageInput.setText("");
            }
        });

        // Created on the main thread, so resetTypingRunnable also runs there.
        handler = new Handler();

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Notifies typing at most once per two seconds
                if (canNotifyTyping) {
                    canNotifyTyping = false;
                    handler.postDelayed(resetTypingRunnable, 2000);
                }
                // The image button is shown only while the input is empty, so text and an image
                // are never composed together.
                if (s.toString().length() > 0) {
                    pickImageButton.setVisibility(View.GONE);
                } else {
                    pickImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        messageList = (RecyclerView) view.findViewById(R.id.rv_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end fills the list from the bottom, so the newest messages sit next to
        // the input even when there are few.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());
        emojiPopup = EmojiPopup.Builder.fromRootView(view).build(messageInput);
        emojiButton = (ImageButton) view.findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });

        // Tapping the input closes the emoji popup so the system keyboard is used.
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.dismiss();
            }
        });

        // Friend state is read once here; the menu icon uses it once the menu exists.
        isFriend = ChatRepository.getInstance(getActivity()).isRelated(userId);
    }

    /**
     * Asks for camera and storage access through Dexter, and opens the picker with request code
     * 202 only when both are granted; a partial grant does nothing.
     */
    private void pickImage() {
        Dexter.withActivity(getActivity())
                .withPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted())
                            ImagePicker.pickImage(ConversationFragment.this, "Select picture from", 202);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Continues the request without showing a custom explanation.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu; that method calls it again once
     * the menu exists.
     */
    private void updateFriendIcon() {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.menu_friend);
            if (isFriend)
                menuItem.setIcon(R.drawable.ic_friends);
            else
                menuItem.setIcon(R.drawable.ic_add_friend);
        }
    }

    /**
     * Skipped while getActivity() is null or finishing, or while there is no menu yet. The title names the
     * action the next tap performs, so it reads "unblock" while the user is blocked.
     */
    private void updateBlockTitle() {
        if (getActivity() == null || getActivity().isFinishing()) {

        } else {
            if (menu != null) {
                MenuItem menuItem = menu.findItem(R.id.menu_block);
                if (blockStatus == 1) {
                    menuItem.setTitle(getString(R.string.txt_unblock));
                } else {
                    menuItem.setTitle(getString(R.string.txt_block));
                }
            }
        }


    }

    // Reloads the messages whenever the fragment is shown again
    @Override
    public void onResume() {
        // Covers both the first display and returning from other screens, such as the image
        // picker.
        super.onResume();
        loadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is created in onViewCreated, so the check covers a pause before that has run.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
    }

    private void loadMessages() {
        cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
        // The adapter is created on the first load with this fragment as its ActionListener, which
        // is how upload retries and refresh requests arrive here.
        if (messageAdapter == null) {
            messageAdapter = new ConversationAdapter(getActivity(), cursor, this);
            messageList.setAdapter(messageAdapter);
        }
        messageAdapter.swapCursor(cursor);
        try {
            // Scrolls only when there is at least one row, so an empty chat never asks for
            // position -1.
            if (cursor.getCount() > 0)
                messageList.smoothScrollToPosition(cursor.getCount() - 1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_fragment, menu);
        this.menu = menu;
        updateFriendIcon();
        updateBlockTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_friend:
                toggleFriend();
                break;

            case R.id.menu_delete:
                clearConversation();
                break;

            case R.id.menu_block:
                // Flips between 0 and 1. The handler is told first, then the repository stores the
                // new value, then the menu title is updated.
                if (blockStatus == 0) {
                    blockStatus = 1;
                    showToast("User Blocked");
                } else {
                    blockStatus = 0;
                    showToast("User Unblocked");
                }
                userInteractionHandler.onBlockStatusChanged(userId, blockStatus);
                ChatRepository.getInstance(getActivity()).updateBlockStatus(userId, blockStatus);
                updateBlockTitle();
                break;
            case R.id.menu_report:
                userInteractionHandler.onReportRequested();
                break;
            case R.id.menu_view_profile:
                userInteractionHandler.onProfileRequested();
                break;

        }
        // Selected items are handled above, but the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void showToast(String msg) {
        if (msg != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    private void clearConversation() {
        // A count above zero means rows were deleted. The list is reloaded either way, so it shows
        // what remains.
        if (ChatRepository.getInstance(getActivity()).deleteConversation(userId) > 0) {
            Toast.makeText(getActivity(), "Conversation Cleared", Toast.LENGTH_SHORT).show();
        }
        loadMessages();
    }

    private void toggleFriend() {
        // A repository result of zero or more counts as success and flips isFriend. A negative
        // result leaves isFriend unchanged, but the handler is still told the current state.
        int relationStatus = 1;
        if (isFriend) { // Clear friend
            if (ChatRepository.getInstance(getActivity()).clearRelated(userId) >= 0) {
                isFriend = false;
                Toast.makeText(getActivity(), "Friend Removed from Contact list", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ChatRepository.getInstance(getActivity()).setRelated(userId) >= 0) {
                isFriend = true;
                Toast.makeText(getActivity(), "Add Friend successful.", Toast.LENGTH_SHORT).show();
            }
        }
        // Maps the state to the code sent out: 2 when friends, 1 when not. Example: adding a
        // friend successfully sends 2, and removing one sends 1.
        relationStatus = isFriend ? 2 : 1;
        userInteractionHandler.onRelationChanged(userId, relationStatus);
        updateFriendIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A plain cast, so an activity that does not implement JsonListener fails here with a
        // ClassCastException.
        chatListener = (JsonListener) getActivity();

        // Unlike chatListener, the StatusListener is checked and fails with a descriptive message.
        if (context instanceof StatusListener) {
            userInteractionHandler = (StatusListener) context;
        } else
            throw new RuntimeException(context.toString()
                    + " must implement StatusListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Receives the result of the image picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag(TAG).d("onActivityResult()>> called");
        // Only the first file is sent when several are picked; an empty list, an error or a cancel
        // leaves the chat unchanged.
        ImagePicker.handleResult(requestCode, resultCode, data, getActivity(), new ImagePicker.ImagePickerCallback() {

            @Override
            public void onImagesPicked(List<File> files, ImagePicker.ImageSource imageSource, int type) {
                Timber.tag(TAG).d("onImagePicked()>> called");
                if (files.size() > 0) {
                    File file = files.get(0);
                    sendPickedImage(file, imageSource);
                }
            }

            @Override
            public void onError(Exception e, ImagePicker.ImageSource source, int type) {
                Timber.tag(TAG).d("onImagePickerError()>> called");
            }

            @Override
            public void onCanceled(ImagePicker.ImageSource source, int type) {
            }
        });
    }

    /**
     * The JSON must carry a "text" field; if it is missing or the string is not JSON, the
     * JSONException is caught and no refresh happens.
     */
    public void onMessageReceived(String message) {
        try {
            JSONObject json = new JSONObject(message);
            Timber.tag(TAG).d("message" + json.getString("text"));
            refreshMessagesOnUi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh messages fetching data from DB
     */
    private void refreshMessagesOnUi() {
        // Returns early when getActivity() is null or finishing. The runnable checks getActivity() again because it
        // may run later.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the runnable may run after the fragment has been
                // detached.
                if (getActivity() != null) {
                    cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
                    messageAdapter.swapCursor(cursor);
                    try {
                        messageList.smoothScrollToPosition(cursor.getCount() - 1);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Public entry point for callers outside the fragment; it reloads and scrolls the same way a
     * received message does.
     */
    public void refreshMessages() {
        refreshMessagesOnUi();
    }

    /**
     * Reloads without scrolling. Any exception thrown while posting the reload is caught and
     * logged.
     */
    public void refreshMessagesSafely(String message) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
                        messageAdapter.swapCursor(cursor);
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUploadRequested(String fileUri, long messageId, int mediaType) {
        // Sets the row's media status back to 0 before retrying. The retry reuses the stored file
        // path and does not scroll.
        ChatRepository.getInstance(getActivity()).updateMediaStatus(messageId, 0);
        Timber.tag(TAG).d("retrying  " + messageId);
        new UploadTask(new File(fileUri), messageId, mediaType, false).execute();
    }

    @Override
    public void onRefreshRequested() {
        try {
            cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
            messageAdapter.swapCursor(cursor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used once per upload: compression and the upload call run in doInBackground, while the
     * constructor runs on the caller's thread.
     */
    private class UploadTask extends AsyncTask<Uri, Long, Void> {
        int uploadType;
        long messageId = 0;
        File file;

        @Override
        protected Void doInBackground(Uri... params) {
            return compressAndUpload(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishUpload(aVoid);
        }

        /**
         * The list is reloaded here, before execute, so the new or retried row shows right away;
         * autoScroll is true for new images and false for retries.
         */
        public UploadTask(File file, long messageId, int uploadType, boolean autoScroll) {
            this.file = file;
            this.messageId = messageId;
            this.uploadType = uploadType;
            cursor = ChatRepository.getInstance(getActivity()).getConversation(userId);
            messageAdapter.swapCursor(cursor);
            if (autoScroll)
                messageList.smoothScrollToPosition(cursor.getCount() - 1);
        }

        /**
         * uploadImage only queues the Retrofit call, so this task ends before the server answers
         * and UploadResponseCallback handles the result. A compression failure sets media status 1
         * instead.
         */
        protected Void compressAndUpload(Uri... uri) {
            try {
                // Compresses the image with quality 50 before uploading it
                File compressedImage = new Compressor(getActivity())
                        .setQuality(50)
                        .compressToFile(file);
                uploadImage(compressedImage, uploadType, messageId);
            } catch (IOException e) {
                e.printStackTrace();
                ChatRepository.getInstance(getActivity()).updateMediaStatus(messageId, 1);
            }
            return null;
        }

        protected void finishUpload(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Camera images get upload type 2 and others get 1; developer mode forces 2. The file's
     * absolute path is stored as the message text until the upload replaces it.
     */
    private void sendPickedImage(File file, ImagePicker.ImageSource imageSource) {
        int uploadType = (imageSource == ImagePicker.ImageSource.CAMERA) ? 2 : 1;
        if (developerMode) {
            uploadType = 2;
        }
        final long messageId = ChatRepository.getInstance(getActivity()).insertMessage(uploadType, null, 0, userId, file.getAbsolutePath(), 0, 0);
        Timber.tag(TAG).d("initially it is " + messageId);
        new UploadTask(file, messageId, uploadType, true).execute();
    }

    /**
     * Sends a multipart request with the local message id as a text part and the compressed file
     * under the field name "post_image". Without a network connection only a dialog is shown and
     * the row's status is left as it is.
     */
    private void uploadImage(File file, final int uploadType, final long messageId) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            NetworkUtils.showMessageDialog(getActivity(), getString(R.string.err_network));
        } else {
            ProfileApi profileApi = NetworkClient.getRetrofit(getActivity()).create(ProfileApi.class);
            RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messageId));
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("post_image", file.getName(), body);
            Call<Result<UploadResponse>> call = profileApi.uploadMessage(id, part);
            // The callback keeps the fragment, the upload type and the local id, so it can update
            // the right row when the response arrives.
            call.enqueue(new UploadResponseCallback(this, uploadType, messageId));
        }
    }

    /**
     * Common starting point for successful / erroneous upload response handler
     *
     * @param <T> Type of response
     */
    abstract class UploadCallback<T> implements Callback<T> {
        int uploadType;
        long messageId;

        UploadCallback(int uploadType, long messageId) {
            this.uploadType = uploadType;
            this.messageId = messageId;
        }

        public long getMessageId() {
            return messageId;
        }
    }

}

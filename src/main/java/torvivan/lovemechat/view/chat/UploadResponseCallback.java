/*
 * Handles the Retrofit response for one image upload. A successful HTTP response with a body whose
 * status is 1 sets the local row's media status to 2, sends the server's filename and message id
 * as JSON through the fragment's chatListener, and reloads the list. Every other outcome goes to
 * onFailure, which sets the status to 1 and also reloads, so the row always shows the final state.
 * The local row id from UploadCallback is used only for the repository updates.
 */
package torvivan.lovemechat.view.chat;

import android.util.Log;

import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.UploadResponse;

import retrofit2.Response;
import retrofit2.Call;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class UploadResponseCallback extends ConversationFragment.UploadCallback<Result<UploadResponse>> {
    final ConversationFragment conversationFragment;

    UploadResponseCallback(ConversationFragment source, int uploadType, long messageId) {
        // UploadCallback is an inner class of ConversationFragment, so its constructor must be
        // called through an enclosing instance, here the fragment.
        source.super(uploadType, messageId);
        conversationFragment = source;
    }


    // Handles the server response of the upload
    @Override
    public void onResponse(Call<Result<UploadResponse>> call, Response<Result<UploadResponse>> response) {
        // A missing response, a non-2xx code or an empty body are treated alike and routed to
        // onFailure with a generic message.
        if (response != null && response.isSuccessful() && response.body() != null) {
            Result<UploadResponse> result = response.body();
            Timber.tag(ConversationFragment.TAG).d("status code is " + result.getStatus());
            // A successful HTTP response whose result status is not 1 marks the row failed (1),
            // like a transport failure.
            if (result.getStatus() == 1) {
                // The status is written before the outgoing message is built, so it stays 2 even
                // if the steps below throw.
                ChatRepository.getInstance(conversationFragment.getActivity()).updateMediaStatus(getMessageId(), 2);
                try {
                    UploadResponse data = result.getData();
                    // This is the id returned by the server, which may differ from the local row
                    // id that getMessageId() supplies for status updates.
                    long messageId = data.getMessageid();
                    String filename = data.getFilename();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("text", filename);
                        json.put("id", messageId);
                        json.put("to_user", conversationFragment.userId);
                        json.put("type", uploadType);
                        conversationFragment.chatListener.onSendMessage(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        conversationFragment.cursor = ChatRepository.getInstance(conversationFragment.getActivity()).getConversation(conversationFragment.userId);
                        conversationFragment.messageAdapter.swapCursor(conversationFragment.cursor);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // The server's message becomes the exception text that onFailure logs.
                onFailure(call, new IOException(result.getMsg()));
            }
        } else {
            onFailure(call, new IOException("Upload failed"));
        }
    }

    // Marks the upload as failed
    @Override
    public void onFailure(Call<Result<UploadResponse>> call, Throwable t) {
        Log.e(ConversationFragment.TAG, t.getMessage(), t);
        // Marks the row as failed (1). The adapter can then offer a retry, which comes back
        // through onUploadRequested.
        ChatRepository.getInstance(conversationFragment.getActivity()).updateMediaStatus(getMessageId(), 1);
        try {
            conversationFragment.cursor = ChatRepository.getInstance(conversationFragment.getActivity()).getConversation(conversationFragment.userId);
            conversationFragment.messageAdapter.swapCursor(conversationFragment.cursor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

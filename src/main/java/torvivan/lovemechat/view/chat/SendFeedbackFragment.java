/*
 * Collects feedback in a frameless dialog and posts it to the feedback endpoint of the app's
 * server. The submit button checks the form on the main thread, then starts a SubmitFeedbackTask.
 * That task calls sendFeedback in the background, and back on the main thread it shows the outcome
 * as a toast before closing the dialog. The device's ANDROID_ID is sent as the sender, along with
 * the feedback type chosen in the spinner, the description and an optional email. Any IOException,
 * including a non-2xx reply, becomes a failure toast.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import torvivan.lovemechat.R;
import torvivan.lovemechat.util.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SendFeedbackFragment extends DialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SendFeedbackFragment.Callbacks listener;
    private Spinner feedbackTypeSpinner;
    private TextView descriptionView, emailView;

    public SendFeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SendFeedbackFragment.
     */
    public static SendFeedbackFragment newInstance(String param1, String param2) {
        SendFeedbackFragment fragment = new SendFeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is built, and calling it ahead of super.onCreate
        // meets that requirement.
        setStyle(STYLE_NO_FRAME, R.style.SendFeedbackTheme);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionView = (TextView) view.findViewById(R.id.et_desc);
        emailView = (TextView) view.findViewById(R.id.et_email);
        feedbackTypeSpinner = (Spinner) view.findViewById(R.id.sp_feedback_type);
        view.findViewById(R.id.btn_submit_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A description is required. The email may be left blank, but if present it must
                // pass NetworkUtils.isValidEmail. Each failed check shows a toast and leaves the
                // dialog open.
                if (TextUtils.isEmpty(descriptionView.getText())) {
                    Toast.makeText(getActivity(), "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(emailView.getText()) && !NetworkUtils.isValidEmail(emailView.getText())) {
                    Toast.makeText(getActivity(), "Invalid email id", Toast.LENGTH_SHORT).show();
                } else {
                    // ANDROID_ID identifies the device rather than an account, and it is sent as
                    // feedback_by.
                    String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The cast expects the spinner's adapter to hold String items.
                    String feedbackType = (String) feedbackTypeSpinner.getSelectedItem();
                    String description = descriptionView.getText().toString();
                    String email = emailView.getText().toString();
                    // Each click that passes validation starts a new task, so repeated taps send
                    // repeated requests.
                    SubmitFeedbackTask submitTask = new SubmitFeedbackTask(androidId, feedbackType, description, email);
                    submitTask.execute();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Callbacks {
    }

    /**
     * Runs the blocking network call in doInBackground and hands its result to onPostExecute on
     * the main thread. It holds the values read at click time, so later edits to the form do not
     * affect the request.
     */
    private class SubmitFeedbackTask extends AsyncTask<Void, Void, Boolean> {
        String userId;
        String feedbackType;
        String description;
        String email;

        SubmitFeedbackTask(String userId, String feedbackType, String description, String email) {
            this.userId = userId;
            this.feedbackType = feedbackType;
            this.description = description;
            this.email = email;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                // Any IOException from the connection, or the one thrown for a non-2xx status,
                // lands in the catch and yields false.
                sendFeedback(userId, feedbackType, description, email);
                return true;
            } catch (IOException e) {
                Timber.tag("ContentValues").d(e, e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            showResult(result);
        }

        protected void showResult(Boolean result) {
            // If the fragment was detached while the request ran, getActivity is null and the
            // result is dropped without a toast or a dismiss.
            if (getActivity() == null) return;
            if (result) {
                Toast.makeText(getActivity(), "Feedback Sent successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Error! Try again", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog after both success and failure.
            dismiss();
        }


    }

    public String sendFeedback(String userId, String feedbackType, String description, String email) throws IOException {
        // A new client is built for each submission, allowing up to 60 seconds to connect and 60
        // seconds to read.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        // String.valueOf turns a null id into the text "null"; the other values are added as
        // given.
        FormBody formBody = new FormBody.Builder()
                .add("feedback_by", String.valueOf(userId))
                .add("feedback_type", feedbackType)
                .add("desc", description)
                .add("email", email)
                .build();
        Request request = new Request.Builder()
                .url("http://server.example:8000/api/feedback/add")
                .post(formBody)
                .build();
        // execute blocks until the reply arrives, so this method must run off the main thread, as
        // it does inside SubmitFeedbackTask.
        Response response = client.newCall(request).execute();
        System.out.println("response is" + response.code());
        // The status code is printed in every case. A non-2xx response is closed before the throw
        // so its connection is released.
        if (!response.isSuccessful()) { response.close(); throw new IOException("Unexpected code " + response); }

        // Every header name and value pair is printed to standard output.
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }
        // Reading the body as a string also closes it, and the text is returned to the caller.
        return response.body().string();
    }
}

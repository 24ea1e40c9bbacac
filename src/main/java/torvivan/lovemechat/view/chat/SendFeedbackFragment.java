package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.b.l;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import d.aa;
import d.ac;
import d.q;
import d.s;
import d.x;

import torvivan.lovemechat.R;
import torvivan.lovemechat.util.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SendFeedbackFragment extends l {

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
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        a(2, R.style.SendFeedbackTheme);
        super.a(savedInstanceState);
        if (h() != null) {
            mParam1 = h().getString(ARG_PARAM1);
            mParam2 = h().getString(ARG_PARAM2);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_feedback, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        descriptionView = (TextView) view.findViewById(R.id.et_desc);
        emailView = (TextView) view.findViewById(R.id.et_email);
        feedbackTypeSpinner = (Spinner) view.findViewById(R.id.sp_feedback_type);
        view.findViewById(R.id.btn_submit_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(descriptionView.getText())) {
                    Toast.makeText(i(), "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(emailView.getText()) && !NetworkUtils.isValidEmail(emailView.getText())) {
                    Toast.makeText(i(), "Invalid email id", Toast.LENGTH_SHORT).show();
                } else {
                    String androidId = Settings.Secure.getString(i().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String feedbackType = (String) feedbackTypeSpinner.getSelectedItem();
                    String description = descriptionView.getText().toString();
                    String email = emailView.getText().toString();
                    SubmitFeedbackTask submitTask = new SubmitFeedbackTask(androidId, feedbackType, description, email);
                    submitTask.execute();
                }
            }
        });
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }

    public interface Callbacks {
    }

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

                sendFeedback(userId, feedbackType, description, email);
                return true;
            } catch (IOException e) {
                g.a.a_2.a("ContentValues").a(e, e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            showResult(result);
        }

        protected void showResult(Boolean result) {
            if (result) {
                Toast.makeText(i(), "Feedback Sent successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(i(), "Error! Try again", Toast.LENGTH_SHORT).show();
            }
            a();
        }


    }

    public String sendFeedback(String userId, String feedbackType, String description, String email) throws IOException {
        x client = new x.a_2().a(60, TimeUnit.SECONDS).b(60, TimeUnit.SECONDS).a();
        q formBody = new q.a_2()
                .a("feedback_by", String.valueOf(userId))
                .a("feedback_type", feedbackType)
                .a("desc", description)
                .a("email", email)
                .a();
        aa request = new aa.a_2()
                .a("http://server.example:8000/api/feedback/add")
                .a(formBody)
                .a();
        ac response = client.a(request).a();
        System.out.println("response is" + response.c());
        if (!response.d()) throw new IOException("Unexpected code " + response);

        s responseHeaders = response.g();
        for (int i = 0; i < responseHeaders.a(); i++) {
            System.out.println(responseHeaders.a(i) + ": " + responseHeaders.b(i));
        }
        return response.h().g();
    }
}

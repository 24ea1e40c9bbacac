/*
 * Lets the user choose a username, checking it against the server while it is typed and allowing
 * the next step only once the server confirms it. Each text change maps the length to a status
 * code through updateStatus, and lengths of four or more also start checkUsername, whose
 * asynchronous answer sets the final status. The current status is kept in state, which
 * validateUsername reads when the next button is clicked. On success the name is stored in the
 * user session and the next screen opens.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ActivityUsernameBinding;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.AccountApi;
import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

public class UserNameActivity extends AppCompatActivity {
    private static final String TAG = UserNameActivity.class.getSimpleName();
    ActivityUsernameBinding binding;
    private Context context;
    /**
     * Holds the last code passed to updateStatus. Only 4 lets the user continue.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_username);
        // ButterKnife wires the next button's click to OnClick, while the data binding object
        // gives access to the other views.
        ButterKnife.bind(this);
        context = this;
        setupViews();
    }

    private void setupViews() {
        binding.pbAvail.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
        binding.etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length decides the status: empty gives 0, one to three characters give 1, and
                // four or more give 2 plus a server check. So typing "abcd" sends a request for
                // "abcd", and each further keystroke sends another.
                if (s.length() <=0) {
                    updateStatus(0);
                }else if (s.length() > 0 && s.length() < 4){
                    updateStatus(1);
                }else if (s.length() >= 4){
                    updateStatus(2);
                    // Check availability
                    checkUsername(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is added before this line, so restoring a saved username also runs the
        // length rules and starts an availability check for it.
        if (AppClass.userSession.getUsername()!= null){
            binding.etUsername.setText(AppClass.userSession.getUsername());
        }
    }

    // 0 idle, 1 too short, 2 checking, 3 taken, 4 available, 5 error
    private void updateStatus(int state){
        // state is assigned only here, so the shown status and state always match.
        this.state = state;
        switch (state){
            case 0:
                binding.pbAvail.setVisibility(View.GONE);
                binding.ivAvail.setImageResource(R.drawable.ic_info);
                binding.ivAvail.setVisibility(View.VISIBLE);
                binding.tvAvail.setText(R.string.txt_availability_default);
                break;
            case 1:
                binding.pbAvail.setVisibility(View.GONE);
                binding.ivAvail.setImageResource(R.drawable.ic_info);
                binding.ivAvail.setVisibility(View.VISIBLE);
                binding.tvAvail.setText("Username is too short. Must be at least 4 character long");
                break;
            case 2:
                binding.pbAvail.setVisibility(View.VISIBLE);
                binding.ivAvail.setImageResource(R.drawable.ic_info);
                binding.ivAvail.setVisibility(View.GONE);
                binding.tvAvail.setText("checking availability");
                break;
            case 3:
                binding.pbAvail.setVisibility(View.GONE);
                binding.ivAvail.setImageResource(R.drawable.ic_checkbox);
                binding.ivAvail.setVisibility(View.VISIBLE);
                binding.tvAvail.setText("Not available!. Username is already taken");
                break;
            case 4:
                binding.pbAvail.setVisibility(View.GONE);
                binding.ivAvail.setImageResource(R.drawable.ic_checkbox);
                binding.ivAvail.setVisibility(View.VISIBLE);
                binding.tvAvail.setText("Username is available!!");
                break;
            case 5:
                binding.pbAvail.setVisibility(View.GONE);
                binding.ivAvail.setImageResource(R.drawable.ic_info);
                binding.ivAvail.setVisibility(View.VISIBLE);
                binding.tvAvail.setText("Unknown error occured");
                break;
        }
    }

    /**
     * The answer arrives asynchronously and calls updateStatus, replacing whatever status is
     * showing at that moment, unless the text has changed since the request.
     */
    public void checkUsername(String username) {
        Retrofit retrofit = NetworkClient.getRetrofit(context);
        AccountApi apiService = retrofit.create(AccountApi.class);
        Call<Result<String>> call = apiService.checkIdAvailability(username);
        call.enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                // An answer for text that has since been edited is dropped.
                if (!username.equals(binding.etUsername.getText().toString())) return;
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Result<String> rs = response.body();
                    Timber.tag(TAG).d("status code is " + rs.getStatus());
                    // Status 1 means the request worked. The data then reads "true", in any letter
                    // case, for a free name; anything else, including null, counts as taken.
                    if (rs.getStatus() == 1) {
                        String resp = rs.getData();
                        if (resp!=null && resp.equalsIgnoreCase("true")) {
                            updateStatus(4);
                        }else {
                            updateStatus(3);
                        }
                    }else {
                        // For any other status, the server's message is shown if present and the
                        // status becomes 5.
                        showToast(rs.getMsg());
                        updateStatus(5);
                    }
                } else {
                    // An unsuccessful HTTP response is turned into an ApiError by ErrorUtils, and
                    // its token is logged and shown as the message.
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getToken());
                    showToast(apiError.getToken());
                    updateStatus(5);
                }
            }

            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                // A network failure sets status 5 without a toast.
                updateStatus(5);
            }
        });
    }

    private void showToast(String message){
        // Null messages are skipped, so a missing server message or token shows nothing.
        if (message != null){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.lay_next)
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.lay_next:
                if (validateUsername()){
                    Intent i = new Intent(this, TellUsFirstActivity.class);
                    // The name is saved to the session before moving on, and setupViews reads it
                    // back when this screen opens again.
                    AppClass.userSession.setUsername(binding.etUsername.getText().toString());
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
        }
    }

    private boolean validateUsername(){
        // Every edit resets state to 0, 1 or 2, and answers for older text are dropped, so state 4
        // means the current text was confirmed available.
        if (state == 4) {
            return true;
        }else {
            showToast("Please pickup an Username.");
            return false;
        }
    }


}

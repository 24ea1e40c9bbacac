/*
 * Entry screen that either forwards a stored session to the dashboard or collects a user id and
 * password and sends them through AccountApi. On a status-1 answer it copies the returned profile
 * into UserSession before opening the dashboard. Errors at each layer become a toast: an HTTP
 * failure, an answer with another status or no data, and a network failure. A first launch also
 * starts the onboarding screen once.
 */
package torvivan.lovemechat.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.f.AppPreferences;
import torvivan.lovemechat.model.LoginUserResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.api.AccountApi;

/**
 * The launcher: a logged-in session goes straight to the dashboard; anyone else logs in with user id
 * and password or goes on to create an account. A first launch shows the onboarding pages over it.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etUserId;
    private EditText etPassword;
    private ProgressBar pbLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the view fields null, which is fine because
        // login() is reached only through the layout's button.
        if (AppClass.userSession.isLoggedIn()) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        etUserId = (EditText) findViewById(R.id.et_user_id);
        etPassword = (EditText) findViewById(R.id.et_password);
        pbLogin = (ProgressBar) findViewById(R.id.pb_login);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserNameActivity.class));
                // Plays the new screen in from the right and this one out to the left.
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
        // The onboarding pages are shown once, over this screen; Back returns here.
        AppPreferences prefs = new AppPreferences(this);
        // The flag is stored before the start, so leaving onboarding early still counts as seen,
        // and a recreated activity won't start it again.
        if (savedInstanceState == null && !prefs.isTermsAccept()) {
            prefs.setTermsAccept(true);
            startActivity(new Intent(this, OnBoardingActivity.class));
        }
    }

    private void login() {
        // The id is trimmed but the password is used as typed, so surrounding spaces in a password
        // stay part of it.
        final String userId = etUserId.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (userId.isEmpty() || password.isEmpty()) {
            showToast(getString(R.string.err_login_empty));
            return;
        }
        // Hidden again in both callbacks, which Retrofit delivers on the main thread.
        pbLogin.setVisibility(View.VISIBLE);
        final Retrofit retrofit = NetworkClient.getRetrofit(this);
        retrofit.create(AccountApi.class).login(userId, password).enqueue(new Callback<Result<LoginUserResponse>>() {
            @Override
            public void onResponse(Call<Result<LoginUserResponse>> call, Response<Result<LoginUserResponse>> response) {
                pbLogin.setVisibility(View.GONE);
                // An HTTP error, or a success with no body, shows the message from the error body;
                // a null message shows nothing.
                if (!response.isSuccessful() || response.body() == null) {
                    showToast(ErrorUtils.parseError(response, retrofit).getMessage());
                    return;
                }
                Result<LoginUserResponse> result = response.body();
                // Example: status 0 with msg "x" toasts "x" and stores nothing; status 1 with null
                // data is refused the same way.
                if (result.getStatus() != 1 || result.getData() == null) {
                    showToast(result.getMsg());
                    return;
                }
                LoginUserResponse user = result.getData();
                // The typed id is saved as the username, which UserSession also returns as the
                // user id.
                AppClass.userSession.setUsername(userId);
                AppClass.userSession.setToken(user.getToken());
                AppClass.userSession.setNickname(user.getNickname());
                AppClass.userSession.setProfilePic(user.getProfilepic());
                AppClass.userSession.setAge(user.getAge());
                AppClass.userSession.setGender(user.getGender());
                AppClass.userSession.setBio(user.getAboutme());
                AppClass.userSession.setAccountSecure(true);
                // Writes the login-status key that isLoggedIn reads, so the next launch skips this
                // screen. It is set last, after every profile field is stored.
                AppClass.userSession.setProfileCompleted(true);
                openDashboard();
            }

            @Override
            public void onFailure(Call<Result<LoginUserResponse>> call, Throwable t) {
                pbLogin.setVisibility(View.GONE);
                showToast(getString(R.string.err_network));
            }
        });
    }

    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // Clears the task so that Back from the dashboard leaves the app instead of returning
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showToast(String message) {
        // Null messages, such as from an error body without one, are skipped instead of showing an
        // empty toast.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}

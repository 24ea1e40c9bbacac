/*
 * Lets a user attach an email and password to their account. The submit button runs validateForm,
 * whose checks stop at the first failure with a toast, and then submitForm sends both values
 * through AccountApi. A response with status 1 marks the shared session secure and closes the
 * screen; ProfileActivity's onResume then hides its secure-account prompt.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.SetUpEmailPasswordBinding;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.AccountApi;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class SetUpEmailPasswordActivity extends AppCompatActivity{

    private static final String TAG = SetUpEmailPasswordActivity.class.getSimpleName();

    private SetUpEmailPasswordBinding binding;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_set_up_email_password);
        // Binds OnClick to the submit button, so it must follow setContentView, which creates that
        // view.
        ButterKnife.bind(this);
        context = this;
    }

    @OnClick(R.id.btn_submit)
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                if (validateForm()) {
                    submitForm();
                }
                break;
        }
    }

    private void submitForm(){
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline, only a toast is shown and nothing is sent.
            Toast.makeText(context,"Oops! Check your Network Connection",Toast.LENGTH_LONG).show();
            return;
        }

        Retrofit retrofit = NetworkClient.getRetrofit(context);
        final AccountApi accountApi = retrofit.create(AccountApi.class);

        // The password is sent as typed and untrimmed; the confirmation field is used only in
        // validation.
        accountApi.setupAccount(binding.etEmail.getText().toString(),binding.etPassword.getText().toString()).enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Result<Object> result = response.body();

                    Timber.tag(TAG).d("status code is " +result.getStatus());

                    // Any other status shows nothing on screen and leaves the form open; HTTP
                    // errors and failures below are only logged as well.
                    if (result.getStatus() == 1) {
                        AppClass.userSession.setAccountSecure(true);
                        showToast("Your Account is secure Now");
                        finish();
                    }

                } else {
                    // The error body is parsed with the same Retrofit instance, and only its token
                    // is logged.
                    ApiError apiError = ErrorUtils.parseError(response,retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getToken());
                }
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
            }
        });
    }

    private boolean validateForm(){
        // Checks run in a fixed order and return on the first problem: empty email, invalid email,
        // empty password, a password under 6 characters, empty confirmation, then mismatch. For
        // example, "abc12" has length 5 and is rejected before the confirmation is looked at.
        if (TextUtils.isEmpty(binding.etEmail.getText())){
            showToast("please input Email ID");
            return false;
        }
        else if (!NetworkUtils.isValidEmail(binding.etEmail.getText())) {
            showToast("please input valid Email ID");
            return false;
        }
        else if (TextUtils.isEmpty(binding.etPassword.getText())){
            showToast("please input password");
            return false;
        }
        else if (binding.etPassword.getText().toString().length() < 6){
            showToast("password length should be at least 6 character");
            return false;
        }
        else if (TextUtils.isEmpty(binding.etConfirmPassword.getText())){
            showToast("please input re-type password");
            return false;
        }
        else if (! binding.etPassword.getText().toString().equals(binding.etConfirmPassword.getText().toString())) {
            showToast("Password do not match");
            return false;
        }

        return true;
    }

    private void showToast(String message) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}

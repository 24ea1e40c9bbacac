/*
 * Shows the account settings screen, where four switches write notification, sound, vibration and
 * search preferences straight into the shared AppClass.userSession, and tappable rows lead to
 * logout, feedback or account deletion. Logout and deletion both go through confirmation dialogs.
 * Deletion first asks the server to deactivate the account and logs out only after the success
 * dialog is acknowledged. Logout stops SocketIOService, clears the session and the local chat
 * store, then restarts the app at LoginActivity. The search switch and the deletion each send a
 * Retrofit request that shows pbLoading while it runs and reports the outcome in a short toast.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ActivitySettingsBinding;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.DeactivateAccountResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.network.api.SettingsApi;
import torvivan.lovemechat.service.SocketIOService;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.chat.SendFeedbackFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Used as the Timber tag in the network callbacks below.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private ActivitySettingsBinding binding;
    /**
     * Holds this activity for network checks, Retrofit setup, the repository and toasts; it is set
     * in onCreate before any of those can run.
     */
    private Context context;
    /**
     * Assigned in setupToolbar and read by setToolbarTitle, so the title can only be set after
     * setup.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so that the tv_* rows already exist when
        // their click listeners are attached.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        ButterKnife.bind(this);
        context = this;
        // setupToolbar has to run before setToolbarTitle, because the title lookup goes through
        // the toolbar field; in the other order that field would still be null.
        setupToolbar();
        setToolbarTitle(getString(R.string.txt_settings));
        setupSwitches();
    }

    /**
     * Every switch receives its stored value before its listener is attached, so filling the
     * screen neither writes back to the session nor, for swAllowSearch, sends an
     * updateSearchSetting request.
     */
    private void setupSwitches(){
        if(AppClass.userSession.isNotificationAllowed()){
            binding.cbAllowNotification.setChecked(true);
            setSubOptionsEnabled(true);
        }else{
            binding.cbAllowNotification.setChecked(false);
            setSubOptionsEnabled(false);
        }
        // Turning notifications off only greys out and locks the sound and vibrate switches; their
        // stored values are left as they were.
        binding.cbAllowNotification.setOnCheckedChangeListener((compoundButton, checked) -> {
            AppClass.userSession.setNotificationAllowed(checked);
            setSubOptionsEnabled(checked);
        });

        binding.swSound.setChecked(AppClass.userSession.isSoundEnabled());
        binding.swSound.setOnCheckedChangeListener((compoundButton, checked) -> {
            AppClass.userSession.setSoundEnabled(checked);
        });
        binding.swVibrate.setChecked(AppClass.userSession.isVibrateEnabled());
        binding.swVibrate.setOnCheckedChangeListener((compoundButton, checked) -> {
            AppClass.userSession.setVibrateEnabled(checked);
        });

        binding.swAllowSearch.setChecked(AppClass.userSession.isSearchAllowed());
        // The session is updated before updateSearchSetting, because that method reads the flag
        // from the session, not from the switch. When offline, no request is sent, but the local
        // value stays changed.
        binding.swAllowSearch.setOnCheckedChangeListener((compoundButton, checked) -> {
            AppClass.userSession.setSearchAllowed(checked);
            updateSearchSetting();
        });
    }

    /**
     * Off gives the sub-options block alpha 0.4 with both switches disabled; on restores alpha 1.0
     * and enables them.
     */
    private void setSubOptionsEnabled(boolean enabled){
        if(enabled){
            binding.layNotificationControl.setAlpha(1.0f);
            binding.swSound.setEnabled(true);
            binding.swVibrate.setEnabled(true);
        }else{
            binding.layNotificationControl.setAlpha(0.4f);
            binding.swSound.setEnabled(false);
            binding.swVibrate.setEnabled(false);
        }
    }

    /**
     * Logout chooses its warning by hasPassword: accounts with a password get the plain warning,
     * those without get the loss-of-access warning. Both Yes buttons end in logout.
     */
    @OnClick({R.id.tv_notifications, R.id.tv_send_feedback, R.id.tv_logout, R.id.tv_delete_account})
    public void OnClick(View view) {
        switch (view.getId()){
            case R.id.tv_logout:
                if(AppClass.userSession.hasPassword()){
                    showLogoutConfirm();
                }else {
                    showNoPasswordAlert();
                }
                break;
            case R.id.tv_send_feedback:
                showFeedbackDialog();
                break;
            case R.id.tv_delete_account:
                showDeleteAccountConfirm();
                break;
        }
    }

    /**
     * The socket service is stopped before the session is cleared and before local chats are
     * deleted through ChatRepository, so it cannot keep working with the old session.
     */
    private void logout(){
        stopService(new Intent(this, SocketIOService.class));
        AppClass.userSession.clearSession();
        ChatRepository.getInstance(context).deleteAll();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and everything below it, so Back from the
        // login screen cannot return into the signed-out session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showNoPasswordAlert(){
        new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Account Alert")
                .setMessage("You haven't set password and email for this account. You will permanently loose access to this account if you proceed. Tap Yes to continue or Tap No to setup email and password from profile screen.")
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    dialog.dismiss();
                    logout();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void showLogoutConfirm(){
        new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Alert")
                .setMessage("You will loose all your contacts and chats! Tap yes to proceed.")
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    dialog.dismiss();
                    logout();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void showDeleteAccountConfirm(){
        new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Delete Account")
                .setMessage(" You will not be able to login and access your profile again. Are you sure you want to deactivate and delete your account permanently?")
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    // deactivateAccount only queues the request, so the dialog closes while
                    // pbLoading shows progress.
                    deactivateAccount();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The only button calls logout, so after a successful deactivation the user is signed out
     * locally as soon as they tap it.
     */
    private void showDeactivationSuccess(){
        new AlertDialog.Builder(SettingsActivity.this)
                .setTitle("Account Deactivation Successful")
                .setMessage("It will take 7 working days to fully delete your profile. If you login before that then your account will became active again.")
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    dialog.dismiss();
                    logout();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void deactivateAccount() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        // The spinner is shown only after the network check passes; the offline early return never
        // shows it, and every callback path hides it again.
        binding.pbLoading.setVisibility(View.VISIBLE);
        Retrofit retrofit = NetworkClient.getRetrofit(context);
        ProfileApi apiService = retrofit.create(ProfileApi.class);
        Call<Result<DeactivateAccountResponse>> call = apiService.deactivateAccount();
        call.enqueue(new Callback<Result<DeactivateAccountResponse>>() {
            @Override
            public void onResponse(Call<Result<DeactivateAccountResponse>> call, Response<Result<DeactivateAccountResponse>> response) {
                // A null response, one failing the isSuccessful() check, or a null body all take their
                // message from ErrorUtils.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getMessage());
                    showToast(apiError.getMessage());
                } else {
                    Result<DeactivateAccountResponse> result = response.body();
                    Timber.tag(TAG).d("status code is " + result.getStatus());
                    // Status 1 means the server accepted the deactivation; any other status shows
                    // the server's msg instead.
                    if (result.getStatus() == 1) {
                        showDeactivationSuccess();
                    } else {
                        showToast(result.getMsg());
                    }
                }
                // Runs after both branches, so the spinner is cleared on error and on success.
                binding.pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Result<DeactivateAccountResponse>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                // Goes through showToast, so a Throwable with a null message shows nothing.
                showToast(t.getMessage());
                binding.pbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the stored search flag to the server, with the same network check, spinner and error
     * handling as deactivateAccount.
     */
    public void updateSearchSetting() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        binding.pbLoading.setVisibility(View.VISIBLE);
        Retrofit retrofit = NetworkClient.getRetrofit(context);
        SettingsApi apiService = retrofit.create(SettingsApi.class);
        // The server expects the search flag as 1 or 0
        Call<Result<Object>> call = apiService.updateAllowSearch(AppClass.userSession.isSearchAllowed() ? 1 : 0);
        call.enqueue(new Callback<Result<Object>>() {
            @Override
            public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getMessage());
                    showToast(apiError.getMessage());
                } else {
                    Result<Object> result = response.body();
                    Timber.tag(TAG).d("status code is " + result.getStatus());
                    if (result.getStatus() == 1) {
                        showToast(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                    }
                }
                binding.pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Result<Object>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                showToast(t.getMessage());
                binding.pbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Null messages are dropped, such as a missing msg field or a Throwable without a message.
     */
    private void showToast(String message) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any exception while building or showing the feedback dialog is printed and reported to
     * Crashlytics instead of crashing the screen; the fragment gets two null arguments and an
     * empty tag.
     */
    private void showFeedbackDialog() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SendFeedbackFragment feedbackFragment = SendFeedbackFragment.newInstance(null, null);
            feedbackFragment.show(transaction, "");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just run. The
        // built-in title is hidden, and the toolbar_title TextView is used instead through
        // setToolbarTitle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation arrow behaves exactly like the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setToolbarTitle(String title){
        // Looks up toolbar_title inside the toolbar on every call rather than caching it.
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(title);
    }
}

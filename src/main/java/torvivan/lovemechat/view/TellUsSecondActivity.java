/*
 * Runs the last profile step, where the user picks and crops a square profile photo and enters a
 * nickname, then registers. The photo goes through permission checks and the crop screen, and is
 * then compressed into photoFile. Done checks photoFile and the nickname, then sends a multipart
 * registration built from the session's user id, age and gender. On success it stores the returned
 * token and profile picture, marks the profile complete and replaces the task with
 * DashboardActivity.
 */
package torvivan.lovemechat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ActivityTellUsSecondBinding;
import torvivan.lovemechat.model.RegisterUserResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.util.NetworkUtils;

import id.zelory.compressor.Compressor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TellUsSecondActivity extends AppCompatActivity {
    private static final String TAG = TellUsSecondActivity.class.getSimpleName();
    ActivityTellUsSecondBinding binding;
    private Context context;
    /**
     * Stays null until a crop succeeds. validateInput requires it and registerUser uploads it.
     */
    private File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tell_us_second);
        ButterKnife.bind(this);
        context = this;
        setupViews();
    }

    private void setupViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; other request codes are ignored.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The preview loads the cropped URI, not the compressed file, resized to 400
                    // by 400 with a centre crop and a placeholder while it loads.
                    Picasso.with(context).load(resultUri).resize(400, 400).centerCrop().placeholder(R.drawable.ic_profile_placeholder).into(binding.ivProfilePic);
                    Compressor compressor;
                    try {
                        // Compress the cropped picture before it is uploaded
                        compressor = new Compressor(this).setQuality(50);
                        photoFile = compressor.compressToFile(new File(resultUri.getPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If compression fails, the uncompressed cropped file is used, so
                        // validation still passes and the upload still has a photo.
                        photoFile = new File(resultUri.getPath());
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToast(result.getError().getMessage());
                }
                break;
        }
    }

    @OnClick({R.id.fab_pick, R.id.lay_done, R.id.lay_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.fab_pick:
                pickProfileImage();
                break;
            case R.id.lay_done:
                // The nickname is saved to the session only after validation passes; registerUser
                // reads it again from the field.
                if (validateInput()) {
                    saveNickname();
                    registerUser();
                }
                break;
        }
    }

    private void saveNickname() {
        AppClass.userSession.setNickname(binding.etNickname.getText().toString().trim());
    }

    /**
     * The photo is checked before the nickname, so each tap shows at most one toast. For example,
     * "ab " trims to 2 characters and fails, while a null text skips the length check.
     */
    private boolean validateInput() {
        String nickname = null;
        if (binding.etNickname.getText() != null) {
            nickname = binding.etNickname.getText().toString();
        }
        boolean valid = true;

        if (photoFile == null) {
            showToast("Profile picture is necessary to let others identify you");
            valid = false;
        }else if(nickname != null && nickname.trim().length() < 3){
            showToast("Nickname must be atleast 3 character long");
            valid = false;
        }
        return valid;
    }

    /**
     * The crop screen opens only when the permission report says all permissions are granted. Otherwise
     * nothing happens.
     */
    public void pickProfileImage() {
        // Asks for CAMERA and READ_EXTERNAL_STORAGE together. The crop screen shows guidelines and
        // keeps a 1:1 aspect ratio.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport response) {
                        if (response.areAllPermissionsGranted()) CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1,1).start(TellUsSecondActivity.this);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system prompt appear again without
                        // showing a rationale of its own.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void showToast(String message) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Called only after a successful registration, so the user id and gender it sends to
     * Crashlytics are already in the session.
     */
    private void logRegistrationEvent(){
        Crashlytics.setUserIdentifier(AppClass.userSession.getUserId());
        Crashlytics.setInt("gender", AppClass.userSession.getGender());
    }

    private void registerUser() {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        // The spinner is shown only after the network check passes; both callbacks hide it again.
        binding.pbProfileLoading.setVisibility(View.VISIBLE);
        Retrofit retrofit = NetworkClient.getRetrofit(context);
        ProfileApi apiService = retrofit.create(ProfileApi.class);
        // The device's ANDROID_ID is sent as the device field.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each text field goes as a text/plain part. Age and gender are sent as decimal strings,
        // so age 21 becomes "21" and gender 1 becomes "1".
        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), AppClass.userSession.getUserId());
        RequestBody platform = RequestBody.create(MediaType.parse("text/plain"), "Android");
        RequestBody device = RequestBody.create(MediaType.parse("text/plain"), androidId);
        RequestBody nickname = RequestBody.create(MediaType.parse("text/plain"), binding.etNickname.getText().toString().trim());
        RequestBody age = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppClass.userSession.getAge()));
        RequestBody gender = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppClass.userSession.getGender()));
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
        // The photo is sent under the form field profile_image with the file's own name.
        MultipartBody.Part profileImage = MultipartBody.Part.createFormData("profile_image", photoFile.getName(), photo);
        Call<Result<RegisterUserResponse>> call = apiService.register(user,platform, device, nickname, age, gender, platform, profileImage);
        call.enqueue(new Callback<Result<RegisterUserResponse>>() {
            @Override
            public void onResponse(Call<Result<RegisterUserResponse>> call, Response<Result<RegisterUserResponse>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getMessage());
                    // The user sees only the fixed text "error"; the parsed message goes to the
                    // log.
                    showToast("error");
                } else {
                    Result<RegisterUserResponse> result = response.body();
                    Timber.tag(TAG).d("status code is " + result.getStatus());
                    if (result.getStatus() == 1) {
                        RegisterUserResponse registerUserResponse = result.getData();
                        AppClass.userSession.setToken(registerUserResponse.getToken());
                        // The stored profile picture is replaced only when the server returns one.
                        if (registerUserResponse.getProfilepic() != null){
                            AppClass.userSession.setProfilePic(registerUserResponse.getProfilepic());
                        }
                        showToast(result.getMsg());
                        AppClass.userSession.setProfileCompleted(true);
                        logRegistrationEvent();
                        Intent intent = new Intent(TellUsSecondActivity.this, DashboardActivity.class);
                        // Clearing the task removes both onboarding screens, so Back from the
                        // dashboard cannot return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(result.getMsg());
                    }
                }
                binding.pbProfileLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Result<RegisterUserResponse>> call, Throwable t) {
                // A transport failure is only logged and the spinner hidden; the user gets no
                // toast.
                Timber.tag(TAG).d("onFailure " + t.getMessage(), t);
                binding.pbProfileLoading.setVisibility(View.GONE);
            }
        });
    }
}

/*
 * Edits the signed-in user's profile, filling gender, id, picture, nickname, age and bio from the
 * shared AppClass.userSession on creation. The pick button asks for camera and storage permission,
 * launches a square crop and keeps a compressed copy of the result in imageFile. The save button
 * validates the nickname and posts all fields, plus any new image, as a multipart request. Only
 * when the server returns a status of 1 does it write the values back into the session and close.
 * onResume shows the secure-account prompt, which opens SetUpEmailPasswordActivity, whenever the
 * session is not marked secure.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ProfileBinding;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.UpdateProfileResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ProfileActivity extends AppCompatActivity{

    private static final String TAG = ProfileActivity.class.getSimpleName();

    private ProfileBinding binding;
    private Context context;
    private Toolbar toolbar;
    /**
     * Stays null until a crop succeeds in this activity instance; while null, uploadProfile sends
     * no image part.
     */
    private File imageFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_profile);
        // Binds the OnClick handler to the save, pick and secure-status views, so it must follow
        // setContentView, which creates those views.
        ButterKnife.bind(this);
        context = this;
        // setupToolbar must run before setToolbarTitle, which reads the toolbar field that
        // setupToolbar assigns.
        setupToolbar();
        setToolbarTitle(getString(R.string.txt_edit_profile));
        updateViews();

    }

    private void updateViews(){

        //update gender
        if (AppClass.userSession.getGender() == 1) {
            binding.tvGender.setText(R.string.txt_female);
           binding.ivGender.setImageResource(R.drawable.ic_female);
        }else if (AppClass.userSession.getGender() == 0) {
            binding.tvGender.setText(R.string.txt_male);
           binding.ivGender.setImageResource(R.drawable.ic_male);
        }

        //update user id
        binding.tvUserId.setText(AppClass.userSession.getUserId());

        //update profile image
        if(AppClass.userSession.getProfilePic() != null) {
            // The session's stored picture value is appended to the image endpoint path to form
            // the URL.
            final String imageUrl = "http://chat.example:8000/profile/image/" + AppClass.userSession.getProfilePic();
            // try the cached copy first, fall back to the network on error
            Picasso.with(context).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(250, 250).centerCrop().placeholder(R.drawable.ic_profile_placeholder).into(binding.ivProfile, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                    // Reached when the offline-only load fails; this second request drops the
                    // offline policy so it may use the network, with the same size, crop and
                    // placeholder.
                    Picasso.with(context).load(imageUrl).resize(250, 250).centerCrop().placeholder(R.drawable.ic_profile_placeholder).into(binding.ivProfile);

                }
            });
        }

        //update nickname
        binding.etNickname.setText(AppClass.userSession.getNickname());

        //update age
        binding.seekBarAge.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
               // Every progress value is mirrored into the age label, since the fromUser flag is
               // not checked.
               binding.tvAge.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // The listener is attached before this call so any change callback it triggers already
        // updates the age label.
        binding.seekBarAge.setProgress(AppClass.userSession.getAge());

        //update bio
       binding.etBio.setText(AppClass.userSession.getBio());

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.onBackPressed();
            }
        });
    }

    public void setToolbarTitle(String title) {
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once, so coming back from SetUpEmailPasswordActivity
        // after a successful setup hides the prompt.
        if (!AppClass.userSession.isAccountSecure()){
           binding.tvSecureStatus.setVisibility(View.VISIBLE);
        }else {
           binding.tvSecureStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop request code is handled; results for other request codes are ignored.
        switch (requestCode){
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {
                    final Uri resultUri = result.getUri();

                    // The cropped image is previewed at once, before compression, so the picture
                    // changes on screen even if the profile is never saved.
                    Picasso.with(context).load(resultUri).resize(250,250).centerCrop().placeholder(R.drawable.ic_profile_placeholder).into(binding.ivProfile);

                    try {
                        // Compression at quality 50 writes a new file, and that file, not the crop
                        // output, is what uploadProfile sends. If compression throws, the crop
                        // output is sent instead.
                        imageFile = new Compressor(this)
                                .setQuality(50)
                                .compressToFile(new File(resultUri.getPath()));


                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile = new File(resultUri.getPath());
                    }

                }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                    // On a crop failure the library's error message is shown; showToast drops it
                    // if it is null.
                    showToast(result.getError().getMessage());
                }
                break;
        }

    }

    private void showToast(String message){
        // Null messages are dropped, so callers can pass server or library messages without
        // checking them first.
        if (message != null){
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.btn_save, R.id.fab_pick, R.id.tv_secure_status})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The upload runs only when the nickname passes; validateInput shows its own toast
                // when it fails.
                if (!validateInput()) {
                    return;
                }else {
                    uploadProfile();
                }
                break;
            case R.id.fab_pick:
                pickImage();
                break;
            case  R.id.tv_secure_status:
                startActivity(new Intent(context,SetUpEmailPasswordActivity.class));
                break;
        }
    }

    public void pickImage() {
        // Both permissions must be granted before the crop screen opens; if either is denied
        // nothing happens. The cropper's result comes back through onActivityResult.
        Dexter.withActivity(this)
                .withPermissions("android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport response) {
                        if (response.areAllPermissionsGranted()) {
                            CropImage.activity()
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .setAspectRatio(1, 1)
                                    .start(ProfileActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> apps, PermissionToken token) {
                        // Lets the request go straight on to the system prompt without showing an
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private boolean validateInput() {
        String nickname = binding.etNickname.getText().toString();
        boolean validate;

        // Length is measured after trimming, so "  ab " trims to "ab", length 2, and is rejected,
        // while " abc " passes. The nickname that is saved and sent is trimmed the same way.
        if ((!nickname.equalsIgnoreCase("")) && (nickname.trim().length() >= 3)) {
            validate = true;
        } else {
            showToast("Nickname must be at least 3 character long");
            validate = false;
        }

        return validate;
    }

    private void saveProfileLocally() {
        // Called only after the server accepts the update, so the session never holds unsaved
        // edits; the bio is stored untrimmed while the nickname is trimmed.
        AppClass.userSession.setNickname(binding.etNickname.getText().toString().trim());
        AppClass.userSession.setAge(binding.seekBarAge.getProgress());
        AppClass.userSession.setBio(binding.etBio.getText().toString());
    }

    private void uploadProfile(){
        // When offline, a dialog is shown and neither the request nor the spinner is started.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        // The spinner stays visible until onResponse or onFailure hides it.
        binding.progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = NetworkClient.getRetrofit(context);
        ProfileApi profileApi = retrofit.create(ProfileApi.class);

        // Each text field goes out as its own text/plain part; the age is the seek bar's integer
        // progress, so 25 becomes "25".
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"),AppClass.userSession.getUserId());
        RequestBody nickname = RequestBody.create(MediaType.parse("text/plain"),binding.etNickname.getText().toString().trim());
        RequestBody age = RequestBody.create(MediaType.parse("text/plain"),String.valueOf(binding.seekBarAge.getProgress()));
        RequestBody bio = RequestBody.create(MediaType.parse("text/plain"),String.valueOf(binding.etBio.getText()));

        MultipartBody.Part body = null;

        if (imageFile != null){

                // The image part is named profile_image and keeps the file's own name, which is
                // the compressed copy's name unless compression threw.
                RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"),imageFile);
                body = MultipartBody.Part.createFormData("profile_image", imageFile.getName(),image);

        }

        profileApi.updateProfile(uid,nickname,age,bio,body).enqueue(new Callback<Result<UpdateProfileResponse>>() {
            @Override
            public void onResponse(Call<Result<UpdateProfileResponse>> call, Response<Result<UpdateProfileResponse>> response) {
                // A non-success HTTP code or an empty body falls to the else branch, which parses
                // the error body through ErrorUtils and shows a generic toast.
                if(response != null && response.isSuccessful() && response.body() != null) {
                    Result<UpdateProfileResponse> updateProfile = response.body();

                    Timber.tag(TAG).d("status code is " +updateProfile.getStatus());

                    // Status 1 is the only accepted outcome; any other status shows the server's
                    // message and leaves the form open for another try.
                    if (updateProfile.getStatus() == 1) {

                        UpdateProfileResponse data = updateProfile.getData();
                        // The session's picture name is replaced only when the response carries
                        // one, so an update without an image keeps the old picture.
                        if (data.getProfilepic() != null) AppClass.userSession.setProfilePic(data.getProfilepic());

                        showToast(updateProfile.getMsg()); //show success message

                        saveProfileLocally();

                        finish();

                    }else{
                        showToast(updateProfile.getMsg());
                    }


                } else {
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getToken());
                    showToast("error");
                }


                binding.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<Result<UpdateProfileResponse>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
               binding.progressBar.setVisibility(View.GONE);
                // Network or conversion failures land here: the spinner is hidden and a fixed
                // message is shown.
                showToast("Unknown Server Error!");
            }
        });
    }


}

/*
 * Shows a user profile in one of three ways chosen by the view_type extra that createIntent
 * builds. These are the signed-in user's own profile from the session, a contact decoded from a
 * JSON extra, or a contact read from the local repository and then refreshed from the server. Each
 * path ends in showProfile, which fills the text views and loads the picture twice, plain and
 * blurred, trying the image cache before the network. The intent is re-read on every onResume.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ActivityViewProfileBinding;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.model.Result;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import timber.log.Timber;

public class ViewProfileActivity extends AppCompatActivity {
    private static final String TAG = ViewProfileActivity.class.getSimpleName();
    private Context context;
    private ActivityViewProfileBinding binding;
    private int viewType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the profile out of screenshots and the recent apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_profile);
        context = this;

        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate redraws the own profile from the session after
        // returning from the edit screen.
        loadProfileFromIntent();
    }

    private void setupBackButton(){
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The view argument becomes view_type and picks the branch in loadProfileFromIntent. extra is
     * read only for type 1, which also requires a user_id key, and userid is read only for type 2.
     */
    public static Intent createIntent(Context context, String userid, int view, String extra) {
        Intent i = new Intent(context, ViewProfileActivity.class);
        i.putExtra("user_id", userid);
        i.putExtra("view_type", view);
        i.putExtra("profile_extra", extra);
        return i;
    }

    // view type 0: own profile, 1: profile passed as JSON, 2: contact loaded by user id
    private void loadProfileFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or a view_type key nothing is shown, and an unknown view_type falls
        // through the switch the same way.
        if (bundle == null || !bundle.containsKey("view_type")) return;

        viewType = bundle.getInt("view_type");

        switch (viewType){
            case 0:
                showProfile(AppClass.userSession.getProfilePic(),
                        AppClass.userSession.getNickname(),
                        AppClass.userSession.getAge(),
                        AppClass.userSession.getGender(),
                        AppClass.userSession.getAboutMe());
                binding.btnEditProfile.setVisibility(View.VISIBLE);
                binding.btnEditProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, ProfileActivity.class));
                    }
                });
                break;
            case 1:
                String json, userid;
                // Both keys must be present, even though only profile_extra is used; Gson maps
                // that JSON onto a ChatContact.
                if (bundle.containsKey("user_id") && bundle.containsKey("profile_extra")){
                    json = bundle.getString("profile_extra");
                    if (json != null) {
                        Gson gson = new Gson();
                        ChatContact contact = gson.fromJson(json, ChatContact.class);
                        showContact(contact);
                    }
                }
                break;
            case 2:
                if (bundle.containsKey("user_id")){
                    userid = bundle.getString("user_id");
                    // The stored copy, which may be null, is shown at once. fetchProfile then
                    // replaces it with the server's version when one arrives.
                    ChatContact storedContact = ChatRepository.getInstance(context).getContact(userid);
                    showContact(storedContact);
                    fetchProfile(userid);
                }
                break;
        }
    }

    private void showContact(ChatContact contact){
        // A null contact leaves the views as they were.
        if (contact != null){
            showProfile(contact.getProfilepic(),
                    contact.getNickname(),
                    contact.getAge(),
                    contact.getGender(),
                    contact.getAboutme());
        }
    }

    private void showProfile(String profile, String nickname, int age, int gender, String aboutme){
        // With no picture name, neither image is loaded, but the text fields below are still set.
        if (profile != null){
            // The first request uses NetworkPolicy.OFFLINE, so a cached image appears without a
            // download. Only when that fails does onError repeat the load with network access
            // allowed.
            Picasso.with(context)
                    .load("http://chat-server.example:8000/profile/image/" + profile)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(600, 600)
                    .centerCrop()
                    .into(binding.ivProfile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load("http://chat-server.example:8000/profile/image/" + profile)
                                    .resize(600, 600)
                                    .centerCrop()
                                    .into(binding.ivProfile);
                        }
                    });
            loadBlurredImage(profile);
        }



        binding.tvNickname.setText(nickname);
        binding.tvAge.setText(String.valueOf(age));
        // Gender 1 shows the female icon, and any other value, including 0, shows the male icon.
        // Age is shown as a plain number, so 0 displays as "0".
        if (gender == 1){
            binding.ivGender.setImageResource(R.drawable.ic_female);
        }else {
            binding.ivGender.setImageResource(R.drawable.ic_male);
        }
        binding.tvAboutMe.setText(aboutme);
    }
    public void fetchProfile(final String userid) {
        Retrofit retrofit = NetworkClient.getRetrofit(context);
        ProfileApi apiService = retrofit.create(ProfileApi.class);
        Call<Result<ChatContact>> call = apiService.getProfile(userid);
        call.enqueue(new Callback<Result<ChatContact>>() {
            @Override
            public void onResponse(Call<Result<ChatContact>> call, Response<Result<ChatContact>> response) {
                // Only status 1 with non-null data is used. The contact is saved to the repository
                // first, so later type 2 openings start from this version, and is then shown.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Result<ChatContact> rs = response.body();
                    Timber.tag(TAG).d("status code is " + rs.getStatus());
                    if (rs.getStatus() == 1) {
                        ChatContact resp = rs.getData();
                        if (resp != null) {
                            ChatRepository.getInstance(context)
                                    .updateContact(userid, resp.getNickname(), resp.getProfilepic(), resp.getGender(), resp.getAge(), resp.getAboutme());
                            showContact(resp);
                        }
                    }
                } else {
                    // Errors here and in onFailure are only logged, leaving the stored contact on
                    // screen.
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getToken());
                }
            }

            @Override
            public void onFailure(Call<Result<ChatContact>> call, Throwable t) {
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
            }
        });
    }

    private void loadBlurredImage(final String profile){
        Picasso.with(context)
                .load("http://chat-server.example:8000/profile/image/" + profile)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(600, 600)
                .transform(new BlurTransformation(context, 25, 2))
                .centerInside()
                .into(binding.ivBlur, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load("http://chat-server.example:8000/profile/image/" + profile)
                                .resize(600, 600)
                                .transform(new BlurTransformation(context, 25, 2))
                                .centerInside()
                                .into(binding.ivBlur);
                    }
                });
    }

}

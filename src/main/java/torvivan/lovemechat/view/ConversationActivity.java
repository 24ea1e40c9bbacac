/*
 * Shows a one-to-one chat with a single peer: it reads the peer id and launch flags from the
 * intent, hosts the conversation fragment, and fills the toolbar with the peer's name, picture and
 * a status line. Socket events arriving through the SocketActivity hooks are forwarded to the
 * fragment, and outgoing messages and typing notices go back out through the inherited
 * sendMessage. Presence is requested once the socket is ready, then requested again 30 seconds
 * after each reply, while a typing notice shows "typing..." until a refresh 2 seconds later.
 * Report, block and relation actions are Retrofit calls that show the progress bar until each call
 * answers or fails.
 */
package torvivan.lovemechat.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.android.gms.ads.MobileAds;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import torvivan.lovemechat.R;
import torvivan.lovemechat.callback.JsonListener;
import torvivan.lovemechat.callback.StatusListener;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.BlockResponse;
import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.model.RelationResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.network.api.RelationApi;
import torvivan.lovemechat.network.api.ReportApi;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.view.chat.ConversationFragment;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Besides the SocketActivity hooks it implements JsonListener and StatusListener; the overrides
 * below are the entry points through which socket events and user actions reach this screen.
 */
public class ConversationActivity extends SocketActivity implements JsonListener, StatusListener {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Holds the ConversationFragment. Every forwarding method checks it for null and for its type
     * before casting.
     */
    private Fragment chatFragment;
    private FragmentManager fragmentManager;
    private Bundle extras;
    /**
     * Peer id from the "user_id" extra. It keys the read-status reset, presence and typing
     * requests, the typing filter, the contact lookups and every API call.
     */
    private String userId;
    private Context context;
    /**
     * Last raw presence timestamp from onPresenceReceived. It is null until the first reply, and
     * refreshPresence does nothing while it is null.
     */
    private String presence;
    /**
     * Created in setupFragment, so it stays null when onCreate finishes early for missing extras;
     * onPause checks for that.
     */
    private Handler handler;
    /**
     * True when the search flag is set in the intent. It chooses where contact details come from,
     * whether the contact is saved in saveContactOnce, and the mode passed to ViewProfileActivity.
     */
    private boolean fromProfile = false;
    /**
     * Lets saveContactOnce act only on its first call per activity instance.
     */
    private boolean firstLoad = true;
    /**
     * Filled only by the search path of loadContactInfo. The database branch uses a local variable
     * of the same name, so this field stays null there.
     */
    private ChatContact contact;
    /**
     * Raw profile JSON from the "user_profile" extra, handed on unchanged to ViewProfileActivity.
     */
    private String profileJson;
    @BindView(R.id.pb_loading)    ProgressBar pbLoading;

    /**
     * Codes passed to the inherited sendMessage, one for each outgoing kind: presence query,
     * typing notice and chat message.
     */
    private final static int MSG_GET_PRESENCE = 119;
    private final static int MSG_TYPING = 111;
    private final static int MSG_ONMESSAGE = 113;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_conversation);
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_chat_screen);
        ButterKnife.bind(this);
        context = this;

        extras = getIntent().getExtras();
        // Without extras there is no peer id. finish() does not return early, which is why the
        // rest of the setup sits in the else branch.
        if (extras == null) {
            Log.e(TAG, "Invalid Bundle");
            finish();
        }else{
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
            userId = extras.getString("user_id");
            // getBoolean yields false when the flag is absent, so a plain launch takes the
            // database path.
            if(extras.getBoolean(SearchControllerActivity.EXTRA_IS_FROM_SEARCH)){
                fromProfile = true;
            }
            setupToolbar();
            setToolbarTitle(extras.getString(SearchControllerActivity.EXTRA_DISPLAY_NAME));
            // The status starts empty until presence arrives. The search path overwrites it with
            // "online" in loadContactInfo.
            setStatus("");
            // setupToolbar must run before setToolbarTitle and setStatus, since both look up views
            // through the toolbar field.
            setupFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the intent that onCreate reads back. A null or empty display name is stored as
     * "Anonymous", so the title is never blank.
     */
    public static Intent createIntent(Context context, String action, String userId, String displayName, String userProfile, boolean isFromSearch) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_profile", userProfile);
        intent.putExtra(SearchControllerActivity.EXTRA_IS_FROM_SEARCH, isFromSearch);
        if(displayName==null || TextUtils.isEmpty(displayName)){
            intent.putExtra(SearchControllerActivity.EXTRA_DISPLAY_NAME, "Anonymous");
        }else{
            intent.putExtra(SearchControllerActivity.EXTRA_DISPLAY_NAME, displayName);
        }
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // clear the count for notification
        ChatRepository.getInstance(context).updateReadStatus(userId, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is null when onCreate bailed out early. Removing both runnables stops the
        // typing refresh and the 30-second presence polling while the screen is in the background.
        if(handler!=null){
            handler.removeCallbacks(presenceUpdater);
            handler.removeCallbacks(presenceRequester);
        }
    }

    /**
     * Re-renders the stored presence. onTypingReceived posts it 2 seconds after a typing notice so
     * the status goes back from "typing...".
     */
    Runnable presenceUpdater = new Runnable() {

        @Override
        public void run() {
            refreshPresence();
        }
    };

    /**
     * Asks for the peer's presence again. onPresenceReceived reschedules it 30 s after each reply.
     */
    Runnable presenceRequester = new Runnable() {
        @Override
        public void run() {
            sendMessage(MSG_GET_PRESENCE, userId);
        }
    };

    /**
     * The handler is created here, before anything can post to it. The commit is made only while
     * the activity is neither finishing nor destroyed, but loadContactInfo runs either way.
     */
    private void setupFragment(){
        handler = new Handler();
        fragmentManager = getSupportFragmentManager();
        chatFragment = ConversationFragment.newInstance(true, false, userId);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, chatFragment);
        if (!isFinishing() && !isActivityDestroyed()) {
            fragmentTransaction.commit();
        }
        loadContactInfo();

    }

    /**
     * Contact details come from one of three sources: the intent JSON when opened from search, the
     * local database, or the network. fetchContact calls back into this method after storing the
     * contact, so the second pass finds the database row.
     */
    private void loadContactInfo(){
        // load contact information from intent if it is present
        if(fromProfile){
            try {
                profileJson = extras.getString("user_profile");
                if(profileJson!=null){
                    // Malformed JSON throws here and is caught below, so the toolbar keeps the
                    // display name taken from the intent.
                    contact = (new Gson()).fromJson(profileJson, ChatContact.class);
                    setToolbarProfile(contact.getNickname(), contact.getProfilepic());
                    // The search path shows "online" at once, before any presence reply.
                    setStatus("online");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // load contact from db
            ChatContact contact = ChatRepository.getInstance(context).getContact(userId);
            if (contact != null) {
                setToolbarProfile(contact.getNickname(), contact.getProfilepic());
            } else {
                // load contact from network and set it in db
                fetchContact(userId);

            }
        }

    }

    /**
     * The request is asynchronous. On status 1 with data, the contact is written to the database
     * and loadContactInfo runs again, now through its database branch. Other statuses are ignored,
     * HTTP errors are only logged, and a network failure is only logged; nothing retries.
     */
    public void fetchContact(final String userId) {
        final Retrofit retrofit = NetworkClient.getRetrofit(context);
        retrofit.create(ProfileApi.class).getProfile(userId)
                .enqueue(new Callback<Result<ChatContact>>() {
                    @Override
                    public void onResponse(Call<Result<ChatContact >> call, Response<Result<ChatContact >> response) {

                        if (response != null && response.isSuccessful() && response.body() != null) {

                            Result<ChatContact> result = response.body();
                            Timber.tag(TAG).d("status code is " + result.getStatus());

                            if (result.getStatus() == 1) {
                                ChatContact contact = result.getData();

                                if (contact != null) {
                                    // The insert has to come before the reload, or loadContactInfo
                                    // would miss the database again and call fetchContact once
                                    // more.
                                    ChatRepository.getInstance(context).insertContact(userId, contact.getNickname(), contact.getProfilepic(), contact.getGender(), contact.getAge(), contact.getAboutme());
                                    loadContactInfo();
                                }
                            }

                        } else {
                            ApiError apiError = ErrorUtils.parseError(response, retrofit);
                            Timber.tag(TAG).d("error message " + apiError.getToken());
                        }

                    }

                    @Override
                    public void onFailure(Call<Result<ChatContact >> call, Throwable t) {
                        Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                    }
                });
    }


    /**
     * Asks for presence once. The reply arrives in onPresenceReceived, which starts the 30-second
     * cycle.
     */
    private void queryUserPresence() {
        Timber.tag(TAG).d(">>queryUserPresence()");
        sendMessage(MSG_GET_PRESENCE, userId);
    }

    // show name and profile picture, trying the offline cache first
    private void setToolbarProfile(String name, final String profilepic){
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        final ImageView iv = (ImageView) toolbar.findViewById(R.id.iv_profile);
        try {
            tvTitle.setText(name);
            // OFFLINE limits the first load to Picasso's caches. On a miss, onError repeats the
            // same request with the default policy, which may use the network. The placeholder
            // shows meanwhile, and both loads are resized to 250 by 250 and center-cropped.
            Picasso.with(context).load("http://app.example:8000/profile/image/" + profilepic)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(250,250)
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .into(iv, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // Fallback load without the offline restriction.
                            Picasso.with(context).load("http://app.example:8000/profile/image/"+ profilepic)
                            .resize(250,250)
                            .centerCrop()
                            .placeholder(R.drawable.ic_profile_placeholder)
                            .into(iv);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The built-in title is hidden because the name goes into the custom toolbar_title view. The
     * navigation arrow goes through onBackPressed, which also hides the keyboard.
     */
    private void setupToolbar(){
       toolbar = (Toolbar) findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tapping the toolbar opens the peer's profile through onProfileRequested.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProfileRequested();
            }
        });
    }

    public void setToolbarTitle(String title) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
    }


    /**
     * When the fragment reports block status 1, any status is replaced with an empty string, so a
     * blocked peer shows neither presence nor "typing...". If getBlockStatus throws, the error is
     * logged and the given status is shown.
     */
    public void setStatus(String status) {

        if(chatFragment!=null && chatFragment instanceof ConversationFragment) {
            try {
                if (((ConversationFragment) chatFragment).getBlockStatus() == 1) {
                    status = "";
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e,e.getMessage());
            }
        }

        ((TextView) toolbar.findViewById(R.id.tv_status)).setText(status);
        ((TextView) toolbar.findViewById(R.id.tv_status)).setSelected(true);

    }

    @Override
    public void onSocketReady() {

        queryUserPresence();
    }

    @Override
    public void onStateReceived(Object object) {

    }

    @Override
    protected void onChatMessageReceived(Object... objs) {
        super.onChatMessageReceived(objs);
        if(chatFragment!=null && chatFragment instanceof ConversationFragment) {
            ((ConversationFragment) chatFragment).onMessageReceived(objs[0].toString());
        }
        ChatRepository.getInstance(context).updateReadStatus(userId, 0);
        saveContactOnce();

    }

    @Override
    protected void onMissedMessages() {
        if(chatFragment!=null && chatFragment instanceof ConversationFragment) {
            ((ConversationFragment) chatFragment).refreshMessages();
        }
    }

    @Override
    public void onReceiptReceived(Object... objs) {
        if(chatFragment!=null && chatFragment instanceof ConversationFragment) {
            ((ConversationFragment)chatFragment).refreshMessagesSafely(objs[0].toString());
        }
    }

    @Override
    public void onTypingReceived(Object objs) {
        if(chatFragment!=null && chatFragment instanceof ConversationFragment) {
            if(objs.toString().equals(userId)) { // only for particular chat conversation
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatus("typing...");

                    }
                });
                handler.postDelayed(presenceUpdater, 2000);
            }
        }
    }

    // user presence message
    @Override
    public void onPresenceReceived(Object objs) {
        if(objs!=null) {
            try {
                presence = (String)objs;
                Timber.tag(TAG).d(" prenence :: " + presence);
                refreshPresence();
                handler.removeCallbacks(presenceRequester);
                handler.postDelayed(presenceRequester, 30000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the timestamp to a local Calendar. Within the online window the status is "online",
     * otherwise it is NetworkUtils' last-seen text.
     */
    private void refreshPresence(){
        if(presence!=null){

            Calendar lastSeen = NetworkUtils.toLocalCalendar(presence);
            if(isOnline(lastSeen)){
                setStatus("online");
            }else{
                String ago = NetworkUtils.formatLastSeen(presence);
                setStatus(ago);
            }
        }
    }

    // a last-seen time within 32 seconds of now counts as online
    private boolean isOnline(Calendar c){
        boolean isOnline = false;
        long now = Calendar.getInstance().getTimeInMillis();
        long then = c.getTimeInMillis();
        long diffInSeconds = Math.abs(now-then)/1000;
        if(diffInSeconds <= 32){
            isOnline = true;
        }

        return isOnline;

    }

    @Override
    public void onUnauthorized(Object objs) {

    }

    @Override
    public void onSocketDisconnected(Object objs) {

    }

    @Override
    public void onContactFetched() {

    }

    @Override
    public void onSendMessage(JSONObject message) {
        // The message is passed to sendMessage under MSG_ONMESSAGE. The contact is then saved
        // once.
        sendMessage(MSG_ONMESSAGE, message);
        saveContactOnce();
    }

    /**
     * firstLoad is cleared before the other checks, so a call with fromProfile false or contact
     * null still uses up the single chance.
     */
    private void saveContactOnce() {

        if (firstLoad) {
            firstLoad = false;

            // Only conversations opened from search with a parsed contact are stored here. The
            // database path already stores contacts in fetchContact.
            if (fromProfile) {
                try {
                    if (contact != null) {
                        ChatRepository.getInstance(context)
                                .insertContact(userId, contact.getNickname(), contact.getProfilepic(), contact.getGender(), contact.getAge(), contact.getAboutme());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTyping() {
        // Typing is passed to sendMessage as MSG_TYPING with the peer id.
        sendMessage(MSG_TYPING, userId);
    }

    @Override
    public void onNewChatRequested() {

    }

    @Override
    public void onReportRequested() {
        showReportDialog();
    }


    @Override
    public void onBlockStatusChanged(String userId, int status) {
        refreshPresence();
        blockUser(userId, status);
    }

    @Override
    public void onRelationChanged(String userId, int status) {
        sendRelation(userId, status);
    }

    @Override
    public void onProfileRequested() {

        if(fromProfile){
            startActivity(ViewProfileActivity.createIntent(context, userId, 1, profileJson));
        }else{
            startActivity(ViewProfileActivity.createIntent(context, userId, 2, null));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
        finish();
    }



    /**
     * Does nothing when no view has focus. Any failure while hiding is logged and ignored.
     */
    private void hideKeyboard(){

        View view = getCurrentFocus();
        if(view!=null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }catch (Exception e){
                Timber.tag(TAG).d(e);
            }
        }
    }

    /**
     * cancelable(false) and autoDismiss(false) keep the dialog open until Cancel, or Submit with
     * at least one reason. The checked boxes become a comma-joined list; for example, boxes 1 and
     * 5 give "abusive,spam".
     */
    private void showReportDialog(){

        new MaterialDialog.Builder(ConversationActivity.this)
                .title(R.string.txt_report_reason)
                .cancelable(false)
                .customView(R.layout.layout_report, true)
                .positiveText(R.string.txt_submit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                        View view = dialog.getCustomView();
                        List<String> selectedList = new ArrayList<String>();
                        CheckBox cb_1 = (CheckBox) view.findViewById(R.id.cb_op1);
                        if(cb_1.isChecked()){
                            selectedList.add("abusive");
                        }

                        CheckBox cb_2 = (CheckBox) view.findViewById(R.id.cb_op2);
                        if(cb_2.isChecked()){
                            selectedList.add("inappropriate");
                        }

                        CheckBox cb_3 = (CheckBox) view.findViewById(R.id.cb_op3);
                        if(cb_3.isChecked()){
                            selectedList.add("nudity");
                        }

                        CheckBox cb_4 = (CheckBox) view.findViewById(R.id.cb_op4);
                        if(cb_4.isChecked()){
                            selectedList.add("minor");
                        }

                        CheckBox cb_5 = (CheckBox) view.findViewById(R.id.cb_op5);
                        if(cb_5.isChecked()){
                            selectedList.add("spam");
                        }

                        CheckBox cb_6 = (CheckBox) view.findViewById(R.id.cb_op6);
                        if(cb_6.isChecked()){
                            selectedList.add("other");
                        }

                        // With nothing checked, only a toast shows and the dialog stays open.
                        if(selectedList.size()==0){
                            Toast.makeText(context, "Please select at least one option", Toast.LENGTH_SHORT).show();
                        }else {
                            String reasons = TextUtils.join(",", selectedList);
                            EditText et_Desc = (EditText) view.findViewById(R.id.et_desc);
                            String description = et_Desc.getText().toString();

                            // With no peer id the dialog closes without sending anything.
                            if(userId!=null){
                                reportUser(reasons, description);
                            }
                            dialog.dismiss();

                        }

                    }
                })
                .negativeText(R.string.txt_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .show();
    }


    /**
     * With no network a message dialog shows and nothing is sent, so the spinner never appears.
     * Otherwise the spinner shows until the call answers or fails. Status 1 shows a fixed toast,
     * other statuses show the server message, an HTTP error logs the parsed error and toasts
     * "error", and a failure only hides the spinner.
     */
    private void reportUser(String reasons, String description){
        if(!NetworkUtils.isNetworkAvailable(context)){
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);

        final Retrofit retrofit = NetworkClient.getRetrofit(context);
        retrofit.create(ReportApi.class).reportUser(userId, reasons, description)
                .enqueue(new Callback<Result<Object>>() {
                    @Override
                    public void onResponse(Call<Result<Object>> call, Response<Result<Object>> response) {

                        if (response != null && response.isSuccessful() && response.body() != null) {

                            Result<Object> result = response.body();
                            Timber.tag(TAG).d("status code is " + result.getStatus());

                            if (result.getStatus() == 1) {
                                showToast("Report sent successfully");



                            }else{
                                showToast(result.getMsg());
                            }

                        } else {
                            ApiError apiError = ErrorUtils.parseError(response, retrofit);
                            Timber.tag(TAG).d("error message " + apiError.getToken());
                            showToast("error");

                        }

                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<Result<Object>> call, Throwable t) {
                        Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                        pbLoading.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Follows the same network check, spinner and toast pattern as reportUser, using
     * RelationApi.addRelation. The response body is used only for its status and message.
     */
    private void sendRelation(String userId, int relation_status ){
        if(!NetworkUtils.isNetworkAvailable(context)){
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);

        final Retrofit retrofit = NetworkClient.getRetrofit(context);
        retrofit.create(RelationApi.class).addRelation(userId, relation_status)
                .enqueue(new Callback<Result<RelationResponse>>() {
                    @Override
                    public void onResponse(Call<Result<RelationResponse>> call, Response<Result<RelationResponse>> response) {

                        if (response != null && response.isSuccessful() && response.body() != null) {

                            Result<RelationResponse> result = response.body();
                            Timber.tag(TAG).d("status code is " + result.getStatus());

                            if (result.getStatus() == 1) {
                                showToast("Success");

                            }else{
                                showToast(result.getMsg());
                            }

                        } else {
                            ApiError apiError = ErrorUtils.parseError(response, retrofit);
                            Timber.tag(TAG).d("error message " + apiError.getToken());
                            showToast("error");
                        }

                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<Result<RelationResponse>> call, Throwable t) {
                        Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                        pbLoading.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Follows the same pattern with RelationApi.blockUser. No local state changes on success; the
     * shown block state comes from the fragment.
     */
    private void blockUser(String userId, int block ){
        if(!NetworkUtils.isNetworkAvailable(context)){
            NetworkUtils.showMessageDialog(context, getString(R.string.err_network));
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);

        final Retrofit retrofit = NetworkClient.getRetrofit(context);
        retrofit.create(RelationApi.class).blockUser(userId, block)
                .enqueue(new Callback<Result<BlockResponse>>() {
                    @Override
                    public void onResponse(Call<Result<BlockResponse>> call, Response<Result<BlockResponse>> response) {

                        if (response != null && response.isSuccessful() && response.body() != null) {

                            Result<BlockResponse> result = response.body();
                            Timber.tag(TAG).d("status code is " + result.getStatus());

                            if (result.getStatus() == 1) {
                                showToast("Success");

                            }else{
                                showToast(result.getMsg());
                            }

                        } else {
                            ApiError apiError = ErrorUtils.parseError(response, retrofit);
                            Timber.tag(TAG).d("error message " + apiError.getToken());
                            showToast("error");
                        }

                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<Result<BlockResponse>> call, Throwable t) {
                        Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                        pbLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Null messages, such as a missing server msg, are dropped instead of shown.
     */
    private void showToast(String msg){
        if(msg!=null){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }



}

/*
 * Runs the partner-search screen on top of SocketActivity's socket callbacks. onCreate sets the
 * chat background, initializes the ads SDK, sets up the toolbar and shows a SearchingFragment.
 * When the socket reports ready, the intent's "action" extra decides between sending a search
 * request and showing a ConversationFragment for a given user id. A "joined" state message opens
 * ConversationActivity with the partner's id and profile and closes this screen. Leaving by back
 * sends message 115 first.
 */
package torvivan.lovemechat.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import torvivan.lovemechat.R;
import torvivan.lovemechat.view.chat.ConversationFragment;
import torvivan.lovemechat.view.chat.SearchingFragment;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchControllerActivity extends SocketActivity {
    private static final String TAG = SearchControllerActivity.class.getSimpleName();
    public static String EXTRA_DISPLAY_NAME = "display_name";
    public static String EXTRA_IS_FROM_SEARCH = "is_from_search";

    /**
     * Passed unchanged to ConversationFragment.newInstance; when false, onCreate marks the window
     * secure, which blocks screenshots.
     */
    private boolean fromSearch = true;
    private Toolbar toolbar;
    private Handler handler;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private String partnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!fromSearch) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_home);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_chat_screen);

        MobileAds.initialize(getApplicationContext(),getString(R.string.ad_app_id));

        setupToolbar();
        setToolbarTitle(getString(R.string.app_name));
        initFragment();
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
                onBackPressed();
            }
        });
    }

    public void setToolbarTitle(String title) {
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(title);
    }

    private void initFragment(){
        setupToolbar();
        handler = new Handler();
        fragmentManager = getSupportFragmentManager();
        // The searching fragment fills the holder until onSocketReady either leaves it in place or
        // replaces it on the view path.
        fragment = new SearchingFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder,fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

       // Sends message 115 with an empty payload over the socket before the activity finishes.
       sendMessage(115,"");

        finish();
    }

    @Override
    public void onSocketReady() {
        Timber.tag(TAG).d("onReady Called");

        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing "action" key close the screen; an action other than search
        // or view is ignored and leaves the searching fragment showing.
        if (extras == null){
            Timber.tag(TAG).e("No Intent Found");
            finish();
        }else if (!extras.containsKey("action")){
            Timber.tag(TAG).e("No ACTION Found");
            finish();
        } else if (extras.getString("action").equalsIgnoreCase("search")){

            sendMessage(109,"");

        }else if (extras.getString("action").equalsIgnoreCase("view")){

            // The user id comes from the "user_id" extra, which is null when that key is absent.
            fragment = ConversationFragment.newInstance(true,fromSearch,extras.getString("user_id"));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left); //slide in from the right
            transaction.replace(R.id.fl_fragment_holder,fragment);

            // The commit is skipped when the socket becomes ready after the activity has started
            // closing, since committing a transaction then can throw.
            if (!isFinishing() && !isActivityDestroyed()) transaction.commit();

        }
    }

    @Override
    public void onStateReceived(Object data) {
        Timber.tag(TAG).d("status " + data.toString());
        try {
            // The payload is read as JSON text whose "status" field picks the branch; malformed
            // JSON or a missing status ends in the catch below and is only logged.
            JSONObject jsonObject = new JSONObject((String)data);
            final String status = jsonObject.getString("status");

            // State messages that arrive while the activity is closing or destroyed are dropped,
            // so no new activity is started from a dead screen.
            if (isFinishing()){
                Timber.tag(TAG).d("activity finishing, return");
                return;
            }

            if (isActivityDestroyed()) {
                return;
            }

            if (status.equals("connected")) {

            } else if (status.equals("joined")){
                // partnerId keeps its previous value when the message has no partnerid key.
                if (jsonObject.has("partnerid")) partnerId = jsonObject.getString("partnerid");

                if (jsonObject.has("profile")) Timber.tag(TAG).d("partner profile is: " + jsonObject.getString("profile"));

                Timber.tag(TAG).d("current partner is: " + partnerId);

                // getString("profile") throws when that key is absent, so a joined message without
                // a profile ends in the catch and nothing opens.
                startActivity(ConversationActivity.createIntent(this,"view",partnerId,null,jsonObject.getString("profile"),true));
                finish();

            }else if (status.equals("left")){

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMissedMessages() {

    }

    @Override
    public void onPresenceReceived(Object o) {

    }

    @Override
    public void onTypingReceived(Object o) {

    }

    @Override
    public void onUnauthorized(Object o) {

    }

    @Override
    public void onSocketDisconnected(Object o) {

    }

    @Override
    public void onContactFetched() {

    }

    @Override
    public void onReceiptReceived(Object... o) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Timber.tag(TAG).d("onResume Called");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

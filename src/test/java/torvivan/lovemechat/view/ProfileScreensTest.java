/*
 * Covers the profile screens against the stub server. It views one's own profile from the session,
 * and a partner first from the cached contact and then from the server's copy. It also covers
 * editing and saving, nickname validation, the email and password form's checks in order, and
 * securing the account so a password login works. setUp registers a fresh user with age 30 on the
 * server but puts age 25 and other values in the session, so a test can tell which source a screen
 * read. Network outcomes are polled with TestSupport.waitFor, while validation toasts are read
 * right after the click.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;


import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.UserSession;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.LoginUserResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private final UserSession session = AppClass.userSession;
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        stubserver.StubServer.ensureRunning();
        userId = "pro" + System.nanoTime();
        // The token from registration becomes the session token that the save and login steps
        // present to the server.
        session.setToken(register(userId, "Sam", 1));
        session.setUsername(userId);
        session.setNickname("Sam");
        session.setAge(25);
        session.setGender(1);
        session.setBio("likes tea");
        session.setProfileCompleted(true);
    }

    private static String register(String id, String nickname, int gender) throws Exception {
        return TestSupport.register(id, nickname, gender, 30);
    }

    private JsonObject serverUser() throws Exception {
        return TestSupport.serverUser(userId);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** ButterKnife's debouncing listener re-enables clicks through a main-looper post. */
    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int genderIcon(android.app.Activity a) {
        // Compares the drawable by the resource id it was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ownProfileShowsSessionValuesAndOpensEditing() {
        // A null user id with view type 0 opens the own profile, filled from the session values
        // set in setUp.
        Intent intent = ViewProfileActivity.createIntent(RuntimeEnvironment.getApplication(), null, 0, null);
        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        assertEquals("Sam", text(activity, R.id.tv_nickname));
        assertEquals("25", text(activity, R.id.tv_age));
        assertEquals("likes tea", text(activity, R.id.tv_about_me));
        // Gender 1 shows ic_female here and the label "Female" on the edit screen.
        assertEquals(R.drawable.ic_female, genderIcon(activity));

        click(activity.findViewById(R.id.btn_edit_profile));
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partnerProfileShowsCachedContactThenServerCopy() throws Exception {
        String partner = "par" + System.nanoTime();
        register(partner, "Zed", 0);
        // The cached contact disagrees with the server record ("Zed", gender 0, age 30), so each
        // assertion shows which copy is on screen.
        ChatRepository.getInstance(RuntimeEnvironment.getApplication()).insertContact(partner, "Old", null, 1, 22, "cached bio");

        Intent intent = ViewProfileActivity.createIntent(RuntimeEnvironment.getApplication(), partner, 2, null);
        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class, intent).create().start().resume().get();
        assertEquals("Old", text(activity, R.id.tv_nickname));
        assertEquals("cached bio", text(activity, R.id.tv_about_me));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_edit_profile).getVisibility());

        // The server copy replaces the cached values on screen and also overwrites the stored
        // contact checked below.
        assertTrue(TestSupport.waitFor(() -> "Zed".equals(text(activity, R.id.tv_nickname))));
        assertEquals("30", text(activity, R.id.tv_age));
        assertEquals(R.drawable.ic_male, genderIcon(activity));
        assertEquals("Zed", ChatRepository.getInstance(activity).getContact(partner).getNickname());
    }

    @Test
    public void editingSavesToServerAndSession() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Sam", text(activity, R.id.et_nickname));
        assertEquals("25", text(activity, R.id.tv_age));
        assertEquals(userId, text(activity, R.id.tv_user_id));
        assertEquals("Female", text(activity, R.id.tv_gender));

        // The surrounding spaces are trimmed on save, giving "Newbie".
        type(activity, R.id.et_nickname, "  Newbie ");
        ((DiscreteSeekBar) activity.findViewById(R.id.seek_bar_age)).setProgress(31);
        // The age label follows the seek bar at once, before anything is saved.
        assertEquals("31", text(activity, R.id.tv_age));
        type(activity, R.id.et_bio, "plays chess");
        click(activity.findViewById(R.id.btn_save));

        // The test waits for the activity to finish before checking session and server.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals("Newbie", session.getNickname());
        assertEquals(31, session.getAge());
        assertEquals("plays chess", session.getBio());
        JsonObject server = serverUser();
        assertEquals("Newbie", server.get("nickname").getAsString());
        assertEquals(31, server.get("age").getAsInt());
        // The server keeps the bio under "aboutme".
        assertEquals("plays chess", server.get("aboutme").getAsString());
    }

    @Test
    public void nicknameShorterThanThreeAfterTrimIsRejected() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // "ab " trims to two characters, below the minimum of three, although the raw text has
        // three.
        type(activity, R.id.et_nickname, "ab ");
        click(activity.findViewById(R.id.btn_save));
        assertEquals("Nickname must be at least 3 character long", ShadowToast.getTextOfLatestToast());
        // The pause gives a save request time to reach the server, had one been sent, before the
        // unchanged values are checked.
        Thread.sleep(300);
        assertFalse(activity.isFinishing());
        assertEquals("Sam", serverUser().get("nickname").getAsString());
        assertEquals("Sam", session.getNickname());
    }

    @Test
    public void emailAndPasswordAreCheckedInOrder() {
        SetUpEmailPasswordActivity activity = Robolectric.buildActivity(SetUpEmailPasswordActivity.class).setup().get();
        // Each step fixes the previous step's complaint, so the toasts reveal the order of checks.
        // First the email must be present and then valid; then the password must be present and
        // have at least six characters ("abcde" has five). Finally a confirmation is required, and
        // it must match exactly, where "abcdeF" differs only in case.
        String[][] steps = {
                {"", "", "", "please input Email ID"},
                {"sam@", "", "", "please input valid Email ID"},
                {"sam@mail.example", "", "", "please input password"},
                {"sam@mail.example", "abcde", "", "password length should be at least 6 character"},
                {"sam@mail.example", "abcdef", "", "please input re-type password"},
                {"sam@mail.example", "abcdef", "abcdeF", "Password do not match"},
        };
        for (String[] s : steps) {
            type(activity, R.id.et_email, s[0]);
            type(activity, R.id.et_password, s[1]);
            type(activity, R.id.et_confirm_password, s[2]);
            click(activity.findViewById(R.id.btn_submit));
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // Every step fails validation, so the form never finishes.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void securedAccountCanLogIn() throws Exception {
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        View warning = profile.get().findViewById(R.id.tv_secure_status);
        // The warning shows because the account has no email and password yet.
        assertEquals(View.VISIBLE, warning.getVisibility());
        click(warning);
        Intent next = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(SetUpEmailPasswordActivity.class.getName(), next.getComponent().getClassName());

        SetUpEmailPasswordActivity activity = Robolectric.buildActivity(SetUpEmailPasswordActivity.class, next).setup().get();
        type(activity, R.id.et_email, "sam@mail.example");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_confirm_password, "secret1");
        click(activity.findViewById(R.id.btn_submit));
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertTrue(session.isAccountSecure());
        assertEquals("sam@mail.example", serverUser().get("email").getAsString());
        // Pausing and resuming the profile screen must hide the warning once the account is
        // secure.
        profile.pause().resume();
        assertEquals(View.GONE, warning.getVisibility());

        AccountApi api = NetworkClient.getRetrofit(activity).create(AccountApi.class);
        // Login goes straight through AccountApi: status 1 with a non-empty token for the password
        // just set, status 0 for a wrong one.
        Response<Result<LoginUserResponse>> ok = api.login(userId, "secret1").execute();
        assertEquals(1, ok.body().getStatus());
        assertTrue(ok.body().getData().getToken().length() > 0);
        assertEquals(0, api.login(userId, "secret2").execute().body().getStatus());
    }
}

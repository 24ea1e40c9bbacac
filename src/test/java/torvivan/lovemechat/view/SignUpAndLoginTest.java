/*
 * Walks a user through the launcher, onboarding, username, age and gender, and photo-and-nickname
 * screens, then through login, all under Robolectric against the stub server. Each step checks
 * both the toast or label the screen shows and the value it stores in the shared UserSession, and
 * follows the next activity it starts. Registration runs through the image cropper, and NATIVE
 * graphics let real bitmaps be encoded and decoded, so the cropped file's size can be read back.
 * NetworkClient is reset before and after every test, so a backend switched by one test never
 * reaches another.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.UserSession;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.AccountApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpAndLoginTest {

    private final UserSession session = AppClass.userSession;

    @Before
    public void setUp() {
        stubserver.StubServer.ensureRunning();
        NetworkClient.reset();
    }

    @After
    public void tearDown() {
        NetworkClient.reset();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view is wired.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch;
        // a null result means nothing more was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String register(String id) throws Exception {
        // Registers with nickname "Nick " plus the id and returns the token.
        return TestSupport.register(id, "Nick " + id, 1, 25);
    }

    @Test
    public void launcherRoutesNewUserToOnboardingAndLoginAndLoggedInUserToDashboard() {
        // On a fresh start, login stays open but launches onboarding, whose pager holds three
        // pages.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(OnBoardingActivity.class.getName(), started(login));
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertEquals(3, ((ViewPager) onBoarding.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(login, R.id.tv_create_account);
        assertEquals(UserNameActivity.class.getName(), started(login));

        // A second login screen starts nothing, so onboarding is launched only once.
        assertNull(started(Robolectric.buildActivity(LoginActivity.class).setup().get()));

        // With a completed profile, login finishes at once and opens the dashboard instead.
        session.setProfileCompleted(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), started(login));
    }

    @Test
    public void userIdAvailabilityStates() throws Exception {
        // This id is registered first so that typing it later must report it as taken.
        String taken = "t" + System.nanoTime();
        register(taken);
        UserNameActivity a = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        EditText et = a.findViewById(R.id.et_username);
        // A long unique name is typed and replaced at once by "abc", leaving a lookup for the
        // first text in flight.
        et.setText("s" + System.nanoTime());
        et.setText("abc");
        // the answer for the longer text, edited away before it came, is dropped
        OkHttpClient http = (OkHttpClient) NetworkClient.getRetrofit(a).callFactory();
        assertTrue(TestSupport.waitFor(() -> http.dispatcher().runningCallsCount() == 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Username is too short. Must be at least 4 character long", text(a, R.id.tv_avail));
        // Next with no accepted name shows a toast and starts nothing.
        click(a, R.id.lay_next);
        assertEquals("Please pickup an Username.", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));

        et.setText(taken);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_avail).startsWith("Not available")));

        String free = "u" + System.nanoTime();
        // An available name lets Next store it in the session and open TellUsFirstActivity.
        et.setText(free);
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_avail).equals("Username is available!!")));
        click(a, R.id.lay_next);
        assertEquals(TellUsFirstActivity.class.getName(), started(a));
        assertEquals(free, session.getUsername());

        // A one-off server always answering 503 must make the label show the generic error;
        // stop(0) releases it at once, and tearDown restores the normal backend.
        HttpServer down = TestSupport.answering(503, "{\"message\":\"down\"}");
        try {
            TestSupport.useBackend("http://127.0.0.1:" + down.getAddress().getPort());
            et.setText("u" + System.nanoTime());
            assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_avail).equals("Unknown error occured")));
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void ageAndGenderAreStored() {
        TellUsFirstActivity a = Robolectric.buildActivity(TellUsFirstActivity.class).setup().get();
        // The age label starts at 21 and follows the bar: progress 30 reads back as 30, and the
        // same value is stored on Next.
        assertEquals("21", text(a, R.id.tv_age));
        ((SeekBar) a.findViewById(R.id.sb_age)).setProgress(30);
        assertEquals("30", text(a, R.id.tv_age));
        // Choosing female shows its check, hides the male one, and stores gender 1.
        click(a, R.id.lay_female);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_check_female).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_check_male).getVisibility());
        click(a, R.id.lay_next);
        assertEquals(1, session.getGender());
        assertEquals(30, session.getAge());
        assertEquals(TellUsSecondActivity.class.getName(), started(a));
    }

    @Test
    public void registerWithPhotoAndNicknameStoresTokenAndOpensDashboard() throws Exception {
        String id = "u" + System.nanoTime();
        session.setUsername(id);
        // A fixed ANDROID_ID and granted camera and storage permissions are set before the screen
        // opens, so picking a photo meets no permission prompt.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TellUsSecondActivity a = Robolectric.buildActivity(TellUsSecondActivity.class).setup().get();
        // Done without a photo is rejected with the profile-picture toast.
        click(a, R.id.lay_done);
        assertEquals("Profile picture is necessary to let others identify you", ShadowToast.getTextOfLatestToast());

        // The pick button starts the cropper for a result; the cropper built from that intent in
        // turn asks for content with ACTION_GET_CONTENT.
        click(a, R.id.fab_pick);
        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 300 by 200 PNG in the cache dir is returned as the picked content.
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper finishes with a 200 by 200 image, a square with the length of the shorter
        // side, and its result is handed back to the screen against the original request.
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        Uri uri = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(cropped).getUri();
        Bitmap square = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);

        ((EditText) a.findViewById(R.id.et_nickname)).setText(" ab ");
        // " ab " is four characters with its spaces yet is rejected, so the nickname's length is
        // counted after trimming to "ab".
        click(a, R.id.lay_done);
        assertEquals("Nickname must be atleast 3 character long", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_nickname)).setText("Alice");
        // A valid nickname registers, stores the token and nickname, logs in, and finishes into
        // the dashboard.
        click(a, R.id.lay_done);
        assertTrue(TestSupport.waitFor(() -> a.isFinishing()));
        assertEquals(DashboardActivity.class.getName(), started(a));
        assertNotNull(session.getToken());
        assertEquals("Alice", session.getNickname());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void loginWithWrongAndRightPassword() throws Exception {
        String id = "u" + System.nanoTime();
        // The registration token is put in the session so setupAccount runs as this user;
        // execute() makes the call synchronously, and the session is then cleared to log out.
        session.setToken(register(id));
        assertEquals(1, NetworkClient.getRetrofit(RuntimeEnvironment.getApplication()).create(AccountApi.class)
                .setupAccount(id + "@mail.example", "secret1").execute().body().getStatus());
        session.clearSession();

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Discards whatever the new login screen launched on start, so the later started() calls
        // see only what the login attempts open.
        shadowOf(a).getNextStartedActivity();
        ((EditText) a.findViewById(R.id.et_user_id)).setText(id);
        ((EditText) a.findViewById(R.id.et_password)).setText("wrong");
        // A wrong password shows the error toast, starts nothing and stays logged out.
        click(a, R.id.btn_login);
        assertTrue(TestSupport.waitFor(() -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started(a));
        assertFalse(session.isLoggedIn());

        ((EditText) a.findViewById(R.id.et_password)).setText("secret1");
        // The right password finishes into the dashboard and fills the session from the server:
        // user id, nickname, the registered age 25, and account secure.
        click(a, R.id.btn_login);
        assertTrue(TestSupport.waitFor(() -> a.isFinishing()));
        assertEquals(DashboardActivity.class.getName(), started(a));
        assertTrue(session.isLoggedIn());
        assertTrue(session.isAccountSecure());
        assertEquals(id, session.getUserId());
        assertEquals("Nick " + id, session.getNickname());
        assertEquals(25, session.getAge());
        assertNotNull(session.getToken());
    }
}

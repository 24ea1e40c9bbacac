// The start command (README): plays Android's part in Robolectric and no more. It starts the stand-in
// server, lets Robolectric create the Application from the manifest, launches the manifest's
// MAIN/LAUNCHER activity (following the activities it starts, as Android would), prints the visible
// texts of the screen on top and saves it as a PNG in the build folder (start.png).
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        stubserver.StubServer.ensureRunning();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        // Only the first matching activity is used.
        launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity top = null;
        Intent next = launch;
        StringBuilder chain = new StringBuilder();
        // At most ten screens are followed, and only the first activity each screen starts;
        // Android has no such cap.
        for (int i = 0; i < 10 && next != null && next.getComponent() != null; i++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            chain.append(chain.length() == 0 ? "" : " -> ").append(cls.getSimpleName());
            if (torvivan.lovemechat.view.SocketActivity.class.isAssignableFrom(cls)) bindSocketService(app);
            // Earlier activities are never paused or stopped here, unlike Android when a new
            // activity covers them.
            top = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            System.out.println("== screen: " + chain + " ==");
            if (printTexts(top.getWindow().getDecorView()) == 0) System.out.println("(no text on this screen)");
            next = shadowOf(top).getNextStartedActivity();
        }

        View decor = top.getWindow().getDecorView();
        File out = new File(buildDir(), "start.png");
        // A window that has no size yet is laid out at 320 by 470 pixels before drawing; on a
        // device the screen decides its size.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 320, h = decor.getHeight() > 0 ? decor.getHeight() : 470;
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath() + " ==");
    }

    /** Android creates a bound service on bindService; Robolectric doesn't, so the host does it here. */
    private static void bindSocketService(android.app.Application app) {
        Intent intent = new Intent(app, torvivan.lovemechat.service.SocketIOService.class);
        torvivan.lovemechat.service.SocketIOService service =
                Robolectric.buildService(torvivan.lovemechat.service.SocketIOService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /** Lets the screen's first network answers and posted work arrive (about two seconds). */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Prints the shown texts (an empty field's hint in brackets); returns how many. */
    private static int printTexts(View view) {
        int n = 0;
        if (!view.isShown()) return n;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence t = tv.getText().length() > 0 ? tv.getText()
                    : tv.getHint() != null && tv.getHint().length() > 0 ? "[" + tv.getHint() + "]" : null;
            if (t != null) {
                System.out.println(t);
                n++;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) n += printTexts(group.getChildAt(i));
        }
        return n;
    }

    /** The build folder holding test-classes (target/ for a plain mvn run). */
    private static File buildDir() throws Exception {
        java.net.URL u = StartApp.class.getClassLoader().getResource("stubhost/StartApp.class");
        if (u != null && "file".equals(u.getProtocol()))
            return new File(u.toURI()).getParentFile().getParentFile().getParentFile();
        return new File("target");
    }
}

/*
 * Drives the app from the test runner the way a device launch would. It starts the material
 * center's server on a copy of the test pictures, installs the phone's cameras, binds the
 * package's own services, then builds an intent from system properties and resolves it against the
 * manifest. The resolved activity is built and taken to resumed, and the main looper is drained.
 * Each TextureView with a listener is then handed a surface, two seconds of main-looper time pass,
 * and the visible view tree is printed. Services are bound before the activity is built so that
 * binds made during its setup find a binder.
 */
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. It builds the launcher activity that the manifest names
 * (or another entry chosen by a property), takes it through its lifecycle to resumed and
 * prints the screen: each shown view's class, id name and text.
 *
 * Properties: start.launcher=camera|gallery (the MAIN/LAUNCHER activity whose class name holds it),
 * start.activity=CLASS, start.action=ACTION, start.data=URI, start.type=MIME,
 * start.extras=key=value,key=value (string extras).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.lenovo.scg.camera.PhoneCamera.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the material center's server stand-in (stubs/java/stubs/server) on the test folder's pictures
        stubs.server.MaterialCenterServer.startOnCopy(new java.io.File("src/test/resources/materialcenter"));
        // the device: a back and a front camera (the host's part, as a phone has them)
        com.lenovo.scg.camera.PhoneCamera.install();
        bindOwnServices(context);
        Intent intent = intent();
        ResolveInfo target = resolve(context, intent);
        if (target == null) {
            throw new IllegalStateException("no activity in the manifest answers " + intent);
        }
        // Makes the intent explicit, so the activity that is built is exactly the entry that
        // resolve picked.
        intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
        System.out.println("== start: " + intent);
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the messages posted to the main thread during setup before the surfaces are handed
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        // the display hands each preview view its surface, and the screen runs a moment
        showSurfaces(controller.get().getWindow().getDecorView());
        // Advances the paused main-looper clock by two seconds, running every delayed post that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Activity activity = controller.get();
        // A finishing activity is still printed, marked as finishing.
        System.out.println("== screen of " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), 0);
    }

    /**
     * The system's part of bindService: each service of the package that hands out a binder is
     * created, and its binder goes to whoever binds it.
     */
    static void bindOwnServices(Context context) throws Exception {
        android.content.pm.PackageInfo pkg = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo info : pkg.services) {
            if (info.name.endsWith(".MonitorService")) continue; // started by its developer switch, never bound
            Class<?> cls = Class.forName(info.name);
            ComponentName name = new ComponentName(context, info.name);
            Intent bind = new Intent().setComponent(name);
            @SuppressWarnings("unchecked")
            android.app.Service service = Robolectric.buildService(
                    (Class<? extends android.app.Service>) cls, bind).create().get();
            // onBind gets the same intent that is registered below.
            android.os.IBinder binder = service.onBind(bind);
            // A service that returns no binder cannot be bound, so it is destroyed and left
            // unregistered.
            if (binder == null) {
                service.onDestroy();
                continue;
            }
            // The binder is registered by intent and by component name, so a bind made either way
            // reaches it.
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindService(name, binder);
        }
    }

    /**
     * Builds the launch intent from the start.* properties; with none set, it is MAIN with the
     * LAUNCHER category.
     */
    private static Intent intent() {
        String activity = System.getProperty("start.activity");
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        String type = System.getProperty("start.type");
        Intent intent = new Intent(action != null ? action : Intent.ACTION_MAIN);
        if (activity != null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        } else if (action == null) {
            // The launcher category is added only when neither a class nor an action was given.
            // For example, start.action=android.intent.action.VIEW alone gives a VIEW intent
            // without it.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Data and type are set in one call because setData alone would clear the type.
        if (data != null || type != null) {
            intent.setDataAndType(data != null ? Uri.parse(data) : null, type);
        }
        String extras = System.getProperty("start.extras");
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                // Splits on the first '=', so "a=b=c" gives key "a" with value "b=c". Each pair
                // must contain '='.
                int eq = pair.indexOf('=');
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /**
     * Returns the single match for an explicit intent. Otherwise it prefers a match whose class
     * name contains start.launcher, and it returns null when nothing matches.
     */
    private static ResolveInfo resolve(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (intent.getComponent() != null) {
            return pm.resolveActivity(intent, 0);
        }
        // setPackage limits the query to this app's own activities.
        Intent query = new Intent(intent).setPackage(context.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
        // The match is case-insensitive; with the default "camera", any activity whose class name
        // contains "camera" wins.
        String launcher = System.getProperty("start.launcher", "camera").toLowerCase();
        for (ResolveInfo info : found) {
            if (info.activityInfo.name.toLowerCase().contains(launcher)) {
                return info;
            }
        }
        // With no name match, the first match is used, in the package manager's order.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Walks the view tree depth first and gives each TextureView that has a listener a new
     * SurfaceTexture at the view's current size. A TextureView without a listener is passed over.
     */
    private static void showSurfaces(View view) {
        if (view instanceof android.view.TextureView) {
            android.view.TextureView texture = (android.view.TextureView) view;
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(
                        new android.graphics.SurfaceTexture(0), view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(View view, int depth) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so only what shows
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry, and the lookup then throws, so the raw
            // number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Only non-empty text is printed, in quotes after the class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}

// Stands in for the phone that runs GameActivity under Robolectric: its GPU (Gpu), the GL thread
// of the game's GLSurfaceView (frames drawn here, in real time), its 960x640 touch screen, back
// key and keyboard, and the other apps the game starts: the sign-in screen signs in, any other
// screen started for a result (the Play Store's purchase screen) is cancelled, a link opened with
// ACTION_VIEW is noted as "opened: <uri>".
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey101.base.GameActivity;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.module.DisplayModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public final class Device {
    public static final int WIDTH = 960, HEIGHT = 640;
    private static final float SCALE = WIDTH / DisplayModule.WORLD_WIDTH; // square world units
    private static final long FRAME_MS = 33;
    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private final GL10 gl10 = Gpu.gl10();
    private final StringBuilder opened = new StringBuilder();
    private ActivityController<GameActivity> controller;
    private AndroidGraphics graphics;
    private ShadowActivity.IntentSenderRequest answeredSender;
    private long androidTime = System.currentTimeMillis();
    private int logsShown;

    /** Switches the phone on and starts the game, as its launcher icon would. */
    public static Device launch() {
        ShadowLog.stream = null;
        TimeServer.start();
        Billing.install(RuntimeEnvironment.getApplication()); // the Play Store's billing service
        Device device = new Device();
        device.start();
        return device;
    }

    private void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        ShadowGLSurfaceView.reset(); // ends GLSurfaceView's own thread: this device is the GL thread
        graphics = (AndroidGraphics) controller.get().getGraphics();
        graphics.setGL20(Gpu.gl20());
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLConfig[] config = new EGLConfig[1];
        egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), new int[]{EGL10.EGL_NONE}, config, 1, new int[1]);
        onGlThread(() -> {
            graphics.onSurfaceCreated(gl10, config[0]);
            graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT); // runs the game's create()
        });
        idle();
    }

    public GameActivity activity() {
        return controller.get();
    }

    /** The scene on the screen, or null before the first. */
    public GdxScene scene() {
        ApplicationListener game = activity().getApplicationListener();
        return game instanceof Game ? (GdxScene) ((Game) game).getScreen() : null;
    }

    /**
     * One frame on the GL thread (posted runnables, input, render), then the Android main thread's
     * due work, paced at about 30 frames a second. An activity that finishes is taken down.
     */
    public void frame() {
        long start = System.currentTimeMillis();
        onGlThread(() -> graphics.onDrawFrame(gl10));
        idle();
        if (activity().isFinishing() && !activity().isDestroyed()) finish();
        sleep(FRAME_MS - (System.currentTimeMillis() - start));
    }

    public void frames(float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) frame();
    }

    /** Runs frames until the scene is of the given class, at most the given time; true if it is. */
    public boolean until(Class<? extends GdxScene> sceneClass, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!sceneClass.isInstance(scene()) && System.currentTimeMillis() < end) frame();
        return sceneClass.isInstance(scene());
    }

    /** A finger down and up at world coordinates (480 wide, origin bottom left). */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** The back key; one the game view does not take goes to the activity. */
    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) activity().onBackPressed();
        frame();
    }

    /** Text from the on-screen keyboard, into the focused text field. */
    public void type(String text) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        frame();
    }

    /** The network changed: the broadcast the system sends. */
    public void connectivity() {
        activity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        frame();
    }

    /** Finishes the activity and takes it down, drawing frames while libGDX waits for them. */
    public void finish() {
        if (!activity().isFinishing()) activity().finish();
        whileDrawing(() -> controller.pause().stop().destroy());
        idle();
    }

    /** The app is closed and started again as a new process would be: same files, new application state. */
    public void restart() {
        finish();
        frames(0.5f); // the old process winds down: its file writes end
        RuntimeEnvironment.getApplication().onCreate();
        start();
    }

    /**
     * The scene's class, then each visible actor that shows something, in drawing order, with its
     * world rectangle; the game's own groups (popups, menus, bars) by class, their actors indented.
     * Then a showing Android dialog, the links opened and the log lines since the last print.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        onGlThread(() -> {
            GdxScene scene = scene();
            out.append(scene == null ? "(no scene)" : scene.getClass().getSimpleName()).append('\n');
            if (scene != null && scene.getStage() != null) {
                for (Actor actor : scene.getStage().getActors()) print(actor, "  ", out);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(dialog.getClass().getSimpleName()).append(' ').append(shadowOf(dialog).getTitle()).append('\n');
        }
        out.append(opened);
        opened.setLength(0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem log = logs.get(logsShown);
            if (log.tag.equals("LifecycleMonitor") || log.tag.equals("OverlayConfig")) continue; // Robolectric's own
            // the level's letter: Log.VERBOSE is 2, Log.ASSERT 7
            out.append("log ").append("??VDIWEA".charAt(log.type)).append(' ')
                    .append(log.tag).append(": ").append(log.msg).append('\n');
        }
        return out.toString();
    }

    private static void print(Actor actor, String indent, StringBuilder out) {
        if (!actor.isVisible() || actor.getColor().a == 0) return;
        Vector2 a = actor.localToStageCoordinates(new Vector2(0, 0));
        Vector2 b = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
        String rect = String.format(" @ %d,%d %dx%d", Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.abs(b.x - a.x)), Math.round(Math.abs(b.y - a.y)));
        float worldWidth = actor.getStage().getViewport().getWorldWidth(), worldHeight = actor.getStage().getViewport().getWorldHeight();
        boolean onScreen = Math.max(a.x, b.x) > 0 && Math.max(a.y, b.y) > 0 && Math.min(a.x, b.x) < worldWidth && Math.min(a.y, b.y) < worldHeight;

        String shows = null;
        if (actor instanceof Label) shows = "Label \"" + ((Label) actor).getText() + "\"";
        else if (actor instanceof TextButton) shows = "TextButton \"" + ((TextButton) actor).getText() + "\"";
        else if (actor instanceof ImageButton) {
            Drawable image = ((ImageButton) actor).getImage().getDrawable();
            shows = "ImageButton " + name(image != null ? image : ((ImageButton) actor).getBackground());
        }
        else if (actor instanceof Image) shows = "Image " + name(((Image) actor).getDrawable());
        else if (actor instanceof TextField) shows = "TextField \"" + ((TextField) actor).getText() + "\"";
        else if (actor instanceof ProgressBar) shows = "ProgressBar " + Math.round(((ProgressBar) actor).getValue());
        else if (!(actor instanceof Group) && actor.getClass() != Actor.class) shows = name(actor.getClass());
        if (shows != null && onScreen) out.append(indent).append(shows.replace("\n", "\\n")).append(rect).append('\n');
        if (!(actor instanceof Group) || shows != null) return;

        Group group = (Group) actor;
        boolean named = actor instanceof Button || (actor.getClass().getName().startsWith("com.zalsabex.") && actor.getClass() != GdxGroup.class);
        StringBuilder children = new StringBuilder();
        for (Actor child : group.getChildren()) print(child, named ? indent + "  " : indent, children);
        if (named && (children.length() > 0 || (onScreen && actor instanceof Button))) {
            out.append(indent).append(name(actor.getClass()));
            if (actor instanceof Button) out.append(' ').append(name(((Button) actor).getBackground()));
            out.append(rect).append('\n');
        }
        out.append(children);
    }

    private static String name(Class<?> type) {
        return type.getName().substring(type.getName().lastIndexOf('.') + 1);
    }

    private static String name(Drawable drawable) {
        if (!(drawable instanceof TextureRegionDrawable)) return drawable == null ? "-" : name(drawable.getClass());
        TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
        if (region instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;
            return atlasRegion.index < 0 ? atlasRegion.name : atlasRegion.name + "#" + atlasRegion.index;
        }
        Texture texture = region.getTexture();
        String file = MGdx.asset == null ? null : MGdx.asset.manager.getAssetFileName(texture);
        if (file == null && MGdx.asset != null) file = MGdx.asset.skin.find(texture);
        return file != null ? file : texture.toString();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * SCALE, HEIGHT - y * SCALE, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main thread's work that is due, its clock kept with the real one, and answers started screens. */
    private void idle() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - androidTime)));
        androidTime = now;

        ShadowActivity activity = shadowOf(activity());
        for (ShadowActivity.IntentForResult started; (started = activity.getNextStartedActivityForResult()) != null; ) {
            boolean signIn = SIGN_IN.equals(started.intent.getAction());
            activity.callOnActivityResult(started.requestCode, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        }
        ShadowActivity.IntentSenderRequest sender = activity.getLastIntentSenderRequest();
        if (sender != null && sender != answeredSender) {
            answeredSender = sender;
            activity.callOnActivityResult(sender.requestCode, Activity.RESULT_CANCELED, null);
        }
        for (Intent started; (started = activity.getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) opened.append("opened: ").append(started.getData()).append('\n');
        }
    }

    /** While the main thread is in a call that waits for frames (pause, finish), the GL thread draws on its own. */
    private void whileDrawing(Runnable call) {
        AtomicBoolean drawing = new AtomicBoolean(true);
        Future<?> frames = glThread.submit(() -> {
            while (drawing.get()) {
                graphics.onDrawFrame(gl10);
                sleep(FRAME_MS);
            }
        });
        try {
            call.run();
        } finally {
            drawing.set(false);
            await(frames);
        }
    }

    private void onGlThread(Runnable work) {
        await(glThread.submit(work));
    }

    private static void await(Future<?> future) {
        try {
            future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            if (millis > 0) Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

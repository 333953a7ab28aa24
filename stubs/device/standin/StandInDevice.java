/*
 * The stand-in device: runs AndroidLauncher on Robolectric with StandInGL as its GPU, a thread in
 * place of the GL thread (one onSurfaceChanged, then onDrawFrame in real time) while the main
 * looper is idled, a touch screen, a charger and a speaker that names each clip it plays. It
 * prints toasts, started activities, played clips and, on screen(), the visible actors of the
 * stage that takes input and the system's screen brightness.
 */
package standin;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class StandInDevice<T extends AndroidApplication> {
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;
    private static final int CLIP_MS = 400;
    private static final long STEP_MS = 20;

    private final Class<T> activityClass;
    private final PrintStream out;
    private ActivityController<T> controller;
    private T activity;
    private AndroidGraphics graphics;
    private Thread glThread;
    private volatile boolean running;
    private volatile Throwable failure;
    private int toastsSeen;
    private boolean finishReported;
    private final List<String> played = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();

    public StandInDevice(Class<T> activityClass, PrintStream out) {
        this.activityClass = activityClass;
        this.out = out;
        ShadowLog.stream = out;
        // Every clip reports a length of 400 ms and no preparation delay, whatever the file, while
        // a real MediaPlayer takes its duration from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    public T start() {
        // as on a new install, writing system settings is not yet allowed
        setWriteSettingsMode(AppOpsManager.MODE_ERRORED);
        return launch();
    }

    /** The user closes the app and opens it again: its local files and what grant allowed stay. */
    public T restart() {
        stop();
        return launch();
    }

    private T launch() {
        toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        finishReported = false;
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(StandInGL.gl20());
        connectSpeaker();
        GL10 gl10 = StandInGL.gl10();
        running = true;
        glThread = new Thread(() -> {
            try {
                // Only onSurfaceChanged and onDrawFrame are called, whereas a real GLSurfaceView
                // calls the renderer's onSurfaceCreated first and paces frames by the display, not
                // by a 10 ms sleep.
                graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
                while (running) {
                    graphics.onDrawFrame(gl10);
                    Thread.sleep(10);
                }
            } catch (Throwable e) {
                failure = e;
                e.printStackTrace(out);
            }
        }, "GLThread stand-in");
        glThread.start();
        return activity;
    }

    public T getActivity() {
        return activity;
    }

    /** Waits in real time while the main looper runs, its clock moving with it. */
    public void waitFor(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            step();
        } while (System.nanoTime() < end);
    }

    private void step() {
        if (failure != null) throw new AssertionError("the GL thread failed", failure);
        long before = System.nanoTime();
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(System.nanoTime() - before, TimeUnit.NANOSECONDS);
        report();
    }

    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.println("activity started: " + intent.getAction() + " " + intent.getDataString());
            started.add(intent);
        }
        if (activity.isFinishing() && !finishReported) {
            finishReported = true;
            out.println("activity finishing");
        }
    }

    /** A tap at screen pixels, y down. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitFor(0.1);
        touch(MotionEvent.ACTION_UP, x, y);
        waitFor(0.4);  // the menus' fades take 0.2 s
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        waitFor(0.1);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            waitFor(0.05);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitFor(0.2);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void pause() {
        controller.pause();
        report();
    }

    public void resume() {
        controller.resume();
        connectSpeaker();
        report();
    }

    public void charger(boolean in) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Only the plug state is sent, whereas the system's own battery broadcast also carries
        // level, scale and status, so a receiver reading those gets its default value.
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, in ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        waitFor(0.1);
        out.println("screen kept on: " + isScreenKeptOn());
    }

    /** The user allows the app to write system settings, as on the permission screen. */
    public void grantWriteSettings() {
        setWriteSettingsMode(AppOpsManager.MODE_ALLOWED);
    }

    private static void setWriteSettingsMode(int mode) {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    public boolean isScreenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    public void stop() {
        if (!activity.isFinishing()) controller.pause();
        running = false;
        try {
            glThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        controller.stop().destroy();
        report();
    }

    /** Runs on the GL thread, between two frames, and gives its result. */
    public <R> R onGLThread(Callable<R> callable) {
        FutureTask<R> task = new FutureTask<>(callable);
        Gdx.app.postRunnable(task);
        while (!task.isDone()) step();
        try {
            return task.get(0, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The name of the shown libGDX screen and the visible actors of the stage that takes input. */
    public List<String> screen() {
        List<String> lines = onGLThread(() -> {
            List<String> list = new ArrayList<>();
            Object listener = Gdx.app.getApplicationListener();
            if (listener instanceof Game && ((Game) listener).getScreen() != null)
                list.add("screen: " + ((Game) listener).getScreen().getClass().getSimpleName());
            Stage stage = inputStage(Gdx.input.getInputProcessor());
            if (stage != null) listActors(stage.getRoot(), list);
            return list;
        });
        lines.add("brightness: " + Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1));
        for (String line : lines) out.println(line);
        return lines;
    }

    private static Stage inputStage(InputProcessor processor) {
        if (processor instanceof Stage) return (Stage) processor;
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor child : ((InputMultiplexer) processor).getProcessors()) {
                Stage stage = inputStage(child);
                if (stage != null) return stage;
            }
        }
        return null;
    }

    private static void listActors(Group group, List<String> list) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            Vector2 xy = actor.localToStageCoordinates(new Vector2(0, 0));
            String name = actor.getName() != null ? actor.getName() : actor.getClass().getSimpleName();
            String checked = actor instanceof Button ? " checked=" + ((Button) actor).isChecked() : "";
            list.add(String.format(Locale.US, "%s x=%.0f y=%.0f w=%.0f h=%.0f rotation=%.1f%s", name, xy.x, xy.y,
                    actor.getWidth(), actor.getHeight(), actor.getRotation(), checked));
            if (actor instanceof Group && !(actor instanceof Button)) listActors((Group) actor, list);
        }
    }

    /** The activities started since the last call. */
    public List<Intent> started() {
        List<Intent> list = new ArrayList<>(started);
        started.clear();
        return list;
    }

    /** The clips played since the last call, by asset path. */
    public List<String> played() {
        synchronized (played) {
            List<String> list = new ArrayList<>(played);
            played.clear();
            return list;
        }
    }

    // the speaker: each Music that the app plays is named in the output
    private void connectSpeaker() {
        Audio audio = activity.getAudio();
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class},
                (proxy, method, args) -> {
                    Object result = method.invoke(audio, args);
                    if (!method.getName().equals("newMusic")) return result;
                    String path = ((FileHandle) args[0]).path();
                    return Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class},
                            (musicProxy, musicMethod, musicArgs) -> {
                                if (musicMethod.getName().equals("play")) {
                                    out.println("sound: " + path);
                                    synchronized (played) {
                                        played.add(path);
                                    }
                                }
                                return musicMethod.invoke(result, musicArgs);
                            });
                });
    }
}

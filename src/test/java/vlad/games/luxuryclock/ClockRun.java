/*
 * Base class for the app's tests: it starts AndroidLauncher before each test and stops it after.
 * Its helpers touch game objects through gl on the GL thread, turn actor positions into screen
 * taps and drags, read logs and local files, and reach private members by reflection. Subclasses
 * override beforeStart to prepare files before launch, and call waitForClock whenever the app
 * should be back on its clock screen.
 */
package vlad.games.luxuryclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import standin.StandInDevice;

import static org.junit.Assert.assertSame;

/**
 * Starts AndroidLauncher on the stand-in device before each test and waits for the clock screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClockRun {
    protected StandInDevice<AndroidLauncher> device;

    @Before
    public void startApp() {
        // Runs before the device exists, so files written here are present when the app first
        // reads them.
        beforeStart();
        device = new StandInDevice<>(AndroidLauncher.class, System.out);
        device.start();
        waitForClock();
    }

    // files the app finds at its start
    protected void beforeStart() {
    }

    @After
    public void stopApp() {
        // Skipped when no activity is left, so stop is not called on an app that is already gone.
        if (device.getActivity() != null) device.stop();
    }

    protected void waitForClock() {
        // Polls up to 100 times at 0.1 seconds, about 10 seconds in all, then the assert fails if
        // the clock never became the screen.
        for (int i = 0; i < 100 && gl(() -> game().getScreen() != clock()); i++) device.waitFor(0.1);
        assertSame(clock(), gl(() -> game().getScreen()));
        // The extra half second lets the clock's showing run before the test goes on.
        device.waitFor(0.5);
    }

    /**
     * Game and scene2d objects are read on the GL thread; the value comes back to the test thread.
     */
    protected <R> R gl(Callable<R> callable) {
        return device.onGLThread(callable);
    }

    /**
     * A Runnable is wrapped as a Callable that returns null, to reuse the same path.
     */
    protected void gl(Runnable runnable) {
        device.onGLThread(() -> {
            runnable.run();
            return null;
        });
    }

    protected static LuxuryClockGame game() {
        // Gdx.app is the running application; its listener is the game the launcher passed to
        // initialize.
        return (LuxuryClockGame) Gdx.app.getApplicationListener();
    }

    protected static LuxuryClock clock() {
        return game().scrLuxuryClock;
    }

    protected static ClockPlaces places() {
        return clock().getClockPlaces();
    }

    protected static ClockCfg cfg() {
        return game().getClockCfg();
    }

    protected static ClockPlaces.Places place() {
        return places().getCurrentPlace();
    }

    // a tap in the middle of the named actor
    protected void tap(String name) {
        // Converts the actor's centre from local to stage coordinates, then to screen pixels. If
        // no actor has the name, findActor gives null and this throws.
        Vector2 xy = gl(() -> {
            Stage stage = clock().getStageMain();
            Actor actor = stage.getRoot().findActor(name);
            return stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                    new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        });
        device.tap(xy.x, xy.y);
    }

    // drags the knob of the ClockPlaces slider of that name to that part of its height
    protected void dragSlider(String name, float part) {
        // Vertical sliders are assumed: the drag keeps to the slider's centre line and moves along
        // its height.
        Vector2[] ends = gl(() -> {
            Stage stage = clock().getStageMain();
            Slider slider = (Slider) field(places(), name);
            // The knob's fraction comes from the slider value, capped at 0.98 so the press starts
            // inside the slider. For example, a value at its maximum gives 1.0, which is pressed
            // at 0.98 of the height.
            float knob = Math.min(0.98f,
                    (slider.getValue() - slider.getMinValue()) / (slider.getMaxValue() - slider.getMinValue()));
            Vector2 from = slider.localToStageCoordinates(new Vector2(slider.getWidth() / 2, slider.getHeight() * knob));
            // part is not limited: -0.2 targets a point below the slider, which pins the knob at
            // its minimum.
            Vector2 to = slider.localToStageCoordinates(new Vector2(slider.getWidth() / 2, slider.getHeight() * part));
            return new Vector2[] {stage.stageToScreenCoordinates(from), stage.stageToScreenCoordinates(to)};
        });
        device.drag(ends[0].x, ends[0].y, ends[1].x, ends[1].y);
    }

    // a tap on the clock, right of the menus
    protected void tapClock() {
        // Fixed screen pixels, so this depends on the device's screen size.
        device.tap(1200, 500);
    }

    protected static List<String> logs(String tag) {
        // ShadowLog holds the messages logged under the tag; only the message texts are kept.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static String localFile(String name) {
        // Null when the file is missing, so callers can assert on its absence.
        return Gdx.files.local(name).exists() ? Gdx.files.local(name).readString() : null;
    }

    protected static void writeLocalFile(String name, String text) {
        try {
            // Written into the app's files directory, which backs libGDX local files on Android.
            Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(),
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An I/O failure fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    protected static Object field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass is not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    protected static void setField(Object object, String name, Object value) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    protected static Object call(Object object, String name, Object... args) throws ReflectiveOperationException {
        // Matches by name and argument count only, and takes the first match in getDeclaredMethods
        // order; invoke unboxes wrapped primitive arguments.
        for (Method method : object.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(object, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

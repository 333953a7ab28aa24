/*
 * Checks the spoken time. The voice menu's sliders set the interval and the volume, which reaches
 * both language voices. The English switch chooses between the English and Russian clip folders.
 * SoundVoice.play builds a clip sequence from hours, minutes and seconds, choosing each unit
 * word's form by its number. spoken collects clips as they are played over time, and speaking
 * calls the controller's doPlayVoice for a series of times to see which of them speak.
 */
package vlad.games.luxuryclock;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VoiceTest extends ClockRun {
    private SoundVoice voice(String name) throws Exception {
        // One of the controller's SoundVoice fields, sndEnglish or sndRussian, got by name.
        return (SoundVoice) field(clock().getClockController(), name);
    }

    // the clips played, each after the one before has completed
    private List<String> spoken(int count) {
        List<String> clips = new ArrayList<>();
        // Polls in 0.1 s steps for up to 6 s until the count is reached. It then waits 0.5 s more,
        // so an extra clip beyond the expected ones is caught and fails the comparison.
        for (int i = 0; i < 60 && clips.size() < count; i++) {
            device.waitFor(0.1);
            clips.addAll(device.played());
        }
        device.waitFor(0.5);
        clips.addAll(device.played());
        return clips;
    }

    private static List<String> clips(String language, String... names) {
        // Builds the expected paths; for example, eng and 8 give sounds/eng/8.ogg.
        List<String> list = new ArrayList<>();
        for (String name : names) list.add("sounds/" + language + "/" + name + ".ogg");
        return list;
    }

    @Test
    public void theTimeIsSpokenAtTheChosenIntervalInTheChosenLanguage() throws Exception {
        tapClock();
        tap("btnVoice");
        assertEquals(ClockPlaces.Places.VOICE_MENU, place());
        assertEquals("Every minute", ShadowToast.getTextOfLatestToast());
        // A drag past the slider's end gives 6, the every-hour setting.
        dragSlider("slVoice", 1.1f);
        assertEquals(6, cfg().getVoice(), 0);
        assertEquals("Every hour", ShadowToast.getTextOfLatestToast());
        dragSlider("slVolume", 0.5f);
        assertEquals(0.5f, cfg().getVolume(), 0.05f);
        // The volume is passed to both voices, not only to the current language.
        assertEquals(cfg().getVolume(), (float) field(voice("sndEnglish"), "volume"), 0);
        assertEquals(cfg().getVolume(), (float) field(voice("sndRussian"), "volume"), 0);

        gl(() -> {  // even when the clock has just spoken this hour itself
            setField(clock().getClockController(), "doneVoiceTime", false);
            device.played();
            return call(clock().getClockController(), "doPlayVoice", 8, 0, 20);
        });
        // 8:00 in English is the hour and its word form, with no minutes.
        assertEquals(clips("eng", "8", "hour_2"), spoken(2));

        device.tap(1000, 500);
        // The first tap goes back to the settings menu. With English off, playVoice uses the
        // Russian clips, where 8 takes hour_5 and 40 takes minute_5.
        tap("btnEnglish");
        assertEquals("English off", ShadowToast.getTextOfLatestToast());
        gl(() -> call(clock().getClockController(), "playVoice", 8, 40));
        assertEquals(clips("rus", "8", "hour_5", "40", "minute_5"), spoken(4));

        tap("btnSound");
        assertEquals("Voice off", ShadowToast.getTextOfLatestToast());
        gl(() -> call(clock().getClockController(), "playVoice", 8, 40));
        // With the voice off nothing plays at all, even after the extra wait.
        assertEquals(List.of(), spoken(0));
        tap("btnSound");
        assertEquals("Voice on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChainSpeaksDigitsAndTheWordFormsOfTheirLimits() throws Exception {
        gl(() -> {  // the clock itself stays silent, and a chain it began at the start stops
            cfg().setSound(false);
            voice("sndEnglish").dispose();
            voice("sndRussian").dispose();
            return null;
        });
        // Numbers past 20 are split into tens and ones, so 47 is 40 then 7. Some hours use an _h
        // clip, such as 21 in Russian ending in 1_h, Russian 2 and English 1. The form of each
        // unit word depends on its number; for example, Russian 5 takes hour_5 and 2 takes hour_2.
        // Seconds have no unit word. With the last flag false, zero hours are left out, and so are
        // zero minutes when only seconds remain.
        String[][] cases = {
                // language, hours, minutes, seconds, hours when 0, clips
                {"sndRussian", "21", "0", "0", "true", "rus", "20 1_h hour_1"},
                {"sndRussian", "5", "32", "0", "true", "rus", "5 hour_5 30 2 minute_2"},
                {"sndRussian", "2", "1", "0", "true", "rus", "2_h hour_2 1 minute_1"},
                {"sndEnglish", "12", "5", "0", "true", "eng", "12 hour_2 5 minute_2"},
                {"sndEnglish", "0", "2", "0", "true", "eng", "0 hour_1 2 minute_2"},
                {"sndEnglish", "1", "0", "30", "false", "eng", "1_h hour_1 0 minute_1 30"},
                {"sndEnglish", "0", "47", "13", "false", "eng", "40 7 minute_2 13"},
                {"sndEnglish", "0", "0", "45", "false", "eng", "45"},
                {"sndEnglish", "0", "0", "47", "false", "eng", "40 7"},
        };
        for (String[] c : cases) {
            device.played();
            gl(() -> {
                voice(c[0]).play(Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3]),
                        Boolean.parseBoolean(c[4]));
                return null;
            });
            // Each case discards earlier clips first and waits for exactly as many clips as it
            // lists.
            String[] names = c[6].split(" ");
            assertEquals(Arrays.toString(c), clips(c[5], names), spoken(names.length));
        }

        // listed names whose files are absent (21, hour_9) and a ones digit with no name (7) are skipped
        device.played();
        gl(() -> new SoundVoice("eng", new String[] {"0", "21", "40"}, new String[] {"hour_1", "hour_9"},
                new String[] {"minute_1", "minute_2"}, new int[] {0, 2}, new int[] {0, 2}).play(21, 47, 0, true));
        assertEquals(clips("eng", "40", "minute_2"), spoken(2));
    }

    // for each time, whether doPlayVoice speaks: all on the GL thread, between two ticks of the clock
    private String speaking(int voice, int[]... times) {
        // Sets the interval, then for each time discards earlier clips, calls doPlayVoice once,
        // and records S if anything played or - if not. The English voice is disposed before the
        // next time.
        return gl(() -> {
            cfg().setVoice(voice);
            StringBuilder result = new StringBuilder();
            for (int[] time : times) {
                device.played();
                call(clock().getClockController(), "doPlayVoice", time[0], time[1], time[2]);
                result.append(device.played().isEmpty() ? '-' : 'S');
                voice("sndEnglish").dispose();
            }
            return result.toString();
        });
    }

    @Test
    public void theVoiceSpeaksOncePerMatchingInterval() {
        // every 10 minutes
        assertEquals("-S--S", speaking(2, new int[] {3, 21, 0}, new int[] {3, 20, 5}, new int[] {3, 20, 6},
                new int[] {3, 31, 0}, new int[] {3, 40, 59}));
        // every minute, in its first ten seconds
        assertEquals("-S--S", speaking(0, new int[] {3, 21, 11}, new int[] {3, 22, 10}, new int[] {3, 22, 0},
                new int[] {3, 22, 11}, new int[] {3, 23, 0}));
        // every hour
        assertEquals("--S", speaking(6, new int[] {4, 59, 0}, new int[] {4, 30, 0}, new int[] {5, 0, 30}));
        // With sound off, even a new hour such as 6:00:00 stays silent.
        gl(() -> cfg().setSound(false));
        assertEquals("--", speaking(6, new int[] {5, 1, 0}, new int[] {6, 0, 0}));
    }
}

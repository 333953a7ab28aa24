/*
 * The start: runs AndroidLauncher on the stand-in device and carries out the commands of the file
 * named by -Dcommands, or of standard input, one a line:
 * tap X Y, drag X1 Y1 X2 Y2, wait SECONDS, screen, pause, resume, charger in|out, stop, grant,
 * the user's leave to write system settings, and restart, the app closed and opened again.
 * Coordinates are screen pixels of the 1920x1080 screen, y down; '#' starts a comment.
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import vlad.games.luxuryclock.AndroidLauncher;

@RunWith(RobolectricTestRunner.class)
public class StartDevice {
    @Test
    public void run() throws IOException {
        String commands = System.getProperty("commands", "");
        StandInDevice<AndroidLauncher> device = new StandInDevice<>(AndroidLauncher.class, System.out);
        device.start();
        boolean stopped = false;
        try (BufferedReader in = new BufferedReader(commands.isEmpty() || commands.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(commands))) {
            String line;
            while (!stopped && (line = in.readLine()) != null) {
                line = line.replaceAll("#.*", "").trim();
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                String[] w = line.split("\\s+");
                switch (w[0]) {
                    case "tap": device.tap(f(w[1]), f(w[2])); break;
                    case "drag": device.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                    case "wait": device.waitFor(f(w[1])); break;
                    case "screen": device.screen(); break;
                    case "pause": device.pause(); break;
                    case "resume": device.resume(); break;
                    case "charger": device.charger(w[1].equals("in")); break;
                    case "grant": device.grantWriteSettings(); break;
                    case "restart": device.restart(); break;
                    case "stop": stopped = true; break;
                    default: System.out.println("unknown command: " + w[0]);
                }
            }
        }
        device.stop();
    }

    private static float f(String word) {
        return Float.parseFloat(word);
    }
}

// The start (not a test; surefire runs it only when named: -Dtest=Start): Robolectric creates
// GameApplication and GameActivity from the manifest and the device runs them until the home screen
// is up, which is printed. Then the script named by the system property "script", if any, is played,
// one action a line, the screen printed after each:
//   tap X Y | drag X1 Y1 X2 Y2 (world coordinates, 480 wide, origin bottom left) | back | type TEXT
//   wait S | screen | restart | connectivity        (lines starting with # are skipped)
package device;

import com.zalsabex.okey101.game.ui.home.HomeScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = Device.launch();
        boolean home = device.until(HomeScene.class, 60);
        device.frames(2);
        System.out.print(device.screen());
        if (!home) throw new AssertionError("the home screen did not come up");

        String script = System.getProperty("script", "");
        if (script.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(script))) {
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) continue;
            System.out.println("\n> " + line.trim());
            switch (word[0]) {
                case "tap":
                    device.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    break;
                case "drag":
                    device.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
                    break;
                case "back":
                    device.back();
                    break;
                case "type":
                    device.type(line.trim().substring(4).trim());
                    break;
                case "wait":
                    device.frames(Float.parseFloat(word[1]));
                    break;
                case "screen":
                    break;
                case "restart":
                    device.restart();
                    device.until(HomeScene.class, 60);
                    break;
                case "connectivity":
                    device.connectivity();
                    break;
                default:
                    throw new IllegalArgumentException("unknown action: " + line);
            }
            if (!word[0].equals("wait") && !word[0].equals("screen")) device.frames(1); // let it settle
            System.out.print(device.screen());
        }
    }
}

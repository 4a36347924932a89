/*
 * Runs a script against a PluginHost that prints each report on its own line to standard output.
 * Each script line is echoed with a "> " prefix, so the reports it causes follow it in the log.
 */
package app.selrivio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start: the app runs under Robolectric as on a phone, NativeBridgePlugin attached
 * to an engine and a host activity (PluginHost), and the script named by -Dscript=FILE plays Dart
 * and the user, a command a line:
 * call METHOD [JSON] | tap TEXT | back | shot FILE | wait MS | sim OPERATOR NUMBER |
 * network wifi|mobile|none | file PATH TEXT | browser PACKAGE LABEL |
 * trade TOKEN FUNCCODE [PREPAY]   (# starts a comment)
 * Run: mvn -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dscript=examples/start.script
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        PluginHost host = new PluginHost(System.out::println);
        // Without -Dscript the default script path is read. An exception from any line ends the
        // test there, and the rest of the script is skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/start.script")))) {
            System.out.println("> " + line);
            host.run(line);
        }
    }
}

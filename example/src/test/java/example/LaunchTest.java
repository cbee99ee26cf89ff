/*
 * Launches the game in a separate headless JVM on the stubs, both mods' jars and the example's
 * classes, with a temporary game directory. The test writes input commands, closes the input and
 * reads all output, with errors merged in. It then cuts that output into three frames at the
 * "frame N" markers and checks the drawn lines of each frame and the saved HUD config.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in launch with both mods' jars and the example, fed input lines. */
class LaunchTest {
    @Test
    void theLaunchRunsBothModsAndTheExampleAndPrintsFrames(@TempDir Path game) throws Exception {
        // These relative paths resolve against this JVM's working directory, so the test must run
        // from the example module after the other modules are built.
        String classPath = String.join(File.pathSeparator, "../stubs/target/stubs-1.0.0.jar", "../stubs/target/lib/*",
                "../001_lqglass/target/lqglass-1.0.0.jar", "../002_loader/target/auroraloader-1.0.0.jar", "target/classes");
        Process launch = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", classPath, "net.fabricmc.loader.impl.launch.knot.KnotClient",
                "--gameDir", game.toString()).redirectErrorStream(true).start();
        // Three frames in all: a click at 640, 215 comes after the first, and key 256, the Esc the
        // last checks expect, comes after the second.
        launch.getOutputStream().write("frame\nclick 640 215\nframe\nkey 256\nframe\n".getBytes(StandardCharsets.UTF_8));
        // Closing the input signals end of input to the child, which lets the launch finish.
        launch.getOutputStream().close();
        // The output is read before waitFor, so a child that fills its output pipe cannot stall
        // until the timeout.
        String out = new String(launch.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(launch.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, launch.exitValue(), out);

        assertTrue(out.contains("No payload at"), "the loader's pre-launch ran");
        // Each frame's lines run from its own marker up to the next marker, and the third runs to
        // the end. A missing marker makes indexOf give -1, and substring then throws.
        List<String> first = List.of(out.substring(out.indexOf("frame 1"), out.indexOf("frame 2")).split("\n"));
        List<String> second = List.of(out.substring(out.indexOf("frame 2"), out.indexOf("frame 3")).split("\n"));
        List<String> third = List.of(out.substring(out.indexOf("frame 3")).split("\n"));
        assertTrue(first.contains("text 208 50 #FFF5F7FA \"Liquid glass lab\""), out);
        assertTrue(first.contains("text 6 6 #FFF5F7FA \"Example HUD\""), "the example's HUD element");
        // GuiRendererMixin ran GlassGpu.prepare: the HUD panel and every playground panel take the glass pipeline.
        assertTrue(first.contains("quad -20 -20 110 42 #E0101218 lqglass:pipeline/glass_surface"), out);
        // Every quad of the first frame, not only the HUD panel's, must use the glass pipeline.
        assertTrue(first.stream().filter(l -> l.startsWith("quad ")).allMatch(l -> l.endsWith(" lqglass:pipeline/glass_surface")));
        assertTrue(first.contains("text 748 194 #FFAEB6C4 \"0.64\""));
        // The click changes the refraction value text from "0.64" at x 748 to "0.5" at x 754.
        assertTrue(second.contains("text 754 194 #FFAEB6C4 \"0.5\""), "the click moved the refraction slider");
        assertTrue(third.contains("text 6 6 #FFF5F7FA \"Example HUD\""));
        assertTrue(third.stream().noneMatch(l -> l.contains("Liquid glass lab")), "Esc closed the playground");
        // The HUD config is written under the game directory with the width of 90 that
        // ExampleClient gave the element.
        assertTrue(Files.readString(game.resolve("config/lqglass-hud.properties")).contains("example.panel.width=90"));
    }
}

/*
 * Builds zip files on disk for loader tests and captures what the loader writes to standard error.
 * `jar` writes arbitrary entries, and `mod` uses it to make a minimal mod jar with an optional
 * build stamp. `logOf` swaps `System.err` for a buffer while an action runs.
 */
package dev.weldera.aurora.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test helpers: jars made on the fly, and the loader's log lines. */
final class Jars {
    private Jars() {}

    /** A jar holding the given entries (name to text or bytes). */
    static Path jar(Path file, Map<String, ?> entries) throws IOException {
        // The parent folders are created first, so callers can name paths inside folders that do
        // not exist yet.
        Files.createDirectories(file.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            for (Map.Entry<String, ?> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                // A `byte[]` is written as it is; any other value is written as the UTF-8 bytes of
                // its `toString()`.
                out.write(e.getValue() instanceof byte[] b ? b : e.getValue().toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** A mod jar with an id and a build stamp (0: none). */
    static Path mod(Path file, String id, long built) throws IOException {
        // A stamp of 0 leaves out `aurora-build.properties` entirely. Any other value is written
        // as `built=<stamp>`, for example `built=20240102`.
        return built == 0 ? jar(file, Map.of("fabric.mod.json", "{\"id\": \"" + id + "\", \"version\": \"1.0.0\"}"))
                : jar(file, Map.of("fabric.mod.json", "{\"id\": \"" + id + "\", \"version\": \"1.0.0\"}",
                        "assets/aurora/aurora-build.properties", "built=" + built));
    }

    /** Runs the action and returns what it logged. */
    static String logOf(ThrowingRunnable action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on, so each line reaches the buffer as soon as it is printed.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // The real stream is restored even when the action throws. In that case the exception
            // propagates and the captured text is not echoed.
            System.setErr(err);
        }
        String log = captured.toString(StandardCharsets.UTF_8);
        // The captured text is echoed to the real stream, so it still shows in the test output.
        err.print(log);
        return log;
    }

    /**
     * Unlike `Runnable`, this lets the action throw checked exceptions.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }
}

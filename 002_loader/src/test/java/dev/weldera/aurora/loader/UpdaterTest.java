/*
 * Runs the payload and container updaters against local HTTP hosts and checks their log lines and
 * the files they leave in the aurora folder. Each test gets a new game directory and a
 * `PayloadHost` on a free port, serving `host/payload.jar` and `host/container.jar`.
 * `payload.source` and `container.source` point at that host. Files are compared without the
 * `.source` files, so any leftover `.part`, `.staged` or signature file makes the comparison fail.
 */
package dev.weldera.aurora.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import payloadhost.PayloadHost;

class UpdaterTest {
    @TempDir Path game;
    Path aurora;
    Path payload;
    Path served;
    HttpServer host;

    @BeforeEach
    void start() throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(game);
        aurora = Files.createDirectories(game.resolve("aurora"));
        payload = aurora.resolve("aurora.jar");
        served = Files.createDirectories(game.resolve("host"));
        // The served files need not exist yet. Each test writes them, or leaves them out to get a
        // 404.
        host = PayloadHost.start(0, served.resolve("payload.jar"), served.resolve("container.jar"));
        String url = "http://127.0.0.1:" + host.getAddress().getPort();
        // The trailing newline tests that a source with a line break at its end is still read as
        // the plain URL.
        Files.writeString(aurora.resolve("payload.source"), url + "\n");
        Files.writeString(aurora.resolve("container.source"), url);
    }

    @AfterEach
    void stop() {
        host.stop(0);
    }

    private List<Path> files() throws Exception {
        // The listing is closed by try-with-resources, which releases the directory handle even
        // when filtering fails.
        try (Stream<Path> list = Files.list(aurora)) {
            return list.filter(p -> !p.getFileName().toString().endsWith(".source")).toList();
        }
    }

    @Test
    void anUnsignedFirstInstallIsDownloadedCheckedAndDiscarded() throws Exception {
        Jars.mod(served.resolve("payload.jar"), "aurora", 0);
        // The signature file has content, but it does not verify, so the download has to be
        // checked and thrown away.
        Files.writeString(served.resolve("payload.jar.sig"), "bm90IGEgc2lnbmF0dXJl");
        String log = Jars.logOf(() -> PayloadUpdater.update(payload));
        assertTrue(log.contains("No payload yet, downloading"), log);
        assertTrue(log.contains("Downloaded payload is not signed by Aurora, discarded"), log);
        assertEquals(List.of(), files(), "nothing installed and no part file left");
    }

    @Test
    void aMismatchIsDiscardedAFailedCheckKeepsThePayloadAndAnUpToDateOneStays() throws Exception {
        HttpServer liar = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The advertised size, 4, matches the four bytes served, so the only check that can fail
        // is the digest.
        liar.createContext("/cosmetics/payload/version", ex -> answer(ex, 200, "{\"sha256\": \"" + "ab".repeat(32) + "\", \"size\": 4}"));
        liar.createContext("/cosmetics/payload", ex -> answer(ex, 200, "jar!"));
        liar.start();
        try {
            Files.writeString(aurora.resolve("payload.source"), "http://127.0.0.1:" + liar.getAddress().getPort());
            String log = Jars.logOf(() -> PayloadUpdater.update(payload));
            assertTrue(log.contains("Payload failed checksum verification, discarded"), log);
            assertEquals(List.of(), files());
        } finally {
            liar.stop(0);
            // The source is pointed back at the shared host before the next steps use it.
            Files.writeString(aurora.resolve("payload.source"), "http://127.0.0.1:" + host.getAddress().getPort());
        }

        Jars.mod(payload, "aurora", 0);
        byte[] installed = Files.readAllBytes(payload);
        String missing = Jars.logOf(() -> PayloadUpdater.update(payload));
        // A 404 from the version check leaves the installed jar alone instead of removing it.
        assertTrue(missing.contains("Version check returned 404, keeping the current payload"), missing);
        Files.copy(payload, served.resolve("payload.jar"));
        // The served bytes now equal the installed ones, so the check reports up to date and
        // nothing is downloaded.
        String same = Jars.logOf(() -> PayloadUpdater.update(payload));
        assertTrue(same.contains("Payload is up to date"), same);
        assertFalse(same.contains("downloading"));
        assertArrayEquals(installed, Files.readAllBytes(payload));
    }

    @Test
    void stagedPayloadsAreDiscardedWithoutModJsonWhenOlderOrUnsigned() throws Exception {
        Path staged = aurora.resolve("aurora.jar.staged");
        Jars.jar(staged, java.util.Map.of("readme.txt", "no mod here"));
        // A staged jar without `fabric.mod.json` is deleted.
        PayloadUpdater.applyStaged(payload);
        assertFalse(Files.exists(staged));

        Jars.mod(payload, "aurora", 20240102L);
        Jars.mod(staged, "aurora", 20240101L);
        Files.writeString(aurora.resolve("aurora.jar.staged.sig"), "c2ln");
        // The staged build, 20240101, is below the installed 20240102, so it is rejected. The
        // listing shows that its `.sig` file went with it.
        String older = Jars.logOf(() -> PayloadUpdater.applyStaged(payload));
        assertTrue(older.contains("older than the installed one"), older);
        assertEquals(List.of(payload), files());

        Jars.mod(staged, "aurora", 20240103L);
        // That signature was removed with the older jar, so the newer staged build, 20240103, has
        // none and is also discarded. The installed stamp stays 20240102.
        String unsigned = Jars.logOf(() -> PayloadUpdater.applyStaged(payload));
        assertTrue(unsigned.contains("Staged payload is not signed, discarding it"), unsigned);
        assertEquals(List.of(payload), files());
        assertEquals(20240102L, PayloadUpdater.built(payload));
    }

    @Test
    void aNonReleaseChannelLeavesTheInstalledPayloadToTheGame() throws Exception {
        // With no installed payload the answer is always true, whatever the channel.
        assertTrue(PayloadUpdater.shouldCheckAnonymously(payload), "no payload: always checked");
        Jars.mod(payload, "aurora", 0);
        Path channel = FabricLoaderImpl.INSTANCE.getConfigDir().resolve("aurora-channel.txt");
        // The trailing newline is tolerated: "release" still counts as the release channel.
        Files.writeString(channel, "release\n");
        assertTrue(PayloadUpdater.shouldCheckAnonymously(payload));
        Files.writeString(channel, "beta");
        assertFalse(PayloadUpdater.shouldCheckAnonymously(payload));
    }

    @Test
    void anUnsignedContainerIsDiscardedAndARefusedOneIsNotFetchedAgain() throws Exception {
        Path self = Jars.mod(game.resolve("mods/auroraloader.jar"), "auroraloader", 0);
        Path container = Jars.mod(served.resolve("container.jar"), "auroraloader", 5);
        // The served container carries build 5 and no signature, so it is dropped and nothing is
        // left in the aurora folder.
        String log = Jars.logOf(() -> ContainerUpdater.update(aurora, self));
        assertTrue(log.contains("Container update is not signed by Aurora, discarded"), log);
        assertEquals(List.of(), files());

        // A `container.refused` file holding the served jar's digest stops the updater before it
        // even logs an update.
        Files.writeString(aurora.resolve("container.refused"), PayloadUpdater.sha256(container));
        String refused = Jars.logOf(() -> ContainerUpdater.update(aurora, self));
        assertFalse(refused.contains("Container update:"), refused);
        Files.writeString(self.resolveSibling("auroraloader.jar.old"), "old");
        // `sweep` deletes the `.old` sibling left next to the running jar.
        ContainerUpdater.sweep(self);
        assertFalse(Files.exists(self.resolveSibling("auroraloader.jar.old")));
    }

    @Test
    void aStagedContainerIsWrittenOverTheRunningJarWhenTheJvmExits() throws Exception {
        Path self = Jars.mod(game.resolve("mods/auroraloader.jar"), "auroraloader", 0);
        Path staged = Jars.mod(aurora.resolve("container.staged"), "auroraloader", 7);
        byte[] fresh = Files.readAllBytes(staged);
        // The swap runs in a child JVM because the replacement happens when that JVM exits. The
        // child gets the same class path and exits with status 0.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ContainerSwap.class.getName(), aurora.toString(), self.toString())
                .inheritIO().start();
        assertEquals(0, child.waitFor());
        assertArrayEquals(fresh, Files.readAllBytes(self));
        // After the exit, the running jar holds the staged bytes and the staged file is gone.
        assertFalse(Files.exists(staged));

        // A write that fails part way (past a file size limit here) leaves the running jar as it
        // was and the staged one for the next launch.
        byte[] noise = new byte[200_000];
        // A fixed seed makes the noise repeatable, and random bytes do not compress, so the jar
        // exceeds the file size limit.
        new java.util.Random(1).nextBytes(noise);
        Jars.jar(staged, java.util.Map.of("noise.bin", noise));
        // `ulimit -f` caps the size of files the child may write, so this part needs a POSIX
        // shell. `-XX:-UsePerfData` turns off the JVM's performance-data file.
        Process limited = new ProcessBuilder("sh", "-c", "ulimit -f 100 && exec \"$@\"", "sh",
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-XX:-UsePerfData",
                "-cp", System.getProperty("java.class.path"), ContainerSwap.class.getName(), aurora.toString(), self.toString())
                .inheritIO().start();
        assertEquals(0, limited.waitFor());
        // The failed write still exits with 0. The running jar keeps its earlier bytes and the
        // staged jar is kept.
        assertArrayEquals(fresh, Files.readAllBytes(self));
        assertTrue(Files.exists(staged));
    }

    @Test
    void aHostThatStopsSendingIsCutOffAtTheBudget() throws Exception {
        HttpServer stalling = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stalling.createContext("/slow", ex -> {
            // The header promises 1,000,000 bytes, but only 1000 are sent before the handler
            // stalls for 2 seconds.
            ex.sendResponseHeaders(200, 1_000_000);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                Thread.sleep(2_000);
            } catch (Exception ignored) {
            }
        });
        stalling.start();
        try {
            long start = System.nanoTime();
            // The expected size matches the promise. The null leaves out the progress window, and
            // the 500 ms budget is the one under test.
            assertFalse(PayloadUpdater.download("http://127.0.0.1:" + stalling.getAddress().getPort() + "/slow",
                    aurora.resolve("slow.part"), 1_000_000, null, Duration.ofMillis(500)));
            // The call must come back with false, and within 3 seconds of starting.
            assertTrue(System.nanoTime() - start < 3_000_000_000L);
        } finally {
            stalling.stop(0);
        }
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        // The bodies here are plain ASCII, so the platform's default charset does not change the
        // bytes.
        byte[] bytes = body.getBytes();
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A child JVM that starts the container update with a container already staged, then exits. */
    static final class ContainerSwap {
        /**
         * `args[0]` is the aurora folder and `args[1]` is the running jar. The child exits once
         * `update` returns.
         */
        public static void main(String[] args) {
            ContainerUpdater.update(Path.of(args[0]), Path.of(args[1]));
        }
    }
}

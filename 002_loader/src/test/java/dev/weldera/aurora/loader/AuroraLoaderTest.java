/*
 * Runs the pre-launch hook against a temporary game directory and checks two things. A pending
 * profile is copied over the config folder once and then removed. A pinned install never asks the
 * payload host for a version. A loopback HTTP server answers the version path with 404 and counts
 * the requests, so the test can tell whether the update check ran. Pinning comes first from a
 * system property and then from a marker file; after the marker is deleted, one check happens.
 */
package dev.weldera.aurora.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuroraLoaderTest {
    @TempDir Path game;

    @Test
    void aPendingProfileIsAppliedOnceAndAPinnedInstallSkipsTheUpdates() throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(game);
        Path config = FabricLoaderImpl.INSTANCE.getConfigDir();
        Files.writeString(config.resolve("a.json"), "old a");
        Files.writeString(config.resolve("keep.json"), "kept");
        // The pending tree mirrors `config`: `.pending/config/a.json` replaces `config/a.json`,
        // and `sub/b.json` is added in a new subfolder.
        Path pending = Files.createDirectories(config.resolve("aurora-profiles/.pending/config/sub"));
        Files.writeString(pending.getParent().resolve("a.json"), "new a");
        Files.writeString(pending.resolve("b.json"), "new b");
        Path aurora = Files.createDirectories(game.resolve("aurora"));
        // Port 0 lets the system choose a free port, which is read back for `payload.source`.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.start();
        int[] checks = {0};
        host.createContext("/cosmetics/payload/version", ex -> {
            checks[0]++;
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        Files.writeString(aurora.resolve("payload.source"), "http://127.0.0.1:" + host.getAddress().getPort());
        try {
            System.setProperty("aurora.loader.noupdate", "true");
            String log = Jars.logOf(() -> new AuroraLoader().onPreLaunch());
            assertTrue(log.contains("Update skipped, this install is pinned"), log);
            assertEquals(0, checks[0]);
            assertEquals("new a", Files.readString(config.resolve("a.json")));
            assertEquals("new b", Files.readString(config.resolve("sub/b.json")));
            assertEquals("kept", Files.readString(config.resolve("keep.json")));
            // `keep.json` is absent from the profile but survives, so the profile overwrites and
            // adds files and deletes none. The pending folder is removed after applying, so it
            // applies only once.
            assertFalse(Files.exists(config.resolve("aurora-profiles/.pending")));

            // A second launch changes nothing; the marker file pins the install as well.
            System.clearProperty("aurora.loader.noupdate");
            Files.writeString(config.resolve("a.json"), "edited");
            Files.writeString(aurora.resolve("payload.pinned"), "");
            new AuroraLoader().onPreLaunch();
            // With the pending folder gone, the local edit is not overwritten.
            assertEquals("edited", Files.readString(config.resolve("a.json")));
            assertEquals(0, checks[0]);

            Files.delete(aurora.resolve("payload.pinned"));
            String unpinned = Jars.logOf(() -> new AuroraLoader().onPreLaunch());
            // The single request shows the version check ran once. Its 404 is reported as the
            // absence of a payload.
            assertEquals(1, checks[0]);
            assertTrue(unpinned.contains("No payload at"), unpinned);
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            host.stop(0);
        }
    }
}

package dev.weldera.aurora.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Updates the container jar this loader runs from. A new jar is downloaded,
// checked against the remote checksum, its signature and its mod id, then
// written over the running jar when the game closes.
final class ContainerUpdater {

    private static final String VERSION_ENDPOINT = "/cosmetics/version";
    private static final String JAR_ENDPOINT = "/cosmetics/jar";
    private static final String CONTAINER_ID = "auroraloader";
    private ContainerUpdater() {}

    // Time budget for the container download.
    private static final Duration BUDGET = Duration.ofSeconds(60);
    private static final int SWAP_TRIES = 60;

    // Fetches a newer container jar when the remote checksum differs from the
    // local one, installs nothing unsigned or with the wrong mod id.
    static void update(Path auroraDir, Path self) {
        try {
            if (self == null || !Files.isRegularFile(self)) {
                return; // nothing sensible to swap, running loose or unreadable
            }

            // A container staged by an earlier launch is installed at this
            // game's close.
            Path staged = auroraDir.resolve("container.staged");
            Path refusedMemo = auroraDir.resolve("container.refused");
            // A staged jar takes priority: no version check this launch, only the shutdown hook is
            // registered again.
            if (Files.isRegularFile(staged)) {
                applyStaged(staged, self);
                return;
            }

            // Compared below with the remote value as exact strings, so both must use the same hex
            // case.
            String local = PayloadUpdater.sha256(self);
            // A container.source file in the aurora folder overrides the host.
            String base = PayloadUpdater.source(auroraDir.resolve("container.source"), "https://aurora.example");
            HttpResponse<String> res = PayloadUpdater.HTTP.send(
                    HttpRequest.newBuilder(URI.create(base + VERSION_ENDPOINT))
                            .timeout(Duration.ofSeconds(10)).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            // A non-2xx status just ends the check; it is not logged as an error.
            if (res.statusCode() / 100 != 2) {
                return;
            }
            String remote = PayloadUpdater.jsonString(res.body(), "sha256");
            if (remote == null || remote.isEmpty() || remote.equals(local)) {
                return;
            }

            // Do not fetch again a jar already refused for not being a
            // container.
            if (remote.equals(readMemo(refusedMemo))) {
                return;
            }

            Log.info("Container update: " + local.substring(0, 8) + " -> " + remote.substring(0, 8));
            Files.createDirectories(auroraDir);
            // The PID in the name keeps two clients sharing this dir from writing the same part
            // file.
            Path tmp = auroraDir.resolve("container." + ProcessHandle.current().pid() + ".part");
            long size = PayloadUpdater.jsonLong(res.body(), "size");
            if (!PayloadUpdater.download(base + JAR_ENDPOINT, tmp, size, null, BUDGET)) {
                Files.deleteIfExists(tmp);
                Log.warn("Container download failed, keeping the one on disk");
                return;
            }
            // Verify before it can be staged, so nothing unverified is ever
            // moved onto the staged path.
            if (!remote.equals(PayloadUpdater.sha256(tmp))) {
                Files.deleteIfExists(tmp);
                Log.warn("Container failed checksum verification, discarded");
                return;
            }
            if (!PayloadSignature.verify(tmp, PayloadUpdater.jsonString(res.body(), "sig"))) {
                Files.deleteIfExists(tmp);
                Log.warn("Container update is not signed by Aurora, discarded");
                return;
            }
            // Do not stage a jar whose mod id is not the container's; it would
            // replace the loader. The refusal is remembered.
            String id = modId(tmp);
            if (!CONTAINER_ID.equals(id)) {
                Files.deleteIfExists(tmp);
                writeMemo(refusedMemo, remote);
                Log.warn("The mods jar endpoint served id " + id + ", not " + CONTAINER_ID
                        + ". Refusing to install it over the loader. Remembered, so it will not be downloaded again.");
                return;
            }
            Files.move(tmp, staged, StandardCopyOption.REPLACE_EXISTING);
            Files.deleteIfExists(refusedMemo); // clear a stale refusal
            applyStaged(staged, self);
        } catch (Throwable t) {
            // A broken check never stops the game, the container already here works.
            Log.error("Container update failed, keeping the one on disk", t);
        }
    }

    // The id a jar declares in its fabric.mod.json, or null if it has none.
    private static String modId(Path jar) {
        // A missing entry, missing id or any read error gives null, which never equals
        // CONTAINER_ID.
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            ZipEntry entry = zip.getEntry("fabric.mod.json");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return PayloadUpdater.jsonString(body, "id");
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readMemo(Path memo) {
        try {
            return Files.isRegularFile(memo) ? Files.readString(memo).trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static void writeMemo(Path memo, String sha) {
        try {
            Files.writeString(memo, sha);
        } catch (Exception ignored) {
        }
    }

    // Installs a verified jar at shutdown, so the next launch runs it. The jar
    // is not moved; its contents are overwritten in place.
    private static void applyStaged(Path staged, Path self) {
        // The hook only runs at JVM shutdown. The staged file is deleted only after the full
        // write, so an IOException leaves it for the next launch to stage again, and a write that
        // fails part way puts the running jar's old contents back, so that launch still starts.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                byte[] fresh = Files.readAllBytes(staged);
                byte[] old = Files.readAllBytes(self);
                try (FileChannel ch = FileChannel.open(self, StandardOpenOption.WRITE,
                                                       StandardOpenOption.TRUNCATE_EXISTING)) {
                    ByteBuffer buf = ByteBuffer.wrap(fresh);
                    // FileChannel.write may write fewer bytes than remain, so it loops until the
                    // buffer is drained.
                    while (buf.hasRemaining()) {
                        ch.write(buf);
                    }
                } catch (IOException e) {
                    Files.write(self, old);
                    throw e;
                }
                Files.delete(staged);
            } catch (IOException ignored) {
                // leave the staged jar for the next launch
            }
        }, "aurora-container-update"));
        Log.info("Container update staged, installing it when the game closes");
    }

    // Removes a leftover `.old` copy beside the live jar.
    static void sweep(Path self) {
        if (self == null) return;
        try {
            Files.deleteIfExists(self.resolveSibling(self.getFileName() + ".old"));
        } catch (IOException ignored) {
        }
    }
}

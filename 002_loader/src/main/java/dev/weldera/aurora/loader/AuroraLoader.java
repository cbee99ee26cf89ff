package dev.weldera.aurora.loader;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

// Pre-launch entrypoint: applies a pending profile, updates the payload and the
// container, then loads the payload.
public final class AuroraLoader implements PreLaunchEntrypoint {

    @Override
    public void onPreLaunch() {
        applyPendingProfile();

        // The updater pulls the current, signed payload; a failed update falls
        // back to the payload already on disk.
        Path payload = PayloadLoader.payloadPath();
        // Declared outside the try so the container step below can read it; if the check throws
        // before assignment, it stays false and the container update still runs.
        boolean pinned = false;
        try {
            Path pin = payload.resolveSibling("payload.pinned");
            // Boolean.getBoolean reads a JVM system property such as
            // -Daurora.loader.noupdate=true, not an environment variable; either the property or
            // the marker file pins the install.
            pinned = Boolean.getBoolean("aurora.loader.noupdate") || Files.exists(pin);
            if (pinned) {
                Log.info("Update skipped, this install is pinned");
            } else {
                PayloadUpdater.applyStaged(payload);
                // Update when a check is due or the cached payload's signature
                // does not verify.
                if (PayloadUpdater.shouldCheckAnonymously(payload) || !PayloadSignature.verify(payload)) {
                    PayloadUpdater.update(payload);
                }
            }
        } catch (Throwable t) {
            // A broken updater must never stop the client from booting on the
            // payload it already has.
            Log.error("Payload update failed, using the payload already on disk", t);
        }

        // The container is updated too, unless the install is pinned; the new
        // jar is applied at game close.
        if (!pinned) {
            try {
                // A null selfJar() is accepted by both calls, which then do nothing.
                ContainerUpdater.sweep(selfJar());
                ContainerUpdater.update(payload.getParent(), selfJar());
            } catch (Throwable t) {
                Log.error("Container update check failed", t);
            }
        }

        // Runs whether or not either update succeeded, because both failures are caught above.
        PayloadLoader.load(payload);
    }

    // Configs only. If a pending profile is waiting in the live config dir,
    // overwrite the matching files, then delete the pending dir so it only
    // applies once.
    private static void applyPendingProfile() {
        Path liveConfig = FabricLoader.getInstance().getConfigDir();
        Path pending = liveConfig.resolve("aurora-profiles").resolve(".pending");
        Path stagedConfig = pending.resolve("config");
        // Without a staged config dir nothing is pending, and configs are left untouched.
        if (!Files.isDirectory(stagedConfig)) {
            return;
        }
        // A previous launch already applied this profile but could not delete
        // it; applying it again would revert config changes made since.
        if (Files.exists(pending.resolve(".applied"))) {
            return;
        }
        try {
            copyDir(stagedConfig, liveConfig);
            deleteRecursively(pending);
            // If the directory still exists the delete was denied, the configs are
            // already overwritten above, so mark it applied now. Otherwise the next
            // launch would find the pending dir again and copy over any changes
            // made since.
            if (Files.isDirectory(stagedConfig)) {
                Path done = pending.resolve(".applied");
                // Only the marker's existence is checked; the epoch millis written into it are
                // informational.
                Files.writeString(done, Long.toString(System.currentTimeMillis()));
                Log.warn("Pending profile applied but could not be cleared: " + pending
                        + ". It will not be applied again.");
            }
            Log.info("Applied pending profile configs to " + liveConfig);
        } catch (IOException e) {
            Log.error("Failed to apply pending profile configs", e);
        }
    }

    private static void copyDir(Path src, Path dst) throws IOException {
        Files.createDirectories(dst);
        try (Stream<Path> walk = Files.walk(src)) {
            // Files.walk yields the root first and parents before children, so the root maps to
            // dst itself and each dir is created before its files.
            for (Path file : (Iterable<Path>) walk::iterator) {
                // Resolving the relative path as a string still works when src and dst are on
                // different file systems.
                Path target = dst.resolve(src.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Path parent = target.getParent();
                    if (parent != null) {
                        Files.createDirectories(parent);
                    }
                    // Same-named files are overwritten; files in dst with no counterpart in src
                    // are kept.
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteRecursively(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order puts children before their parent so each dir is empty when deleted;
            // failed deletes are skipped, leaving the dir for the caller to detect.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    Files.delete(p);
                } catch (IOException ignored) {
                }
            });
        }
    }

    private static Path selfJar() {
        try {
            // When running from a directory rather than a jar, or on any failure, the result is
            // null.
            URL loc = AuroraLoader.class.getProtectionDomain().getCodeSource().getLocation();
            Path p = Path.of(loc.toURI());
            return Files.isRegularFile(p) ? p : null;
        } catch (Throwable t) {
            return null;
        }
    }
}

package dev.weldera.aurora.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Checks for a newer payload and replaces it before this launch injects it,
 * so an update takes effect the same time the game is opened.
 *
 * Any failure along the way keeps the payload already on disk.
 */
final class PayloadUpdater {

    /**
     * Used unless a payload.source file overrides it.
     */
    static final String BASE = "https://payload-host.example";

    private static final String VERSION_ENDPOINT = "/cosmetics/payload/version";
    private static final String PAYLOAD_ENDPOINT = "/cosmetics/payload";

    private PayloadUpdater() {}

    /** Time allowed for a payload download when one is already installed. */
    private static final Duration BUDGET = Duration.ofSeconds(45);

    /**
     * First install only: there is no payload on disk to fall back to, so the
     * download gets longer. Updates keep the short {@link #BUDGET}.
     */
    private static final Duration FIRST_INSTALL_BUDGET = Duration.ofMinutes(3);

    /**
     * The connect timeout covers connection setup only; each request sets its own overall timeout.
     */
    static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Retries for a move refused while a file is held open, about five
     * seconds in all before the update waits for the next launch.
     */
    private static final int MOVE_RETRIES = 25;
    /**
     * 25 attempts × 200 ms gives about 5 s.
     */
    private static final long MOVE_RETRY_MS = 200;

    /**
     * A {@code payload.source} file beside the payload overrides the base URL.
     * A missing, empty or unreadable file falls back to {@link #BASE}.
     */
    private static String base(final Path payload) {
        // Read from the payload's own folder.
        return source(payload.resolveSibling("payload.source"), BASE);
    }

    /**
     * The base URL written in an override file, or the fallback when it is missing, empty or
     * unreadable.
     */
    static String source(final Path override, final String fallback) {
        try {
            if (!Files.isRegularFile(override)) return fallback;
            final String url = Files.readString(override).trim();
            if (url.isEmpty()) return fallback;
            Log.info("Source overridden by " + override.getFileName() + ": " + url);
            return url;
        } catch (final Exception e) {
            Log.error("Could not read the source override " + override.getFileName(), e);
            return fallback;
        }
    }

    /**
     * Puts a payload staged by the previous session in place of the installed
     * one. When it keeps being refused, the staged file is left for the next
     * launch.
     */
    static void applyStaged(final Path payload) {
        // For example aurora.jar.staged, with its signature at aurora.jar.staged.sig.
        final Path staged = payload.resolveSibling(payload.getFileName() + ".staged");
        if (!Files.isRegularFile(staged)) return;
        // Every check reruns on each attempt, because an IOException from any of them, not just
        // the move, leads to a retry.
        for (int attempt = 0; attempt < MOVE_RETRIES; attempt++) {
            try {
                try (final ZipFile zip = new ZipFile(staged.toFile())) {
                    // Checked first, so a jar without fabric.mod.json is discarded without a
                    // signature check.
                    if (zip.getEntry("fabric.mod.json") == null) {
                        Log.warn("Staged payload has no fabric.mod.json, discarding it");
                        Files.deleteIfExists(staged);
                        return;
                    }
                }
                final Path stagedSig = PayloadSignature.sigFor(staged);
                // Never downgrade: a staged jar older than the installed one
                // is discarded.
                final long fresh = built(staged);
                // A missing installed jar counts as 0, which skips the age comparison, and so does
                // an unreadable one: the staged jar replaces it.
                long have = 0;
                try {
                    if (Files.isRegularFile(payload)) have = built(payload);
                } catch (final ZipException broken) {
                    // not the staged jar's fault
                }
                // A stamp of 0 on either side disables the comparison, and equal stamps are
                // applied.
                if (fresh > 0 && have > 0 && fresh < have) {
                    Log.info("Staged payload is older than the installed one, discarding it");
                    Files.deleteIfExists(staged);
                    Files.deleteIfExists(stagedSig);
                    return;
                }
                // Checked after the age test, so an older staged jar is discarded without being
                // verified.
                if (!PayloadSignature.verify(staged)) {
                    Log.warn("Staged payload is not signed, discarding it");
                    Files.deleteIfExists(staged);
                    Files.deleteIfExists(stagedSig);
                    return;
                }
                // The jar moves first, then its sidecar, both replacing what is there. Once the jar
                // has moved, a refused sidecar move is retried on its own.
                Files.move(staged, payload, StandardCopyOption.REPLACE_EXISTING);
                moveWithRetry(stagedSig, PayloadSignature.sigFor(payload));
                Log.info("Applied the payload staged by the last session");
                return;
            } catch (final ZipException ze) {
                Log.error("Staged payload is corrupt, discarding it", ze);
                try { Files.deleteIfExists(staged); } catch (final Exception ignored) {}
                return;
            } catch (final IOException e) {
                // locked or mid-copy: try again shortly
                if (!sleep(MOVE_RETRY_MS)) break;
            }
        }
        Log.warn("Could not apply the staged payload yet (an antivirus may be scanning it),"
                + " leaving it staged for the next launch");
    }

    /** The build stamp inside a jar (digits of its built property), or 0 when it carries none. */
    static long built(final Path jar) throws IOException {
        // Throws ZipException when the file is not a readable zip.
        try (final ZipFile zip = new ZipFile(jar.toFile())) {
            final ZipEntry e = zip.getEntry("assets/aurora/aurora-build.properties");
            if (e == null) return 0;
            final Properties props = new Properties();
            try (final InputStream in = zip.getInputStream(e)) {
                props.load(in);
            }
            // Every non-digit is removed, so a value like "v12-34" becomes 1234.
            final String digits = props.getProperty("built", "").replaceAll("\\D", "");
            // No digits gives 0, meaning no stamp. A value with more than 18 or so digits
            // overflows long and throws NumberFormatException.
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        }
    }

    /**
     * Moves a file over another, retrying for a while when the move is
     * refused, e.g. while another client or an antivirus holds the target.
     */
    private static void moveWithRetry(final Path src, final Path dst) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < MOVE_RETRIES; attempt++) {
            try {
                Files.move(src, dst, StandardCopyOption.REPLACE_EXISTING);
                return;
            } catch (final IOException e) {
                last = e; // locked or otherwise refused: try again shortly
                if (!sleep(MOVE_RETRY_MS)) break;
            }
        }
        throw last != null ? last : new IOException("move failed");
    }

    private static boolean sleep(final long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (final InterruptedException e) {
            // Restores the interrupt flag for callers. Returning false ends the retry loop.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * An installed payload on a non-release channel is left to the in-game
     * check. An absent payload is always checked.
     */
    static boolean shouldCheckAnonymously(final Path payload) {
        // An absent payload must be fetched whatever the channel.
        if (!Files.isRegularFile(payload)) return true;
        try {
            final Path file = FabricLoader.getInstance().getConfigDir().resolve("aurora-channel.txt");
            if (!Files.isRegularFile(file)) return true;
            final String channel = Files.readString(file).trim();
            // A missing or empty channel file, or "release", counts as the release channel.
            if (channel.isEmpty() || "release".equals(channel)) return true;
            Log.info("On the " + channel + " channel, leaving the payload to the in-game check");
            return false;
        } catch (final Exception e) {
            Log.error("Could not read the remembered channel, checking anonymously", e);
            return true;
        }
    }

    /**
     * Brings the payload on disk in line with the server's current sha256,
     * together with its signature.
     */
    static void update(final Path payload) {
        // Decides both the download budget and the empty local hash.
        final boolean firstInstall = !Files.isRegularFile(payload);
        Progress ui = null;
        final String base = base(payload);
        try {
            // An empty local hash never equals a non-empty server sha256, so a first install
            // always downloads.
            final String local = firstInstall ? "" : sha256(payload);
            final HttpResponse<String> res = HTTP.send(
                    HttpRequest.newBuilder(URI.create(base + VERSION_ENDPOINT))
                            .timeout(Duration.ofSeconds(10)).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() / 100 != 2) {
                Log.info("Version check returned " + res.statusCode() + ", keeping the current payload");
                return;
            }
            final String remote = jsonString(res.body(), "sha256");
            if (remote == null || remote.isEmpty()) {
                Log.info("Version response had no sha256, keeping the current payload");
                return;
            }
            // May be null. verify rejects null, so a response without a signature cannot install a
            // jar.
            final String sig = jsonString(res.body(), "sig");

            if (remote.equals(local)) {
                // Equal to a sha256 hex string here, so it has 64 characters and substring(0, 8)
                // cannot fail.
                Log.info("Payload is up to date (" + local.substring(0, 8) + ")");
                // A jar on disk without a valid sidecar gets the served
                // signature, but only if it checks out against the pinned key.
                if (!PayloadSignature.verify(payload) && PayloadSignature.verify(payload, sig)) {
                    Files.writeString(PayloadSignature.sigFor(payload), sig);
                    Log.info("Signature fetched for the payload on disk");
                }
                return;
            }
            Log.info(firstInstall
                    ? "No payload yet, downloading " + remote.substring(0, 8)
                    : "Payload update: " + local.substring(0, 8) + " -> " + remote.substring(0, 8));
            // May return null; every use checks for it.
            ui = Progress.open();
            if (ui != null) ui.status(firstInstall ? "Downloading Aurora..." : "Updating Aurora...");

            // Not *.jar: an interrupted update leaves no file named like a jar.
            final Path tmp = payload.resolveSibling("aurora-payload.jar." + ProcessHandle.current().pid() + ".part");
            Files.createDirectories(payload.getParent());
            // 0 when absent, and download then reports no percentage.
            final long size = jsonLong(res.body(), "size");
            if (!download(base + PAYLOAD_ENDPOINT, tmp, size, ui, firstInstall ? FIRST_INSTALL_BUDGET : BUDGET)) {
                Files.deleteIfExists(tmp);
                Log.warn("Payload download failed or timed out, keeping the current payload");
                return;
            }
            final String got = sha256(tmp);
            // The hash is compared before the signature, and a mismatch never reaches the
            // signature check.
            if (!remote.equals(got)) {
                Files.deleteIfExists(tmp);
                Log.warn("Payload failed checksum verification, discarded");
                return;
            }
            // Checked before the swap, so the payload path only ever
            // receives a signed jar.
            if (!PayloadSignature.verify(tmp, sig)) {
                Files.deleteIfExists(tmp);
                Log.warn("Downloaded payload is not signed by Aurora, discarded");
                return;
            }
            try {
                moveWithRetry(tmp, payload);
            } catch (final IOException e) {
                // A refused swap never stops the launch: the current payload is kept.
                Files.deleteIfExists(tmp);
                Log.warn("Could not replace the payload after retries"
                        + " (another client running, or an antivirus holding it): " + e
                        + ". Keeping the current one.");
                return;
            }
            // Written after the jar is in place. If this write fails, load rejects the new jar
            // until a later up-to-date check writes the served signature.
            Files.writeString(PayloadSignature.sigFor(payload), sig);
            Log.info("Payload updated to " + remote.substring(0, 8) + ", applies this launch");
        } catch (final Throwable t) {
            Log.error("Payload update check failed, continuing to launch", t);
        } finally {
            if (ui != null) ui.close();
        }
    }

    /**
     * Streams the url to disk under a hard deadline. A watchdog closes the
     * response stream when the deadline passes: closing it is what actually
     * unblocks a read, so the download dies even on a connection that opened
     * and then went silent.
     */
    static boolean download(final String url, final Path to, final long expected, final Progress ui, final Duration budget) {
        // A wall-clock deadline shared by the request timeout, the watchdog and the read loop.
        final long deadline = System.currentTimeMillis() + budget.toMillis();
        try {
            final HttpResponse<InputStream> res = HTTP.send(
                    HttpRequest.newBuilder(URI.create(url)).timeout(budget).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            if (res.statusCode() / 100 != 2) {
                res.body().close();
                return false;
            }
            try (final InputStream in = res.body();
                 final OutputStream out = Files.newOutputStream(to)) {
                // Interrupted the moment the read finishes, and exits on its
                // own at the deadline, so a completed download never costs
                // the launch the rest of the budget.
                final Thread watchdog = new Thread(() -> {
                    try {
                        final long left = deadline - System.currentTimeMillis();
                        // If the deadline has already passed, the stream is closed at once.
                        if (left > 0) Thread.sleep(left);
                        in.close(); // blocked in read(), so this is what unblocks it
                    } catch (final InterruptedException ignored) {
                        // download finished first
                    } catch (final Exception e) {
                        Log.error("Payload download watchdog failed", e);
                    }
                }, "aurora-payload-watchdog");
                // A daemon thread, so a watchdog still sleeping never keeps the JVM alive.
                watchdog.setDaemon(true);
                watchdog.start();
                try {
                    final byte[] buf = new byte[65536];
                    long total = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // Also checked per chunk, to stop a stream that is slow but never silent.
                        if (System.currentTimeMillis() > deadline) return false;
                        out.write(buf, 0, n);
                        total += n;
                        // For example, 3,000,000 of 12,000,000 bytes gives 25. The value is capped
                        // at 100 when more arrives than announced.
                        if (ui != null && expected > 0) ui.progress((int) Math.min(100, total * 100 / expected));
                    }
                } finally {
                    watchdog.interrupt();
                }
            }
            // Length is not checked here; update compares the sha256 of the file.
            return true;
        } catch (final Exception e) {
            Log.error("Payload download failed", e);
            return false;
        }
    }

    static String sha256(final Path file) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (final InputStream in = Files.newInputStream(file)) {
            final byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
        }
        final StringBuilder sb = new StringBuilder();
        // Lowercase hex, 64 characters. It is compared with the server's value as-is, so case must
        // match.
        for (final byte b : digest.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * Pulls a quoted string value out of a small JSON body, without a JSON
     * library.
     */
    static String jsonString(final String body, final String key) {
        final int i = body.indexOf("\"" + key + "\"");
        if (i < 0) return null;
        // {"sha256": "ab12"} gives "ab12". The value is everything up to the next quote.
        final int q = body.indexOf('"', body.indexOf(':', i) + 1);
        final int end = body.indexOf('"', q + 1);
        return q >= 0 && end >= 0 ? body.substring(q + 1, end) : null;
    }

    /** An unquoted numeric value, same assumptions as the string case. */
    static long jsonLong(final String body, final String key) {
        final int i = body.indexOf("\"" + key + "\"");
        if (i < 0) return 0;
        // Spaces are skipped and digits kept, stopping at the first other character, so "size":
        // 1048576 gives 1048576. A quoted or negative number gives 0.
        int c = body.indexOf(':', i) + 1;
        final StringBuilder sb = new StringBuilder();
        while (c < body.length() && (Character.isDigit(body.charAt(c)) || body.charAt(c) == ' ')) {
            final char ch = body.charAt(c++);
            if (ch != ' ') sb.append(ch);
        }
        try {
            return Long.parseLong(sb.toString());
        } catch (final Exception e) {
            return 0;
        }
    }
}

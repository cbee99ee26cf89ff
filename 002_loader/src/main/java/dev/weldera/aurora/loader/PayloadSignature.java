package dev.weldera.aurora.loader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Verifies the payload's detached Ed25519 signature against the public key
 * bundled in the loader.
 *
 * The sha256 in the version response only attests that the jar matches that
 * response; the signature is what shows the jar is Aurora's, so a payload
 * runs only with a signature that checks out.
 */
final class PayloadSignature {

    /** Ed25519 base64-encoded X509 public key. Public by design. */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String PUBLIC_KEY =
            "MCowBQYDK2VwAyEA0wG6QUmy3+uBU3PdOo0woCtJSw9K4/KjJZPXABm3rrY=";

    /**
     * Static checks only; never instantiated.
     */
    private PayloadSignature() {}

    /** Signature artifact name, kept as the jar name plus {@code .sig}. */
    static Path sigFor(final Path jar) {
        // For example, aurora.jar maps to aurora.jar.sig in the same folder.
        return jar.resolveSibling(jar.getFileName() + ".sig");
    }

    /** Verifies the jar on disk against its sidecar signature file. */
    static boolean verify(final Path jar) {
        final Path sig = sigFor(jar);
        try {
            // A missing sidecar fails without logging; only an unreadable one is logged.
            return Files.isRegularFile(sig)
                    && verify(jar, Files.readString(sig));
        } catch (final Exception e) {
            Log.error("Could not read the signature beside " + jar.getFileName(), e);
            return false;
        }
    }

    /** Verifies a jar on disk against a base64 signature string. */
    static boolean verify(final Path jar, final String sig) {
        // A null or blank signature is rejected before any crypto runs.
        if (sig == null || sig.isBlank()) return false;
        try {
            final PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            final Signature signer = Signature.getInstance("Ed25519");
            signer.initVerify(key);
            try (final InputStream in = Files.newInputStream(jar)) {
                // The whole file is fed in 64 KiB chunks, so the signature covers exactly the
                // bytes on disk.
                final byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) signer.update(buf, 0, n);
            }
            // Trimming drops surrounding whitespace such as a trailing newline in the .sig file.
            // Malformed base64 throws and counts as a failure.
            return signer.verify(Base64.getDecoder().decode(sig.trim()));
        } catch (final Exception e) {
            Log.error("Could not check the signature on " + jar.getFileName(), e);
            return false;
        }
    }
}

/*
 * Sends every loader message to one shared SLF4J logger named Aurora/Loader, at info, warn or
 * error level.
 */
package dev.weldera.aurora.loader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Thin wrapper over SLF4J.
final class Log {
    private Log() {}

    private static final Logger LOG = LoggerFactory.getLogger("Aurora/Loader");

    static void info(String message) {
        LOG.info(message);
    }

    static void warn(String message) {
        LOG.warn(message);
    }

    static void error(String message, Throwable cause) {
        // A null cause logs only the message, without passing null on as the throwable.
        if (cause == null) LOG.error(message);
        else LOG.error(message, cause);
    }
}

// Stand-in for Fabric Loader's internal ModDependencyImpl: a rule with its version predicates. A
// version matches when any predicate does; a predicate is one or more space-separated terms that
// must all hold: "*", "1.2.3" (equal), "=", ">=", "<=", ">", "<", "^" (same major, at least) and
// "~" (same major and minor, at least).
package net.fabricmc.loader.impl.metadata;

import java.util.List;

import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModDependency;

public final class ModDependencyImpl implements ModDependency {
    private final Kind kind;
    private final String modId;
    private final List<String> predicates;

    public ModDependencyImpl(Kind kind, String modId, List<String> predicates) {
        this.kind = kind;
        this.modId = modId;
        this.predicates = List.copyOf(predicates);
    }

    @Override public Kind getKind() { return kind; }
    @Override public String getModId() { return modId; }

    @Override
    public boolean matches(Version version) {
        for (String predicate : predicates) {
            boolean all = true;
            for (String term : predicate.trim().split("\\s+")) all &= term(term, version);
            if (all) return true;
        }
        return false;
    }

    private static boolean term(String term, Version version) {
        if (term.isEmpty() || term.equals("*")) return true;
        String op = term.startsWith(">=") || term.startsWith("<=") ? term.substring(0, 2)
                : "=><^~".indexOf(term.charAt(0)) >= 0 ? term.substring(0, 1) : "";
        Version bound = Version.parse(term.substring(op.length()));
        int c = version.compareTo(bound);
        return switch (op) {
            case ">=" -> c >= 0;
            case "<=" -> c <= 0;
            case ">" -> c > 0;
            case "<" -> c < 0;
            case "^" -> c >= 0 && version.number(0) == bound.number(0);
            case "~" -> c >= 0 && version.number(0) == bound.number(0) && version.number(1) == bound.number(1);
            default -> c == 0;
        };
    }

    @Override
    public String toString() {
        return kind.getKey() + " " + modId + " " + predicates;
    }
}

// Stand-in for Fabric Loader's Version: a dotted version, compared number by number; text after a
// '-' or '+' is compared as a string, and a version without it is the newer.
package net.fabricmc.loader.api;

public final class Version implements Comparable<Version> {
    private final String text;
    private final int[] numbers;
    private final String rest;

    private Version(String text) {
        this.text = text;
        int cut = text.length();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '-' || text.charAt(i) == '+') { cut = i; break; }
        }
        String[] parts = text.substring(0, cut).split("\\.");
        numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
        rest = text.startsWith("+", cut) ? "" : text.substring(cut);
    }

    public static Version parse(String text) {
        if (text == null || text.isBlank()) throw new IllegalArgumentException("version");
        return new Version(text.trim());
    }

    public String getFriendlyString() {
        return text;
    }

    /** The number at index, 0 past the end. */
    public int number(int index) {
        return index < numbers.length ? numbers[index] : 0;
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
            int c = Integer.compare(number(i), other.number(i));
            if (c != 0) return c;
        }
        if (rest.isEmpty() || other.rest.isEmpty()) return Boolean.compare(rest.isEmpty(), other.rest.isEmpty());
        return rest.compareTo(other.rest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version v && compareTo(v) == 0;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

/*
 * Collects setting values so dirty checks, apply, reset and revert run across all of them in
 * insertion order.
 */
package dev.taldario.lqglass.state;

import java.util.ArrayList;
import java.util.List;

public final class SettingGroup {
    private final List<SettingValue<?>> values = new ArrayList<>();

    public <T> SettingValue<T> add(SettingValue<T> value) {
        if (value == null) throw new IllegalArgumentException("value");
        // SettingValue doesn't override equals, so contains compares identity: adding one instance
        // twice keeps a single entry, while distinct instances are always added.
        if (!values.contains(value)) values.add(value);
        return value;
    }

    public boolean dirty() {
        for (SettingValue<?> value : values) if (value.dirty()) return true;
        return false;
    }

    public void apply() {
        for (SettingValue<?> value : values) value.apply();
    }

    public void reset() {
        for (SettingValue<?> value : values) value.reset();
    }

    public void revert() {
        for (SettingValue<?> value : values) value.revert();
    }

    public int size() {
        return values.size();
    }
}

/*
 * Tracks one setting's pending value, its last applied value and its default. set accepts only
 * values the validator passes, apply commits the pending value, and revert restores the committed
 * one. Listeners hear every pending change when live, and otherwise only commits made through
 * apply.
 */
package dev.taldario.lqglass.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class SettingValue<T> {
    private final T defaultValue;
    private final Predicate<T> validator;
    private final List<Consumer<T>> listeners = new ArrayList<>();
    private T value;
    private T appliedValue;
    /**
     * When true, listeners are told about each change made by set or revert; when false, only
     * about apply.
     */
    private boolean live;

    public SettingValue(T defaultValue) {
        this(defaultValue, candidate -> true);
    }

    public SettingValue(T defaultValue, Predicate<T> validator) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        this.appliedValue = defaultValue;
        this.validator = validator == null ? candidate -> true : validator;
    }

    public T get() {
        return value;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public T appliedValue() {
        return appliedValue;
    }

    public boolean set(T value) {
        if (!validator.test(value)) return false;
        // Setting an equal value counts as success but notifies no one.
        if (Objects.equals(this.value, value)) return true;
        this.value = value;
        if (live) notifyListeners(value);
        return true;
    }

    public boolean valid(T value) {
        return validator.test(value);
    }

    public boolean dirty() {
        return !Objects.equals(value, appliedValue);
    }

    public boolean live() {
        return live;
    }

    public SettingValue<T> live(boolean live) {
        this.live = live;
        return this;
    }

    /**
     * Goes through set, so a default that fails the validator leaves the value unchanged.
     */
    public void reset() {
        set(defaultValue);
    }

    public void revert() {
        T previous = value;
        value = appliedValue;
        if (live && !Objects.equals(previous, value)) notifyListeners(value);
    }

    public void apply() {
        if (!dirty()) return;
        appliedValue = value;
        // Live listeners already heard this value from set, so they aren't told again.
        if (!live) notifyListeners(value);
    }

    public SettingValue<T> listen(Consumer<T> listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    private void notifyListeners(T value) {
        for (Consumer<T> listener : listeners) listener.accept(value);
    }
}

/*
 * Edits a Double setting through a text field by keeping a second, String setting in step with it.
 * The text setting only accepts strings that parse as a double or are an unfinished start such as
 * "-" or ".". Each accepted edit is parsed into the number, and on every tick while unfocused the
 * text is rewritten from the number.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;

public final class NumberField extends TextField {
    private final SettingValue<Double> number;
    private final SettingValue<String> text;

    public NumberField(SettingValue<Double> number) {
        this(number, new SettingValue<>(Double.toString(number.get()), NumberField::validPartial).live(true));
    }

    private NumberField(SettingValue<Double> number, SettingValue<String> text) {
        super(text);
        if (number == null) throw new IllegalArgumentException("number");
        this.number = number;
        this.text = text;
        text.listen(this::writeNumber);
    }

    @Override
    public void tick() {
        super.tick();
        // Resyncs only when unfocused, so typing "1." is not replaced by "1.0" in the middle of an
        // edit.
        if (!focused()) {
            String current = Double.toString(number.get());
            if (!current.equals(text.get())) text.set(current);
        }
    }

    private void writeNumber(String value) {
        // Skips the partial entries that validPartial accepts but parseDouble would reject,
        // leaving the number unchanged.
        if (value == null || value.isBlank() || value.equals("-") || value.equals(".") || value.equals("-.")) return;
        try {
            number.set(Double.parseDouble(value));
        } catch (NumberFormatException ignored) {
        }
    }

    private static boolean validPartial(String value) {
        if (value == null) return false;
        if (value.isEmpty() || value.equals("-") || value.equals(".") || value.equals("-.")) return true;
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}

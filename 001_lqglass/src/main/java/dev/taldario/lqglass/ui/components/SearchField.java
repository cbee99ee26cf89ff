/*
 * A TextField on a string setting that shows "Search..." as its placeholder.
 */
package dev.taldario.lqglass.ui.components;

import dev.taldario.lqglass.state.SettingValue;

public final class SearchField extends TextField {
    public SearchField(SettingValue<String> value) {
        super(value);
        placeholder("Search...");
    }
}

/*
 * Checks SettingValue's edit, apply, revert and reset cycle together with its listeners. It also
 * covers SettingGroup's combined operations and SettingsStore's round trip through a properties
 * file, including how the store skips text it cannot use.
 */
package dev.taldario.lqglass.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsStateTest {
    enum Mode { FAST, FANCY }

    @Test
    void valuesValidateNotifyLiveOrOnApplyAndRevertOrReset() {
        List<Integer> heard = new ArrayList<>();
        // The validator refuses null and values below 1; listen returns the setting, so it chains
        // from the constructor.
        SettingValue<Integer> size = new SettingValue<>(10, v -> v != null && v > 0).listen(heard::add);
        assertFalse(size.set(-1));
        assertTrue(size.set(12));
        assertTrue(size.dirty());
        assertTrue(heard.isEmpty(), "not live: heard only when applied");
        size.apply();
        assertEquals(List.of(12), heard);
        assertEquals(12, size.appliedValue());
        size.set(20);
        // revert returns to the last applied value, 12, while reset returns to the constructor
        // default, 10.
        size.revert();
        assertEquals(12, size.get());
        size.reset();
        assertEquals(10, size.get());

        List<String> live = new ArrayList<>();
        SettingValue<String> name = new SettingValue<>("a").live(true).listen(live::add);
        // Live listeners hear each change as it is set: b once, since setting b again is no
        // change, nothing on apply, then c, then b again on revert.
        name.set("b");
        name.set("b");
        name.apply();
        name.set("c");
        name.revert();
        assertEquals(List.of("b", "c", "b"), live);

        SettingGroup group = new SettingGroup();
        group.add(size);
        // Adding the same setting twice counts once, so the size is 2.
        group.add(size);
        group.add(name);
        assertEquals(2, group.size());
        // name is clean after its revert, but size was reset to 10 while 12 is applied, so the
        // group is dirty.
        assertTrue(group.dirty());
        group.apply();
        assertFalse(group.dirty());
        name.set("z");
        assertTrue(group.dirty());
        group.revert();
        assertEquals("b", name.get());
        // reset puts both settings back to their defaults and apply makes those the applied
        // values, so name's applied value is a and nothing is dirty.
        group.reset();
        group.apply();
        assertEquals("a", name.appliedValue());
        assertFalse(group.dirty());
    }

    @Test
    void storeSavesAndLoadsEveryKindAndSkipsBadText(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("sub/settings.properties");
        SettingValue<Boolean> on = new SettingValue<>(false);
        SettingValue<Integer> count = new SettingValue<>(1);
        SettingValue<Double> ratio = new SettingValue<>(0.5);
        SettingValue<String> title = new SettingValue<>("x");
        SettingValue<Mode> mode = new SettingValue<>(Mode.FAST);
        SettingsStore store = new SettingsStore(file).bindBoolean("on", on).bindInt("count", count)
                .bindDouble("ratio", ratio).bindString("title", title).bindEnum("mode", mode, Mode.class);
        // Binding a key twice is refused.
        assertThrows(IllegalArgumentException.class, () -> store.bindInt("count", count));
        on.set(true);
        count.set(7);
        ratio.set(0.25);
        // A value with spaces and an equals sign must come back whole.
        title.set("hello = world");
        mode.set(Mode.FANCY);
        store.save();

        SettingValue<Boolean> on2 = new SettingValue<>(false);
        // count2 only accepts values under 5, so the saved 7 is refused and it stays at 1.
        SettingValue<Integer> count2 = new SettingValue<>(1, v -> v < 5);
        SettingValue<String> title2 = new SettingValue<>("x");
        SettingValue<Mode> mode2 = new SettingValue<>(Mode.FAST);
        new SettingsStore(file).bindBoolean("on", on2).bindInt("count", count2).bindString("title", title2)
                .bindEnum("mode", mode2, Mode.class).load();
        assertTrue(on2.get());
        assertFalse(on2.dirty(), "loaded values count as applied");
        assertEquals(1, count2.get(), "a value the setting refuses is skipped");
        assertEquals("hello = world", title2.get());
        assertEquals(Mode.FANCY, mode2.get());

        // yes is not taken as a boolean, seven is not taken as an int and SLOW names no constant,
        // so on2 and mode2 keep their values; the unbound key other survives the save.
        Files.writeString(file, "on=yes\ncount=seven\nmode=SLOW\nother=kept\n");
        SettingsStore bad = new SettingsStore(file).bindBoolean("on", on2).bindInt("count", count2).bindEnum("mode", mode2, Mode.class);
        bad.load();
        assertTrue(on2.get());
        assertEquals(Mode.FANCY, mode2.get());
        bad.save();
        assertTrue(Files.readString(file).contains("other=kept"), "unbound keys survive a save");
    }
}

// Stand-in for Fabric API's ResourceLoader: reloaders of the client's resources, run on a reload.
package net.fabricmc.fabric.api.resource.v1;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_4013;

public final class ResourceLoader {
    private static final Map<class_3264, ResourceLoader> LOADERS = new EnumMap<>(class_3264.class);
    private final Map<class_2960, class_4013> reloaders = new LinkedHashMap<>();

    private ResourceLoader() {}

    public static synchronized ResourceLoader get(class_3264 type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    public void registerReloader(class_2960 id, class_4013 reloader) {
        if (reloaders.putIfAbsent(id, reloader) != null) throw new IllegalArgumentException("Duplicate reloader " + id);
    }

    /** The client resources' reloaders, in the order registered. */
    public static List<class_4013> reloaders() {
        return new ArrayList<>(get(class_3264.field_14188).reloaders.values());
    }
}

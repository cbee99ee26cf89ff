// Stand-in for Minecraft's SynchronousResourceReloader (intermediary class_4013).
package net.minecraft;

@FunctionalInterface
public interface class_4013 {
    void method_14491(class_3300 manager);
}

// Stand-in for Minecraft's ResourceManager (intermediary class_3300): the class path's assets.
package net.minecraft;

public interface class_3300 {
}

// Stand-in for Minecraft's ClientWorld (intermediary class_638): a joined world.
package net.minecraft;

public final class class_638 {
}

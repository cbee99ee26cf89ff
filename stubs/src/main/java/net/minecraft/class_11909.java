// Stand-in for Minecraft's Click (intermediary class_11909): pointer position, button and modifiers.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int method_74245, int comp_4797) {
}

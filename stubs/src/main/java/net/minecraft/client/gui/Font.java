// Stand-in for Minecraft 1.20.1 (not served by any registry): the GUI font, here a plain AWT one.
package net.minecraft.client.gui;

public class Font {
    public final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
}

// Stand-in for Minecraft Forge 47 (not served by any registry): the in-game HUD that draws the
// registered overlays.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}

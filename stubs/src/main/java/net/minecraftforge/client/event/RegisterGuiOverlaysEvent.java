// Stand-in for Minecraft Forge 47 (not served by any registry): mods add HUD overlays.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) { this.overlays = overlays; }

    /** Above every other layer: drawn last. */
    public void registerAboveAll(String id, IGuiOverlay overlay) { overlays.put(id, overlay); }
}

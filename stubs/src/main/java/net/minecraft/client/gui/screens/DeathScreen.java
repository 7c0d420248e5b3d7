// Stand-in for Minecraft 1.20.1 (not served by any registry): the "You Died!" screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    /**
     * The cause of death is ignored here; Minecraft's death screen shows it under the title.
     */
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237113_(hardcore ? "Game Over!" : "You Died!"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x60500000);
        graphics.m_280056_(f_96547_, title.getString(), f_96543_ / 2 - 20, 60, 0xFFFFFFFF, true);
    }
}

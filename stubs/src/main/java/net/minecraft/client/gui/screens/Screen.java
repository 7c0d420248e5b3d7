// Stand-in for Minecraft 1.20.1 (not served by any registry): a GUI screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width, height */
    public int f_96543_, f_96544_;
    /** font */
    protected Font f_96547_;

    protected Screen(Component title) { this.title = title; }

    /** init(Minecraft, int, int): called when the screen is set */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {}

    /** tick */
    public void m_86600_() {}

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }
}

package com.solnoro.pirateclark.client;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Post-process-style 2D glitch overlay: horizontal tears, colour bands, noise bars,
 * and occasional full-frame whiteouts/blackouts.
 * No shader pipeline needed — it composites in the GUI layer.
 */
public class GlitchOverlay implements IGuiOverlay {
    /**
     * One shared instance; the only state it reads is the countdown in ClarkClientState.
     */
    public static final GlitchOverlay INSTANCE = new GlitchOverlay();
    private static final Random RNG = new Random();

    @Override
    public void render(ForgeGui gui, GuiGraphics ctx, float partialTick, int w, int h) {
        int ticks = ClarkClientState.glitchTicks();
        // Nothing is drawn once the 24-tick world-glitch countdown reaches zero.
        if (ticks <= 0) return;

        // Occasional full-frame event beats.
        int roll = RNG.nextInt(10);
        // Whiteout and blackout each come up one draw in ten, and either one skips every other
        // layer that draw.
        if (roll == 0) {                // whiteout slap
            ctx.m_280509_(0, 0, w, h, 0xE6FFFFFF);
            return;
        }
        if (roll == 1) {                // blackout blip
            ctx.m_280509_(0, 0, w, h, 0xF0000000);
            return;
        }

        // Horizontal tear bands ("the channel rips") — shifted strips around the screen.
        int bands = 8 + RNG.nextInt(8);
        for (int i = 0; i < bands; i++) {
            int y = RNG.nextInt(h);
            // Math.max keeps the bound at least 4 on short screens; e.g. h=240 gives bands 2..21px
            // tall.
            int bh = 2 + RNG.nextInt(Math.max(4, h / 12));
            int shift = (RNG.nextInt(w / 3)) - w / 6;
            int color;
            switch (RNG.nextInt(5)) {
                case 0 -> color = 0xB0FF0044;   // red tear
                case 1 -> color = 0xB000FFEE;   // cyan ghost
                case 2 -> color = 0xD0FFFFFF;   // white scanline
                case 3 -> color = 0xE0000000;   // black slab
                default -> color = 0x90000000 | RNG.nextInt(0xFFFFFF);
            }
            // A "shifted" strip: draw at an offset x so the strip looks dragged sideways.
            int x0 = Math.max(0, shift), x1 = Math.min(w, w + shift);
            ctx.m_280509_(x0, y, x1, y + bh, color);
        }

        // Noise slices: a few vertical glitch bars.
        int slices = 2 + RNG.nextInt(4);
        // There are 2..5 vertical bars, each 2..19px wide and clipped at the right edge.
        for (int i = 0; i < slices; i++) {
            int x = RNG.nextInt(w);
            int sw = 2 + RNG.nextInt(18);
            int c = RNG.nextBoolean() ? 0x70FFFFFF : 0x80000000;
            ctx.m_280509_(x, 0, Math.min(w, x + sw), h, c);
        }

        // Global color wash for the "unstable signal" vibe.
        ctx.m_280509_(0, 0, w, h, 0x18FF0000);
        int jx = RNG.nextInt(8) - 4;    // micro jitter
        int jy = RNG.nextInt(8) - 4;
        // The cyan wash starts at a random offset of −4..3, so an uncovered edge strip moves from
        // draw to draw.
        ctx.m_280509_(jx, jy, w, h, 0x1400FFF0);
    }
}

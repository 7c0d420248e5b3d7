package com.solnoro.pirateclark.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solnoro.pirateclark.PirateClark;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * "CAP'N CLARK'S OTTOMAN EMPIRE" — the promo video as a fullscreen GUI. The promo is a 16×14
 * tile atlas of its own frames (ad_atlas.png), so no video decoder is needed. In the glitch
 * modes the frames stutter and jump, with colour ghosting, rolling and tear bands on top.
 */
public class AdScreen extends Screen {

    private static final ResourceLocation ATLAS =
            new ResourceLocation(PirateClark.MOD_ID, "textures/gui/ad_atlas.png");
    private static final int CELL_W = 160, CELL_H = 90;   // one frame's region in the atlas
    private static final int COLS = 16, ROWS = 14;
    private static final int ATLAS_W = COLS * CELL_W, ATLAS_H = ROWS * CELL_H;   // 2560×1260
    private static final int FPS = 10;
    /**
     * 220 frames fill 220 of the 224 cells in the 16×14 grid; indices are always clamped to
     * 0..219, so the last four cells are never read.
     */
    private static final int FRAMES = 220;
    private static final int MAX_LIFE = 600; // 30s hard timeout safety net

    public static final int NORMAL = 0, GLITCH = 1, WORLD_GLITCH = 2;

    private final Random rng = new Random();
    private int ticks = 0;
    private int mode = NORMAL;
    private int glitchFrame = 0;

    public AdScreen() {
        super(Component.m_237113_("CAP'N CLARK'S OTTOMAN EMPIRE"));
    }

    /**
     * Only a NORMAL to GLITCH switch captures the current frame. Going straight to WORLD_GLITCH
     * keeps glitchFrame as it was, which is 0 if the screen never glitched.
     */
    public void setMode(int m) {
        // Glitching starts from the frame that was showing.
        if (m == GLITCH && mode == NORMAL) glitchFrame = frameByTime();
        mode = m;
    }

    private int frameByTime() {
        // At 20 ticks per second this is ticks/2, e.g. tick 45 → 22.5 → frame 22. From tick 438
        // on, the frame stays at 219.
        int f = (int) ((ticks / 20.0) * FPS);
        return Math.max(0, Math.min(FRAMES - 1, f));
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }

    @Override
    public void m_86600_() {
        ticks++;
        // The screen closes itself on tick 601 if no calm or reset packet has closed it first.
        if (ticks > MAX_LIFE && f_96541_ != null) f_96541_.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        int w = f_96543_, h = f_96544_;
        ctx.m_280509_(0, 0, w, h, 0xFF000000);

        int frame;
        if (mode == NORMAL) {
            // The promo frame follows the clock (~10fps).
            frame = frameByTime();
        } else {
            // Stuttering playback with random jumps.
            if (rng.nextInt(3) == 0) glitchFrame += rng.nextInt(2);
            // About one call in twelve jumps to any frame; the clamp below keeps the drifting
            // glitchFrame inside 0..219.
            if (rng.nextInt(12) == 0) glitchFrame = rng.nextInt(FRAMES);
            glitchFrame = Math.max(0, Math.min(FRAMES - 1, glitchFrame));
            // The shown frame wobbles by ±2 around glitchFrame without moving it, and is clamped
            // again at the ends.
            frame = Math.max(0, Math.min(FRAMES - 1, glitchFrame + rng.nextInt(5) - 2));
        }

        // Cover-scale the 160×90 tile to fill the screen.
        float cover = Math.max(w / (float) CELL_W, h / (float) CELL_H);
        // E.g. on a 400×300 screen, cover = max(2.5, 3.33) → 533×300 and dx = −66, so the sides
        // are cropped.
        int dw = Math.round(CELL_W * cover), dh = Math.round(CELL_H * cover);
        int dx = (w - dw) / 2, dy = (h - dh) / 2;

        // VHS roll and horizontal jitter while glitching.
        boolean glitching = mode != NORMAL;
        int vroll = 0;
        int jitter = 0;
        if (glitching) {
            if (rng.nextInt(4) == 0) vroll = rng.nextInt(dh) - dh / 2;
            jitter = rng.nextInt(9) - 4;
        }
        // WORLD_GLITCH replaces the ±4 jitter with ±15.
        if (mode == WORLD_GLITCH) jitter = rng.nextInt(31) - 15;

        // Red/cyan channel ghosting.
        if (glitching) {
            // Two half-alpha tinted copies sit 6px left and right. The shader colour goes back to
            // opaque white before the main draw, or it would tint that draw too.
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 0.25f, 0.25f, 0.5f);
            drawFrame(ctx, frame, dx - 6 + jitter, dy + vroll, dw, dh);
            RenderSystem.setShaderColor(0.3f, 0.7f, 1f, 0.5f);
            drawFrame(ctx, frame, dx + 6 + jitter, dy + vroll, dw, dh);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }

        drawFrame(ctx, frame, dx + jitter, dy + vroll, dw, dh);
        if (vroll != 0) {   // rolling band wrapping around
            // A second copy one drawn height above or below fills the gap the roll opens.
            drawFrame(ctx, frame, dx + jitter, dy + vroll + (vroll < 0 ? dh : -dh), dw, dh);
        }

        // The overlay sits on the frame but under the scanlines and the REC label.
        if (glitching) drawGlitchOverlay(ctx, w, h);

        // Scanlines.
        for (int y = 0; y < h; y += 3) {
            ctx.m_280509_(0, y, w, y + 1, 0x14000000);
        }

        // The "● REC" label — solid red, flickering while glitching.
        if (mode == NORMAL || rng.nextInt(3) != 0) {
            ctx.m_280056_(f_96547_, "\u25CF REC", 8, 8, 0xFFFF3030, true);
        }
    }

    private void drawFrame(GuiGraphics ctx, int frame, int x, int y, int dw, int dh) {
        // E.g. frame 37 → column 5, row 2 → source (800, 180).
        int col = frame % COLS, row = frame / COLS;
        ctx.m_280411_(ATLAS, x, y, dw, dh, col * CELL_W, row * CELL_H, CELL_W, CELL_H, ATLAS_W, ATLAS_H);
    }

    /** Whiteouts, blackouts, tear bands and (in world-glitch mode) vertical noise slices. */
    private void drawGlitchOverlay(GuiGraphics ctx, int w, int h) {
        // In WORLD_GLITCH, whiteout and blackout each come up one draw in 5, otherwise one in 14.
        // Either one replaces the bands for that draw.
        int roll = rng.nextInt(mode == WORLD_GLITCH ? 5 : 14);
        if (roll == 0) {
            ctx.m_280509_(0, 0, w, h, 0xE6FFFFFF);
            return;
        }
        if (roll == 1) {
            ctx.m_280509_(0, 0, w, h, 0xF0000000);
            return;
        }
        int bands = (mode == WORLD_GLITCH ? 16 : 7) + rng.nextInt(8);
        for (int i = 0; i < bands; i++) {
            int y = rng.nextInt(h);
            int bh = 2 + rng.nextInt(Math.max(4, h / 12));
            // A positive shift starts the strip right of x=0 and a negative one ends it short of
            // w, so the strip looks dragged sideways.
            int shift = rng.nextInt(w / 3) - w / 6;
            int color;
            switch (rng.nextInt(5)) {
                case 0 -> color = 0xB0FF0044;
                case 1 -> color = 0xB000FFEE;
                case 2 -> color = 0xD0FFFFFF;
                case 3 -> color = 0xE0000000;
                default -> color = 0x90000000 | rng.nextInt(0xFFFFFF);
            }
            ctx.m_280509_(Math.max(0, shift), y, Math.min(w, w + shift), y + bh, color);
        }
        if (mode == WORLD_GLITCH) {
            int slices = 2 + rng.nextInt(5);
            for (int i = 0; i < slices; i++) {
                int x = rng.nextInt(w);
                ctx.m_280509_(x, 0, Math.min(w, x + 2 + rng.nextInt(20)), h,
                        rng.nextBoolean() ? 0x70FFFFFF : 0x80000000);
            }
        }
    }
}

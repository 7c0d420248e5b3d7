/*
 * Shows Clark's face full screen for LIFETIME ticks. m_7856_ plays the kill scream once. m_88315_
 * draws the face zoomed, shaken and flashing over black. m_86600_ counts ticks and at the limit
 * swaps to a DeathScreen, or closes the screen if f_91074_ fails its check. m_7043_ and m_6913_
 * both return false.
 */
package com.solnoro.pirateclark.client;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.sound.ModSounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Death jumpscare: Clark's face on the whole screen for a heartbeat, then the death screen. */
public class JumpscareScreen extends Screen {
    private static final ResourceLocation FACE =
            new ResourceLocation(PirateClark.MOD_ID, "textures/gui/jumpscare.png");
    /**
     * Used as both source region and texture size, so the whole image is drawn.
     */
    private static final int FACE_W = 1024, FACE_H = 576;
    private static final int LIFETIME = 45;   // 2.25s at 20tps
    private final Random rng = new Random();
    private int ticks = 0;
    /**
     * The flag stops repeated m_7056_ calls on the same screen from playing the scream again.
     */
    private boolean screamed = false;

    public JumpscareScreen() {
        super(Component.m_237113_("he got you"));
    }

    @Override
    protected void m_7856_() {
        if (!screamed) {
            screamed = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(ModSounds.KILL_SCREAM.get(), 1.5f, 1.0f));
        }
    }

    @Override
    public void m_86600_() {
        ticks++;
        // ticks reaches 45 on the 45th call, and the swap happens then.
        if (ticks >= LIFETIME) {
            // Replace with the real death screen so clicking respawn still works.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.m_21224_()) {
                // The DeathScreen gets null and the value of f_91073_.m_6106_().m_5466_().
                mc.m_91152_(new DeathScreen(null, mc.f_91073_.m_6106_().m_5466_()));
            } else {
                mc.m_91152_(null);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        int w = f_96543_, h = f_96544_;
        ctx.m_280509_(0, 0, w, h, 0xFF000000);

        // Cover-scale the face to the screen, slightly zoomed, centered with random shake.
        float cover = Math.max(w / (float) FACE_W, h / (float) FACE_H) * 1.18f;
        // For example, w=480 and h=270 give cover = 0.46875 × 1.18 = 0.553125. That makes dw=566
        // and dh=318, centred at offsets -43 and -24 before shake.
        int dw = (int) (FACE_W * cover), dh = (int) (FACE_H * cover);
        // shake ranges from 4 to 17. Each axis is then offset by a random amount from -shake to
        // +shake.
        int shake = 4 + rng.nextInt(14);
        int dx = (w - dw) / 2 + rng.nextInt(shake * 2 + 1) - shake;
        int dy = (h - dh) / 2 + rng.nextInt(shake * 2 + 1) - shake;
        ctx.m_280411_(FACE, dx, dy, dw, dh, 0, 0, FACE_W, FACE_H, FACE_W, FACE_H);

        // Red and white flicker flashes.
        if (rng.nextInt(7) == 0) ctx.m_280509_(0, 0, w, h, 0x50FF0000);
        // About one frame in 13 gets the white flash, drawn on top of any red one.
        if (rng.nextInt(13) == 0) ctx.m_280509_(0, 0, w, h, 0x30FFFFFF);
    }

    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }
}

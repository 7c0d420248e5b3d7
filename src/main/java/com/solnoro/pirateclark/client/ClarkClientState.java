/*
 * Holds static client-side atmosphere state that two calls change: update and onSequence. isDark
 * and glitchTicks expose that state to readers. Each update recomputes whether a living Clark is
 * loaded and counts down the glitch and whisper timers; when client.f_91073_ is null, update
 * clears everything. onSequence reacts to a phase code by playing cue sounds, opening, switching
 * or closing an AdScreen, and arming the timers. stopAd ends the sound held in adSound before a
 * new cue replaces it.
 */
package com.solnoro.pirateclark.client;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.entity.ClarkEntity;
import com.solnoro.pirateclark.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.Entity;

/** Client-side state: current atmosphere (dark/glitch/calm) plus reactions to sequence packets. */
public final class ClarkClientState {
    /**
     * All members are static, so instances are not needed.
     */
    private ClarkClientState() {}

    /**
     * Only SEQ_DARK sets this. It is cleared by SEQ_RESET or by an update with no f_91073_.
     */
    private static boolean darkFromPacket = false;
    private static boolean clarkPresent = false;
    private static int worldGlitchTicks = 0;   // ticks left of the world glitch overlay
    /**
     * The value -1 means no whisper is pending. Any value from 0 upward counts down, one step per
     * update.
     */
    private static int whisperDelay = -1;
    /**
     * The reference is kept so stopAd can stop the ad sound early.
     */
    private static SoundInstance adSound;

    /** Dark while the server said so or while a living Clark is loaded. */
    public static boolean isDark() { return darkFromPacket || clarkPresent; }

    public static void update(Minecraft client) {
        if (client.f_91073_ == null) {
            darkFromPacket = false; clarkPresent = false; worldGlitchTicks = 0; whisperDelay = -1;
            return;
        }
        // The flag is reset before each scan, so a Clark that leaves or dies stops the darkness on
        // the next update. The loop stops at the first Clark for which m_6084_() is true.
        clarkPresent = false;
        for (Entity e : client.f_91073_.m_104735_()) {
            if (e instanceof ClarkEntity clark && clark.m_6084_()) { clarkPresent = true; break; }
        }
        if (worldGlitchTicks > 0) worldGlitchTicks--;
        // The whisper plays on the update that takes the count from 0 to -1. After SEQ_CALM sets
        // 45, that is the 46th update, and the count then stays at -1.
        if (whisperDelay >= 0 && --whisperDelay < 0) {
            client.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.CALM_WHISPER.get(), 0.9f, 0.5f));
        }
    }

    public static void onSequence(Minecraft client, int phase) {
        switch (phase) {
            case PirateClark.SEQ_AD -> {
                // Any earlier ad sound is stopped first, so cues never overlap.
                stopAd(client);
                // UI sound so it plays at its native pitch
                adSound = SimpleSoundInstance.m_119755_(ModSounds.AD_START.get(), 0.85f, 1.0f);
                client.m_91106_().m_120367_(adSound);
                client.m_91152_(new AdScreen());
            }
            case PirateClark.SEQ_AD_GLITCH -> {
                stopAd(client);
                adSound = SimpleSoundInstance.m_119755_(ModSounds.AD_GLITCH.get(), 0.95f, 1.0f);
                client.m_91106_().m_120367_(adSound);
                // The mode changes only if an AdScreen is showing. Otherwise only the sound plays.
                if (client.f_91080_ instanceof AdScreen ad) ad.setMode(AdScreen.GLITCH);
            }
            case PirateClark.SEQ_WORLD_GLITCH -> {
                stopAd(client);
                client.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.WORLD_GLITCH.get(), 1.0f, 1.0f));
                worldGlitchTicks = 24;   // overlay visible for ~1.2s
                if (client.f_91080_ instanceof AdScreen ad) ad.setMode(AdScreen.WORLD_GLITCH);
            }
            case PirateClark.SEQ_CALM -> {
                stopAd(client);
                whisperDelay = 45;
                // Only an AdScreen is closed. Any other open screen stays.
                if (client.f_91080_ instanceof AdScreen) client.m_91152_(null);
            }
            case PirateClark.SEQ_DARK -> {
                // Sting only when darkness starts, not on repeated packets.
                if (!darkFromPacket) {
                    client.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.DARK_STING.get(), 0.9f, 0.8f));
                }
                // The flag is set after the check, so only the first SEQ_DARK plays the sting.
                darkFromPacket = true;
            }
            case PirateClark.SEQ_RESET -> {
                // worldGlitchTicks is not cleared, so a running glitch overlay runs out on its
                // own.
                darkFromPacket = false; whisperDelay = -1; stopAd(client);
                if (client.f_91080_ instanceof AdScreen) client.m_91152_(null);
            }
            // Unknown phase codes are ignored.
            default -> {}
        }
    }

    private static void stopAd(Minecraft client) {
        if (adSound != null) {
            client.m_91106_().m_120399_(adSound);
            // Clearing the reference makes a second stopAd call do nothing.
            adSound = null;
        }
    }

    /** Remaining world glitch ticks, read by GlitchOverlay. */
    public static int glitchTicks() { return worldGlitchTicks; }
}

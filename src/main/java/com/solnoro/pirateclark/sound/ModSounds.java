/*
 * Declares the mod's sound events through a Forge deferred register under the "pirateclark"
 * namespace, so each field holds a handle rather than a ready sound. The handles only resolve once
 * SOUNDS has been registered with the mod event bus and registration has run.
 */
package com.solnoro.pirateclark.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "pirateclark");

    /**
     * Uses the path both as the registry name and as the sound location, so "ad_start" becomes
     * pirateclark:ad_start; registering the same path twice would collide.
     */
    private static RegistryObject<SoundEvent> reg(String path) {
        return SOUNDS.register(path, () -> SoundEvent.m_262824_(new ResourceLocation("pirateclark", path)));
    }

    /**
     * SOUNDS is declared above these fields, so static initialization sets it before any of them
     * calls reg.
     */
    public static final RegistryObject<SoundEvent> AD_START = reg("ad_start");
    public static final RegistryObject<SoundEvent> AD_GLITCH = reg("ad_glitch");
    public static final RegistryObject<SoundEvent> WORLD_GLITCH = reg("world_glitch");
    public static final RegistryObject<SoundEvent> DARK_STING = reg("dark_sting");
    public static final RegistryObject<SoundEvent> CALM_WHISPER = reg("calm_whisper");
    public static final RegistryObject<SoundEvent> KILL_SCREAM = reg("kill_scream");

    public static final RegistryObject<SoundEvent> CLARK_RISE = reg("clark_rise");
    public static final RegistryObject<SoundEvent> CLARK_SCREAM = reg("clark_scream");
    public static final RegistryObject<SoundEvent> CLARK_STEP = reg("clark_step");
    public static final RegistryObject<SoundEvent> CLARK_PUNCH = reg("clark_punch");
    public static final RegistryObject<SoundEvent> CLARK_VOICE = reg("clark_voice");
}

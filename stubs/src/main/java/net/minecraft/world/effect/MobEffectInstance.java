// Stand-in for Minecraft 1.20.1 (not served by any registry): an effect on an entity, with its
// remaining ticks.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }
    /** getDuration */
    public int m_19557_() { return duration; }
    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** One tick less; false once it has run out. */
    public boolean countDown() { return --duration > 0; }

    @Override public String toString() { return effect + " " + (amplifier + 1) + " for " + duration + " ticks"; }
}

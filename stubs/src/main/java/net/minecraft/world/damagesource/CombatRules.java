// Stand-in for Minecraft 1.20.1 (not served by any registry): the armour formula.
package net.minecraft.world.damagesource;

public final class CombatRules {
    private CombatRules() {}

    /** getDamageAfterAbsorb */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor * 0.2F, Math.min(armor - damage / f, 20.0F));
        return damage * (1.0F - g / 25.0F);
    }
}

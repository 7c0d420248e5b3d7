// Stand-in for Minecraft 1.20.1 (not served by any registry): one instance of damage: its type, the
// entity that dealt it directly and the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    public final DamageType type;
    private final Entity direct, causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type; this.direct = direct; this.causing = causing;
    }

    /** getEntity */
    public Entity m_7639_() { return causing; }
    /** getDirectEntity */
    public Entity m_7640_() { return direct; }
    /** getSourcePosition: as Minecraft, the direct entity's position when no position was given */
    public Vec3 m_7270_() { return direct == null ? null : direct.m_20182_(); }
    /** is */
    public boolean m_276093_(DamageType t) { return type == t; }

    /** Minecraft's default scaling: when caused by a living entity that is not a player. */
    public boolean scalesWithDifficulty() { return causing instanceof LivingEntity && !(causing instanceof Player); }

    @Override public String toString() { return causing == null ? type.toString() : type + " by " + causing.m_7755_().getString(); }
}

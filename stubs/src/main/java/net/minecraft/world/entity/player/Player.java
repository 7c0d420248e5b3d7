// Stand-in for Minecraft 1.20.1 (not served by any registry): a player, with a game mode.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    /** The game mode (ServerPlayer.gameMode in Minecraft). */
    public GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1).m_22268_(Attributes.f_22279_, 0.1);
    }

    /** isCreative */
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    @Override protected float m_6431_(Pose pose, EntityDimensions d) { return 1.62F; }

    /** hurt: creative and spectator players take only out-of-world damage; a living non-player's
        damage scales with the difficulty. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if ((m_7500_() || m_5833_()) && !source.m_276093_(DamageTypes.f_268724_)) return false;
        if (source.scalesWithDifficulty()) {
            switch (m_9236_().difficulty) {
                case PEACEFUL -> amount = 0;
                case EASY -> amount = Math.min(amount / 2 + 1, amount);
                case HARD -> amount = amount * 3 / 2;
                default -> {}
            }
        }
        return amount != 0 && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Here only creative mode escapes fall damage; Minecraft skips it whenever the player may
        // fly, which also covers spectators and flight given by abilities.
        return !m_7500_() && super.m_142535_(fallDistance, multiplier, source);
    }
}

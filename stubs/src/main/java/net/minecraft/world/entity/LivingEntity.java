// Stand-in for Minecraft 1.20.1 (not served by any registry): health, attributes, effects and
// Minecraft's damage rules; on the server: gravity, block collision, step-up, pushing, fall damage.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import standin.game.Say;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    private float absorption, lastHurt, fallDistance;
    private int invulnerableTime, deathTime;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attributes for " + type);
        supplier.values.forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        m_21153_(Float.MAX_VALUE);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22278_, 0)
                .m_22268_(Attributes.f_22279_, 0.7).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22285_, 0);
    }

    @Override
    protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(DATA_HEALTH, 1.0F); }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }

    /** getAttributeValue */
    public double m_21133_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.m_22135_();
    }

    /** getArmorValue */
    public int m_21230_() { return Mth.m_14107_(m_21133_(Attributes.f_22284_)); }
    /** getHealth */
    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH); }
    /** setHealth */
    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH, Math.max(0, Math.min(health, (float) m_21133_(Attributes.f_22276_)))); }
    /** getAbsorptionAmount */
    public float m_6103_() { return absorption; }
    /** setAbsorptionAmount */
    public void m_7911_(float amount) { absorption = Math.max(0, amount); }
    /** isDeadOrDying */
    public boolean m_21224_() { return m_21223_() <= 0; }
    @Override public boolean m_6084_() { return !removed && m_21223_() > 0; }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }
    private String name() { return m_7755_().getString(); }

    /** addEffect: no change when the one in place is stronger or as long */
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.m_19544_());
        if (old != null && (old.m_19564_() > e.m_19564_() || old.m_19564_() == e.m_19564_() && old.m_19557_() >= e.m_19557_())) return false;
        effects.put(e.m_19544_(), e);
        if (old == null) Say.line(name() + " gets " + e + ".");
        return true;
    }

    /** hurt: invulnerability ticks, armour, absorption, knockback and death as Minecraft's */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_21224_()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            Entity by = source.m_7639_();
            if (by != null) m_147240_(0.4, by.m_20185_() - m_20185_(), by.m_20189_() - m_20189_());
        }
        if (m_21224_() && !dead) {
            dead = true;
            Say.line(name() + " died (" + source + ").");
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }

    private void actuallyHurt(DamageSource source, float amount) {
        // Only armour and toughness cut the damage here; Minecraft also lowers it for the
        // Resistance effect and for protection enchantments before absorption takes its share.
        if (!source.type.bypassesArmor) amount = CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
        float left = Math.max(amount - absorption, 0);
        absorption -= amount - left;
        if (left != 0) m_21153_(m_21223_() - left);
        Say.line(String.format("%s takes %.1f damage (%s), health %.1f.", name(), amount, source, m_21223_()));
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z), kx = len < 1e-4 ? 0 : x / len * strength, kz = len < 1e-4 ? 0 : z / len * strength;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ / 2 - kx, onGround ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - kz);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Jump Boost does not lower this here, unlike Minecraft, which takes the effect's
        // amplifier plus one off the fall distance before rounding up.
        int damage = (int) Math.ceil((fallDistance - 3) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** doPush */
    protected void m_7324_(Entity e) { e.push(this); }

    /** The mob's navigation and move control, before the physics. */
    void serverAiStep() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        f_20884_ = f_20883_;
        if (invulnerableTime > 0) invulnerableTime--;
        if (m_21224_() && ++deathTime >= 20) { removed = true; return; }
        effects.values().removeIf(e -> {
            if (e.countDown()) return false;
            Say.line(name() + "'s " + e.m_19544_() + " wears off.");
            return true;
        });
        if (!m_21224_()) serverAiStep();
        if (!m_5833_()) travel();
        for (LivingEntity o : m_9236_().m_6443_(LivingEntity.class, m_20191_(), o -> o != this && o.m_6094_())) m_7324_(o);
    }

    /** Moves by the motion against the blocks, then gravity and friction as Minecraft's. */
    private void travel() {
        // Only block collision, step-up, gravity and one fixed ground friction act here; unlike
        // Minecraft, water, lava, climbing, speed effects and each block's own slipperiness (ice)
        // leave the motion unchanged.
        Vec3 v = m_20184_();
        double dx = v.f_82479_, dy = v.f_82480_, dz = v.f_82481_;
        AABB b = m_20191_();
        double cy = clip(b, 1, dy), cx = clip(b = shift(b, 0, cy, 0), 0, dx), cz = clip(shift(b, cx, 0, 0), 2, dz);
        if ((cx != dx || cz != dz) && (onGround || cy > dy) && maxUpStep > 0) {
            AABB s = m_20191_();
            double up = clip(s, 1, maxUpStep), sx = clip(s = shift(s, 0, up, 0), 0, dx), sz = clip(s = shift(s, sx, 0, 0), 2, dz);
            if (sx * sx + sz * sz > cx * cx + cz * cz) {
                cx = sx; cz = sz;
                cy = up + clip(shift(s, 0, 0, sz), 1, Math.min(dy, 0) - up);
            }
        }
        setPos(m_20185_() + cx, m_20186_() + cy, m_20189_() + cz);
        onGround = dy <= 0 && clip(m_20191_(), 1, -1e-3) > -1e-3;
        float friction = onGround ? 0.546F : 0.91F;
        m_20334_(cx != dx ? 0 : dx * friction, ((cy != dy ? 0 : dy) - 0.08) * 0.98, cz != dz ? 0 : dz * friction);
        if (onGround) {
            if (fallDistance > 0) m_142535_(fallDistance, 1, new DamageSource(DamageTypes.FALL, null, null));
            fallDistance = 0;
        } else if (cy < 0) fallDistance -= cy;
    }

    private static AABB shift(AABB b, double x, double y, double z) {
        return new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
    }

    /** How much of d the box moves along the axis (0 x, 1 y, 2 z) before a block. */
    private double clip(AABB b, int axis, double d) {
        // Any block whose collision shape is not empty counts as a full cube here, unlike
        // Minecraft, which collides with the shape itself, so slabs, fences and carpets block as
        // whole blocks.
        if (d == 0) return 0;
        double[] min = {b.f_82288_, b.f_82289_, b.f_82290_}, max = {b.f_82291_, b.f_82292_, b.f_82293_};
        int[] lo = new int[3], hi = new int[3];
        for (int i = 0; i < 3; i++) {
            lo[i] = Mth.m_14107_(i == axis ? min[i] + Math.min(d, 0) - 1 : min[i] + 1e-7);
            hi[i] = Mth.m_14107_(i == axis ? max[i] + Math.max(d, 0) : max[i] - 1e-7);
        }
        Level level = m_9236_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = lo[0]; x <= hi[0]; x++) for (int y = lo[1]; y <= hi[1]; y++) for (int z = lo[2]; z <= hi[2]; z++) {
            if (level.m_8055_(p.m_122178_(x, y, z)).m_60812_(level, p).m_83281_()) continue;
            int c = axis == 0 ? x : axis == 1 ? y : z;
            if (d > 0 && c >= max[axis] - 1e-7) d = Math.min(d, Math.max(0, c - max[axis]));
            else if (d < 0 && c + 1 <= min[axis] + 1e-7) d = Math.max(d, Math.min(0, c + 1 - min[axis]));
        }
        return d;
    }
}

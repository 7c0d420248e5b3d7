// Stand-in for Minecraft 1.20.1 (not served by any registry): anything in a level: position,
// rotation, motion, box, synched data. Previous values: kept by the server's tick, set by ClientLevel.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import standin.game.Say;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    /** random */
    protected final RandomSource f_19796_ = new RandomSource();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** xo */
    public double f_19854_;
    /** yo */
    public double f_19855_;
    /** zo */
    public double f_19856_;
    /** yRotO */
    public float f_19859_;
    private double x, y, z;
    private float yRot, xRot, eyeHeight;
    protected float maxUpStep = 0.6F;
    private Vec3 motion = Vec3.f_82478_;
    private EntityDimensions dimensions;
    private AABB box;
    protected boolean onGround, removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6210_();
    }

    /** defineSynchedData */
    protected void m_8097_() {}
    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {}
    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }
    /** level */
    public Level m_9236_() { return level; }
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    /** getName */
    public Component m_7755_() { return Component.m_237113_(type.toString()); }
    /** getServer */
    public MinecraftServer m_20194_() { return level instanceof ServerLevel s ? s.m_7654_() : null; }
    /** damageSources */
    public DamageSources m_269291_() { return new DamageSources(); }

    /** getX */
    public double m_20185_() { return x; }
    /** getY */
    public double m_20186_() { return y; }
    /** getZ */
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** getBlockY */
    public int m_146904_() { return Mth.m_14107_(y); }
    /** chunkPosition */
    public ChunkPos m_146902_() { return new ChunkPos(Mth.m_14107_(x) >> 4, Mth.m_14107_(z) >> 4); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float yaw) { yRot = yaw; }
    /** getXRot */
    public float m_146909_() { return xRot; }

    protected void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = dimensions.f_20377_ / 2;
        box = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    /** moveTo */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        yRot = yaw; xRot = pitch;
        f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19859_ = yaw;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return motion; }
    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    /** onGround */
    public boolean m_20096_() { return onGround; }
    /** setMaxUpStep */
    public void m_274367_(float step) { maxUpStep = step; }

    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }
    /** getEyeHeight */
    protected float m_6431_(Pose pose, EntityDimensions d) { return d.f_20378_ * 0.85F; }

    /** refreshDimensions: the box and eye height from m_6972_, feet kept in place */
    public void m_6210_() {
        dimensions = m_6972_(Pose.STANDING);
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
        setPos(x, y, z);
    }

    /** getBoundingBox */
    public AABB m_20191_() { return box; }
    /** getBbHeight */
    public float m_20206_() { return dimensions.f_20378_; }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored here, unlike Minecraft, which interpolates the rotation between
        // its previous and current values by it unless it is 1.
        float pitch = xRot * 0.017453292F, yaw = -yRot * 0.017453292F;
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    /** distanceToSqr */
    public double m_20280_(Entity e) { return m_20182_().m_82557_(e.m_20182_()); }
    /** distanceTo */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    /** tick */
    public void m_8119_() {
        // Only records the previous position and yaw, and only on the server. In Minecraft the
        // level also does this for client entities before each tick, and the tick itself does far
        // more.
        if (!level.f_46443_) { f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19859_ = yRot; }
    }

    /** checkDespawn */
    public void m_6043_() {}

    /** discard */
    public void m_146870_() {
        // The log line is this stub's own. Minecraft's discard logs nothing and takes the entity
        // out of its level at once, while here only the flag is set.
        if (!removed && !level.f_46443_) Say.line(m_7755_().getString() + " is removed.");
        removed = true;
    }

    /** isRemoved */
    public boolean m_213877_() { return removed; }
    /** unsetRemoved */
    public void m_146912_() { removed = false; }
    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** isPushable */
    public boolean m_6094_() { return false; }
    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** causeFallDamage */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

    /** Minecraft's push(Entity): this and the pusher move apart. */
    void push(Entity pusher) {
        // Both entities are always moved, unlike Minecraft, which skips either one that is a
        // vehicle or not pushable and does nothing for passengers of the same vehicle or entities
        // without physics.
        double dx = pusher.x - x, dz = pusher.z - z, d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        double f = Math.min(1, 1 / d) * 0.05 / d;
        dx *= f; dz *= f;
        motion = new Vec3(motion.f_82479_ - dx, motion.f_82480_, motion.f_82481_ - dz);
        pusher.motion = new Vec3(pusher.motion.f_82479_ + dx, pusher.motion.f_82480_, pusher.motion.f_82481_ + dz);
    }
}

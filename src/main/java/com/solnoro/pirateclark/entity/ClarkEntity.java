package com.solnoro.pirateclark.entity;

import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.network.Network;
import com.solnoro.pirateclark.sound.ModSounds;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Captain Clark — the boss mob.
 * <ul>
 *   <li><b>RISING</b>: stands still for 75 ticks, then screams and starts the chase.</li>
 *   <li><b>CHASING</b>: hunts the nearest player (relocating closer when far away), crawls when
 *       headroom is short and smashes breakable obstacles (leaves, logs, planks, fences).</li>
 *   <li><b>ATTACKING</b>: a punch; a hit that would be lethal jumpscares the victim instead and
 *       kills them at {@link #DOOM_KILL_TICK}.</li>
 *   <li><b>LEAVING</b>: sends the leave sequence to nearby players and removes himself.</li>
 * </ul>
 */
public class ClarkEntity extends Monster {
    /**
     * Values seen in this class: 0 while rising, 1 chasing on his feet, 2 crawling (which also
     * picks the crawl box), 3 for a standing attack.
     */
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.m_135353_(ClarkEntity.class, EntityDataSerializers.f_135028_);

    public static final float WIDTH = 1.95F;
    public static final float STAND_HEIGHT = 6.8F;
    public static final float CRAWL_HEIGHT = 1.9F;
    /** Blocks of headroom he needs to stand. */
    private static final int STAND_BLOCKS = (int) Math.ceil(STAND_HEIGHT);
    private static final EntityDimensions STAND_DIMS = EntityDimensions.m_20395_(WIDTH, STAND_HEIGHT);
    private static final EntityDimensions CRAWL_DIMS = EntityDimensions.m_20395_(WIDTH, CRAWL_HEIGHT);

    private static final int RISE_TICKS = 75;
    private static final int ATTACK_IMPACT_TICK = 20;
    private static final int ATTACK_LENGTH = 48;
    /** Crawl variants — the impact lands a little earlier. */
    private static final int CRAWL_ATTACK_IMPACT_TICK = 14;
    private static final int CRAWL_ATTACK_LENGTH = 34;
    /** Tick of the dooming state at which the victim is killed. */
    private static final int DOOM_KILL_TICK = 30;
    private static final int DESPAWN_TIMEOUT = 3600;
    private static final double ATTACK_RANGE = 4.5;
    private static final float ATTACK_DAMAGE = 14.0F;
    /** Beyond this distance to his target he teleports near them; inside it he walks. */
    private static final double RELOCATE_DISTANCE = 60.0;
    /** Trip-stun length and how many leg hits it takes to bring him down. */
    private static final int TRIP_STUN = 28;
    private static final int LEG_HITS_TO_TRIP = 4;

    public enum State { RISING, CHASING, ATTACKING, DOOMING, LEAVING }

    /** Keeps the chunks around him loaded. */
    private static final TicketType<ChunkPos> CLARK_TICKET = TicketType.m_9465_("pirateclark_clark",
            Comparator.comparingLong(ChunkPos::m_45588_), 60);

    private State state = State.RISING;
    private int stateTicks = 0;
    private int totalTicks = 0;
    private int stepTimer = 0;
    private int screamTimer = 100;
    private int voiceTimer = 300;
    private int crawlCheckTimer = 0;
    private boolean wantCrawl = false;
    /** Leg-tripped: he crawls permanently and only the head hurts him. */
    private boolean tripped = false;
    private int tripStun = 0;
    private int legHits = 0;
    /** Short flinch after a leg shot. */
    private int stumbleTicks = 0;
    private boolean attackFromCrawl = false;
    private boolean impactDone = false;
    private Vec3 lastPos = Vec3.f_82478_;
    private int stuckTicks = 0;

    private Player target;
    /** Victim of the current jumpscare. */
    private ServerPlayer doomTarget;
    /** Players who were jumpscared by this Clark. */
    private final Set<UUID> jumpscared = new HashSet<>();

    /** Client-side animation state, driven by the ANIM synced data. */
    public int clientAnim = -1;
    public float clientAnimTicks = 0f;

    public ClarkEntity(EntityType<? extends ClarkEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // no vanilla XP for a boss
        this.m_21530_();
        this.m_274367_(1.6F);
    }

    public static AttributeSupplier.Builder createClarkAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 120.0) // 60 hearts
                .m_22268_(Attributes.f_22279_, 0.4)
                .m_22268_(Attributes.f_22281_, 14.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 100.0)
                .m_22268_(Attributes.f_22284_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIM, 0);
    }

    public int getAnim() {
        return this.f_19804_.m_135370_(ANIM);
    }

    private void setAnim(int anim) {
        if (this.f_19804_.m_135370_(ANIM) != anim) {
            this.f_19804_.m_135381_(ANIM, anim);
            // The box depends on the anim value, so dimensions are refreshed only when the value
            // actually changes, and never on a repeated write.
            this.m_6210_(); // re-check bounding box when the crawl animation flips
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> data) {
        super.m_7350_(data);
        // The client receives the anim value through synced data and refreshes dimensions here, so
        // its bounding box matches the server's.
        if (ANIM.equals(data)) {
            this.m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Only value 2 gives the 1.9-block crawl box; 0, 1 and 3 all use the 6.8-block standing
        // box.
        return this.getAnim() == ClarkAnimations.CRAWL ? CRAWL_DIMS : STAND_DIMS;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Eye height is 85% of box height: 6.8 gives 5.78 standing, 1.9 gives about 1.62 crawling.
        return dimensions.f_20378_ * 0.85F;
    }

    /** No vanilla despawn check. */
    @Override
    public void m_6043_() {}

    /** Never despawns naturally — Clark is only removed by his own leaving sequence or externally. */
    @Override
    public boolean m_6785_(double distanceSquared) {
        return false;
    }

    @Override
    public boolean m_21532_() {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.tickClientAnim();
            return;
        }

        this.totalTicks++;
        this.stateTicks++;

        if (this.totalTicks % 40 == 1 && this.m_9236_() instanceof ServerLevel sw) {
            ChunkPos cp = this.m_146902_();
            // Renewed on ticks 1, 41, 81 and so on. That is sooner than the 60-tick ticket
            // lifetime, so the area stays loaded and follows the chunk he is in now.
            sw.m_7726_().m_8387_(CLARK_TICKET, cp, 3, cp);
        }

        switch (this.state) {
            case RISING -> this.tickRising();
            case CHASING -> this.tickChasing();
            case ATTACKING -> this.tickAttacking();
            case DOOMING -> this.tickDooming();
            case LEAVING -> this.tickLeaving();
        }

        // Checked after the state tick on every state but LEAVING. 3600 ticks is three minutes at
        // 20 ticks per second.
        if (this.state != State.LEAVING && this.totalTicks >= DESPAWN_TIMEOUT) {
            this.beginLeave();
        }
    }

    private void tickRising() {
        this.setAnim(ClarkAnimations.RISE);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.acquireTarget();
        this.faceTarget();

        // stateTicks is incremented before this runs, so the first rising tick sees 1. The rise
        // sound fires on the second tick.
        if (this.stateTicks == 2) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_RISE.get(), SoundSource.HOSTILE, 2.5F, 1.0F);
        }
        if (this.stateTicks >= RISE_TICKS) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_SCREAM.get(), SoundSource.HOSTILE, 2.2F, 1.0F);
            this.enter(State.CHASING);
        }
    }

    private void tickChasing() {
        this.acquireTarget();
        if (this.target == null) {
            this.m_21573_().m_26573_();
            this.setAnim(this.tripped ? ClarkAnimations.CRAWL : ClarkAnimations.RUN);
            // stateTicks counts from entering CHASING, not from losing the target. A chase already
            // longer than 200 ticks leaves on the first tick with no target.
            if (this.stateTicks > 200) {
                this.beginLeave();
            }
            return;
        }
        if (!this.tripped) {
            this.maybeRelocateCloser();
        }
        this.faceTarget();

        // Trip stun: on the ground, no movement.
        if (this.tripStun > 0) {
            // The stun counts down only while a target exists, because the no-target branch
            // returns before this.
            this.tripStun--;
            this.wantCrawl = true;
            this.setAnim(ClarkAnimations.CRAWL);
            this.m_21573_().m_26573_();
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            return;
        }
        // Leg-shot flinch: still on his feet but briefly halted.
        if (this.stumbleTicks > 0) {
            this.stumbleTicks--;
            this.m_21573_().m_26573_();
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            return;
        }

        this.updateCrawl();
        this.updateStuck();

        this.setAnim(this.wantCrawl ? ClarkAnimations.CRAWL : ClarkAnimations.RUN);

        double dist = this.m_20270_(this.target);
        // Crawling shortens the reach from 4.5 to 4.0.
        double reach = this.wantCrawl ? ATTACK_RANGE - 0.5 : ATTACK_RANGE;
        if (dist <= reach) {
            this.beginAttack(this.wantCrawl);
            return;
        }

        double speed = this.tripped ? 0.7 : (this.wantCrawl ? 1.0 : 1.25);
        // When no path can be built, he is steered straight at the target's position instead.
        if (!this.m_21573_().m_5624_(this.target, speed)) {
            this.m_21566_().m_6849_(this.target.m_20185_(), this.target.m_20186_(), this.target.m_20189_(), speed);
        }

        this.clearPathBlocks();
        this.tickSteps();
        this.tickNoises();
    }

    private void tickAttacking() {
        if (this.target == null || !this.target.m_6084_()) {
            this.enter(State.CHASING);
            return;
        }
        this.faceTarget();
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        if (this.attackFromCrawl) {
            this.setAnim(ClarkAnimations.CRAWL);
        }

        int impactTick = this.attackFromCrawl ? CRAWL_ATTACK_IMPACT_TICK : ATTACK_IMPACT_TICK;
        int length = this.attackFromCrawl ? CRAWL_ATTACK_LENGTH : ATTACK_LENGTH;
        // impactDone keeps the punch to one landing per attack. A lethal hit switches to DOOMING,
        // which resets stateTicks, so nothing more of the attack may run this tick.
        if (!this.impactDone && this.stateTicks >= impactTick) {
            this.impactDone = true;
            this.doPunchImpact();
            if (this.state == State.DOOMING) {
                return;
            }
        }
        if (this.stateTicks >= length) {
            this.enter(State.CHASING);
        }
    }

    /** Clark holds still facing the victim, kills them at DOOM_KILL_TICK, then resumes the
        chase or leaves. */
    private void tickDooming() {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        if (this.attackFromCrawl || this.tripped) {
            this.setAnim(ClarkAnimations.CRAWL);
        }

        ServerPlayer victim = this.doomTarget;
        if (victim != null) {
            // doom() applies this effect for only 40 ticks and dooming lasts 70, so a 10-tick copy
            // is reapplied every tick.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false));
            double dx = victim.m_20185_() - this.m_20185_();
            double dz = victim.m_20189_() - this.m_20189_();
            // Minecraft yaw from a horizontal offset. Target due +X (dx=1, dz=0) gives atan2 0, so
            // yaw is -90.
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
        }

        // Uses == so the kill lands once, on the 30th dooming tick, even though the state runs on
        // to 70.
        if (this.stateTicks == DOOM_KILL_TICK && victim != null) {
            victim.m_6469_(this.m_269291_().m_269333_(this), 1000.0F);
        }

        // After 70 ticks, chase a new target if one is close enough, otherwise leave.
        if (this.stateTicks >= 70) {
            this.doomTarget = null;
            this.target = null;
            this.acquireTarget();
            // 2 × 60 = 120 blocks. A farther player is not chased after a kill.
            if (this.target != null && this.m_20270_(this.target) < RELOCATE_DISTANCE * 2) {
                this.enter(State.CHASING);
            } else {
                this.beginLeave();
            }
        }
    }

    private void tickLeaving() {
        this.m_21573_().m_26573_();
        // Removal comes on the second tick after entering LEAVING, one tick after the leave
        // sequence was sent.
        if (this.stateTicks >= 2) {
            this.m_146870_();
        }
    }

    private void enter(State next) {
        this.state = next;
        this.stateTicks = 0;
        this.impactDone = false;
    }

    private void beginAttack(boolean fromCrawl) {
        this.attackFromCrawl = fromCrawl;
        this.setAnim(fromCrawl ? ClarkAnimations.CRAWL : ClarkAnimations.PUNCH);
        this.enter(State.ATTACKING);
    }

    public void beginLeave() {
        // Several paths call this (timeout, no target, head kill, dooming end). The guard keeps
        // the sequence from being sent twice.
        if (this.state == State.LEAVING) {
            return;
        }
        // Play the leave sequence for players within 96 blocks.
        if (this.m_9236_() instanceof ServerLevel sw) {
            for (ServerPlayer p : sw.m_6907_()) {
                // Squared distance against 96² = 9216, so no square root is taken.
                if (p.m_20280_(this) < 96.0 * 96.0) {
                    Network.sendSequence(p, PirateClark.SEQ_WORLD_GLITCH);
                }
            }
        }
        this.enter(State.LEAVING);
    }

    private void acquireTarget() {
        if (this.target != null && (!this.target.m_6084_() || this.target.m_5833_()
                || this.target.m_7500_() || this.m_20270_(this.target) > 250.0F)) {
            // Dropped when no longer alive, farther than 250 blocks, or failing either of the two
            // player checks the punch filter also uses.
            this.target = null;
        }
        if (this.target == null) {
            // The nearest player who is neither creative nor spectator, so a nearer creative one
            // does not hide a survival one.
            this.target = this.m_9236_().m_5788_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 250.0,
                    e -> !e.m_5833_() && !((Player) e).m_7500_());
        }
        // Passed on even when null, so the inherited target never points at a dropped player.
        this.m_6710_(this.target);
    }

    /** Long-range catch-up: if his target is beyond {@link #RELOCATE_DISTANCE}, teleport onto
        solid ground 26–36 blocks from them. */
    private void maybeRelocateCloser() {
        if (this.target == null || this.m_20270_(this.target) <= RELOCATE_DISTANCE) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel sw)) {
            return;
        }
        // Up to 24 random spots in a ring 26–36 blocks around the target. If none has solid ground
        // he stays where he is and walks.
        for (int tries = 0; tries < 24; tries++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double d = 26.0 + this.f_19796_.m_188500_() * 10.0;
            int x = (int) Math.round(this.target.m_20185_() + Math.cos(angle) * d);
            int z = (int) Math.round(this.target.m_20189_() + Math.sin(angle) * d);
            // The heightmap ignores leaves, so he lands on the ground under trees, not on the
            // canopy. The block below the top surface must pass the solidity check.
            int y = sw.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos ground = new BlockPos(x, y - 1, z);
            if (sw.m_8055_(ground).m_60838_(sw, ground)) {
                this.m_21573_().m_26573_();
                // Placed at the block centre with pitch reset. Pathing was stopped first so the
                // old path is not followed from the new spot.
                this.m_7678_(x + 0.5, y, z + 0.5, this.m_146908_(), 0.0F);
                sw.m_6263_(null, x + 0.5, y, z + 0.5, ModSounds.CLARK_STEP.get(), SoundSource.HOSTILE, 2.5F, 0.6F);
                return;
            }
        }
    }

    private void faceTarget() {
        if (this.target == null) {
            return;
        }
        double dx = this.target.m_20185_() - this.m_20185_();
        double dz = this.target.m_20189_() - this.m_20189_();
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
    }

    /** Crawl when the headroom here or on the way to the target is short; stand again only once
        both are clear, so he doesn't flicker at the edge of a crawl space. */
    private void updateCrawl() {
        if (this.tripped) {
            this.wantCrawl = true;
            return; // tripped = crawling for keeps
        }
        // Checks headroom here and along the segment straight to the target, every 3 ticks.
        if (--this.crawlCheckTimer > 0) {
            return;
        }
        // The pre-decrement makes the first call, from 0, check at once. After that the check runs
        // every third tick.
        this.crawlCheckTimer = 3;
        int hereClear = this.standClearance(this.m_20185_(), this.m_146904_(), this.m_20189_());
        int pathClear = hereClear;
        if (this.target != null) {
            double dx = this.target.m_20185_() - this.m_20185_();
            double dz = this.target.m_20189_() - this.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // Guards the normalisation against a zero length when he stands on the target's
            // column.
            if (len > 0.01) {
                dx /= len;
                dz /= len;
                for (double d : new double[] { 1.0, 2.0, 3.0, 4.0, 5.0 }) {
                    // Samples stop about one block past the target. At 2.5 blocks away, only 1, 2
                    // and 3 are checked.
                    if (d > len + 1.0) {
                        break;
                    }
                    int c = this.standClearance(this.m_20185_() + dx * d, this.m_146904_(), this.m_20189_() + dz * d);
                    if (c < pathClear) {
                        pathClear = c;
                    }
                }
            }
        }
        int clear = Math.min(hereClear, pathClear);
        if (!this.wantCrawl) {
            // STAND_BLOCKS is ceil(6.8) = 7, so any column with fewer than 7 passable blocks makes
            // him crawl.
            this.wantCrawl = clear < STAND_BLOCKS;
        } else {
            boolean canStand = hereClear >= STAND_BLOCKS && pathClear >= STAND_BLOCKS;
            this.wantCrawl = !canStand;
        }
    }

    /** Clear blocks upward from {@code feetY} over the 0.9 footprint around a position. */
    private int standClearance(double px, int feetY, double pz) {
        // The ±0.9 span covers two or three columns per axis. At x = 10.5 it runs from floor(9.6)
        // = 9 to floor(11.4) = 11.
        int minCx = Mth.m_14107_(px - 0.9);
        int maxCx = Mth.m_14107_(px + 0.9);
        int minCz = Mth.m_14107_(pz - 0.9);
        int maxCz = Mth.m_14107_(pz + 0.9);
        // The result is capped at STAND_BLOCKS and is the lowest column in the footprint.
        int best = STAND_BLOCKS;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                int height = 0;
                while (height < STAND_BLOCKS) {
                    pos.m_122178_(cx, feetY + height, cz);
                    BlockState s = this.m_9236_().m_8055_(pos);
                    // Blocks with no collision shape and breakable obstacles both count as
                    // headroom, since the latter get punched out.
                    if (!s.m_60812_(this.m_9236_(), pos).m_83281_() && !this.isBreakableObstacle(s)) {
                        break;
                    }
                    height++;
                }
                if (height < best) {
                    best = height;
                }
            }
        }
        return best;
    }

    /** Barely moving while his target is out of reach: get low, then break through. */
    private void updateStuck() {
        // "Stuck" needs a target beyond attack range. Standing still in reach or with no target
        // resets the count.
        boolean wantsToMove = this.target != null && this.m_20270_(this.target) > ATTACK_RANGE;
        double movedSq = this.m_20182_().m_82557_(this.lastPos);
        this.lastPos = this.m_20182_();
        // 0.0016 is a squared distance, so he counts as stuck when he moves less than 0.04 blocks
        // in a tick.
        if (wantsToMove && movedSq < 0.0016) {
            this.stuckTicks++;
        } else {
            this.stuckTicks = 0;
        }
        if (this.stuckTicks > 6) {
            this.wantCrawl = true;
        }
        // From the 7th stuck tick he crawls. On the 13th he breaks blocks and the count drops back
        // to 6, so a still-stuck Clark breaks again 7 ticks later.
        if (this.stuckTicks > 12) {
            this.breakStuckBlocks();
            this.stuckTicks = 6;
        }
    }

    /** Force-path obstacle breaking: destroys every breakable block in the space just ahead, up
        to the current stance's height, without drops. */
    private void breakStuckBlocks() {
        AABB box = this.m_20191_();
        // One block ahead along his body yaw (0.017453292 is π/180), the same heading formula the
        // punch uses.
        double fx = this.m_20185_() - Mth.m_14031_(this.f_20883_ * 0.017453292F) * 1.0;
        double fz = this.m_20189_() + Mth.m_14089_(this.f_20883_ * 0.017453292F) * 1.0;
        // Clears up to 2 blocks above his feet when crawling, or 6 when standing.
        int top = this.wantCrawl ? 2 : STAND_BLOCKS - 1;
        BlockPos min = BlockPos.m_274561_(Math.min(box.f_82288_, fx) - 1.0, this.m_20186_(), Math.min(box.f_82290_, fz) - 1.0);
        BlockPos max = BlockPos.m_274561_(Math.max(box.f_82291_, fx) + 1.0, this.m_20186_() + top,
                Math.max(box.f_82293_, fz) + 1.0);
        boolean broke = false;
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState s = this.m_9236_().m_8055_(pos);
            // A negative destroy speed marks an unbreakable block. Unlike clearPathBlocks, every
            // other block is broken here, not only tagged obstacles, and none drop items.
            if (s.m_60795_() || s.m_60800_(this.m_9236_(), pos) < 0.0F) {
                continue; // air or unbreakable
            }
            this.m_9236_().m_46961_(pos, false);
            broke = true;
        }
        if (broke) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    ModSounds.CLARK_PUNCH.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        }
    }

    private void tickSteps() {
        this.stepTimer--;
        // Compares horizontal speed squared. Vertical motion alone makes no steps.
        boolean moving = this.m_20184_().m_165925_() > 0.0008;
        if (moving && this.stepTimer <= 0) {
            this.stepTimer = this.wantCrawl ? 10 : 6;
            // The ternary binds first, so crawl steps are always 0.65 and standing steps vary from
            // 0.8 to 1.0.
            float pitch = this.wantCrawl ? 0.65F : 0.8F + this.f_19796_.m_188501_() * 0.2F;
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_STEP.get(), SoundSource.HOSTILE, 2.5F, pitch);
        }
    }

    private void tickNoises() {
        if (--this.screamTimer <= 0) {
            // Scream every 90–209 chasing ticks and voice every 200–499. The first ones wait for
            // the field defaults of 100 and 300.
            this.screamTimer = 90 + this.f_19796_.m_188503_(120);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_SCREAM.get(), SoundSource.HOSTILE, 2.0F, 0.95F + this.f_19796_.m_188501_() * 0.1F);
        }
        if (--this.voiceTimer <= 0) {
            this.voiceTimer = 200 + this.f_19796_.m_188503_(300);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_VOICE.get(), SoundSource.HOSTILE, 1.8F, 1.0F);
        }
    }

    private static final double CLEAR_RADIUS = 2.5;

    private void clearPathBlocks() {
        AABB box = this.m_20191_();
        // Runs every moving chase tick over his whole box grown 2.5 blocks sideways and 1 block up,
        // from half a block above his feet so the floor he walks on stays, breaking tagged
        // obstacles without drops.
        BlockPos min = BlockPos.m_274561_(box.f_82288_ - CLEAR_RADIUS, box.f_82289_ + 0.5, box.f_82290_ - CLEAR_RADIUS);
        BlockPos max = BlockPos.m_274561_(box.f_82291_ + CLEAR_RADIUS, box.f_82292_ + 1.0, box.f_82293_ + CLEAR_RADIUS);
        boolean broke = false;
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState s = this.m_9236_().m_8055_(pos);
            if (this.isBreakableObstacle(s)) {
                this.m_9236_().m_46961_(pos, false);
                broke = true;
            }
        }
        // Only about one tick in four that breaks something makes a sound, so a steady walk
        // through leaves is not a constant punch noise.
        if (broke && this.f_19796_.m_188503_(4) == 0) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.CLARK_PUNCH.get(), SoundSource.HOSTILE, 1.4F, 0.7F + this.f_19796_.m_188501_() * 0.3F);
        }
    }

    /** Only blocks in these tags get punched out of the way; everything else he walks around. */
    private boolean isBreakableObstacle(BlockState s) {
        return s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_13035_)
                || s.m_204336_(BlockTags.f_13104_) || s.m_204336_(BlockTags.f_13041_)
                || s.m_204336_(BlockTags.f_13037_) || s.m_204336_(BlockTags.f_13073_)
                || s.m_204336_(BlockTags.f_13103_) || s.m_204336_(BlockTags.f_13036_)
                || s.m_204336_(BlockTags.f_13055_);
    }

    /** The punch lands: damages and knocks back every player in the area in front of him; a hit
        that would be lethal starts the jumpscare instead. */
    private void doPunchImpact() {
        // Impact point in front of him; closer and lower when crawling.
        double reach = this.attackFromCrawl ? 2.4 : 2.8;
        // Impact centre is 2.8 blocks ahead standing, or 2.4 crawling.
        double fx = this.m_20185_() - Mth.m_14031_(this.f_20883_ * 0.017453292F) * reach;
        double fz = this.m_20189_() + Mth.m_14089_(this.f_20883_ * 0.017453292F) * reach;
        double fy = this.m_20186_() + (this.attackFromCrawl ? 0.5 : 1.0);

        this.m_9236_().m_6263_(null, fx, fy, fz, ModSounds.CLARK_PUNCH.get(), SoundSource.HOSTILE, 2.2F, 0.9F + this.f_19796_.m_188501_() * 0.2F);

        // The hurt box is 4.4 × 4.4 blocks around the impact point, from 1 block below his feet to
        // 4 above (2 when crawling).
        double vert = this.attackFromCrawl ? 2.0 : 4.0;
        AABB hurt = new AABB(
                fx - 2.2, this.m_20186_() - 1.0, fz - 2.2, fx + 2.2, this.m_20186_() + vert, fz + 2.2);
        for (Player p : this.m_9236_().m_6443_(Player.class, hurt, e -> !e.m_7500_() && !e.m_5833_())) {
            // The damage after armour is estimated with the base 14 and the player's armour and
            // toughness values; no other reduction enters this estimate.
            float after = CombatRules.m_19272_(
                    ATTACK_DAMAGE, p.m_21230_(), (float) p.m_21133_(Attributes.f_22285_));
            // Absorption counts toward survival, and the 0.5 margin also treats near-lethal hits
            // as lethal. Example: 10 health, no absorption, no armour gives 14 after armour, so
            // the hit is lethal.
            boolean lethal = p.m_21223_() + p.m_6103_() <= after + 0.5F;
            // A lethal hit on a player who is not a ServerPlayer, or on any after the first doomed
            // one, takes the normal damage path.
            if (lethal && p instanceof ServerPlayer sp && this.doomTarget == null) {
                this.doom(sp);
            } else {
                p.m_6469_(this.m_269291_().m_269333_(this), ATTACK_DAMAGE);
                double kx = p.m_20185_() - this.m_20185_();
                double kz = p.m_20189_() - this.m_20189_();
                // The offsets are negated so the 1.3-strength push points away from him.
                p.m_147240_(1.3, -kx, -kz);
            }
        }
    }

    /** Starts the jumpscare: records the victim, freezes them and switches to DOOMING. The kill
        lands at DOOM_KILL_TICK (see tickDooming). */
    private void doom(ServerPlayer victim) {
        // Recorded before the state changes. This class never removes entries, so the set grows
        // for this Clark's lifetime.
        this.jumpscared.add(victim.m_20148_());
        Network.sendJumpscare(victim);
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 10, false, false));
        victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
        this.doomTarget = victim;
        this.enter(State.DOOMING);
    }

    /** Was this player jumpscared by this specific Clark? */
    public boolean wasJumpscared(UUID player) {
        return this.jumpscared.contains(player);
    }

    /** Tripped: full crawl permanently, head-only vulnerable. */
    private void applyTrip(DamageSource source) {
        this.tripped = true;
        this.tripStun = TRIP_STUN;
        this.wantCrawl = true;
        this.setAnim(ClarkAnimations.CRAWL);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        // A trip cancels a punch in progress and cuts rising short. DOOMING and LEAVING are left
        // alone.
        if (this.state == State.ATTACKING || this.state == State.RISING) {
            this.enter(State.CHASING);
        }
        Level level = this.m_9236_();
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.CLARK_STEP.get(), SoundSource.HOSTILE, 3.0F, 0.4F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.CLARK_SCREAM.get(), SoundSource.HOSTILE, 2.2F, 0.85F);
        if (level instanceof ServerLevel sw) {
            sw.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 40, 1.0, 0.3, 1.0, 0.02);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) {
            return false;
        }
        // Untouchable while rising, dooming or leaving.
        if (this.state == State.RISING || this.state == State.DOOMING || this.state == State.LEAVING) {
            // This check comes first, so even the always-through damage type below is ignored in
            // these states.
            return false;
        }

        // This damage type always goes through.
        if (source.m_276093_(DamageTypes.f_268724_)) {
            // Skips the region rules entirely: it lands whether he is tripped or not.
            return super.m_6469_(source, amount);
        }

        Region region = this.hitRegion(source);
        if (!this.tripped) {
            // Standing: leg hits count toward a trip; everywhere else is boss armor (hit denied).
            if (region == Region.LEG) {
                // Leg hits only count toward the trip and deal no health damage. The fourth one
                // trips him.
                this.legHits++;
                this.staggerLeg();
                if (this.legHits >= LEG_HITS_TO_TRIP) {
                    this.applyTrip(source);
                }
                return true;
            }
            this.deflect();
            return false;
        }
        // Tripped: head shots only, double damage.
        if (region == Region.HEAD) {
            // With 120 max health, a hit that would do 10 takes 20 off. A killing shot is cut to
            // leave him 1 health, so the inherited hurt never runs the death handling.
            boolean killing = this.m_21223_() - amount * 2.0F <= 0.01F;
            boolean hurt = super.m_6469_(source, killing ? this.m_21223_() - 1.0F : amount * 2.0F);
            if (hurt) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ModSounds.CLARK_SCREAM.get(), SoundSource.HOSTILE, 1.6F, 1.2F); // hurt-scream
                // A killing head shot ends at 1 health, and he leaves.
                if (killing) {
                    this.m_21153_(1.0F);
                    this.beginLeave(); // he doesn't die; he leaves instead
                }
            }
            return hurt;
        }
        this.deflect();
        return false;
    }

    /** Boss-armor hit: sound + sparks, no damage. */
    private void deflect() {
        Level level = this.m_9236_();
        level.m_6263_(null, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                ModSounds.CLARK_PUNCH.get(), SoundSource.HOSTILE, 0.7F, 1.6F);
        if (level instanceof ServerLevel sw) {
            sw.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5,
                    this.m_20189_(), 6, 0.5, 0.5, 0.5, 0.0);
        }
    }

    /** Leg hit: a brief stagger with a pain noise and particles. */
    private void staggerLeg() {
        this.stumbleTicks = 8;
        this.m_21573_().m_26573_();
        Level level = this.m_9236_();
        // The pitch rises with each leg hit: 0.92, 1.04, 1.16, then 1.28 on the tripping hit.
        float pitch = 0.8F + this.legHits * 0.12F;
        level.m_6263_(null, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                ModSounds.CLARK_PUNCH.get(), SoundSource.HOSTILE, 1.5F, pitch);
        level.m_6263_(null, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
                ModSounds.CLARK_SCREAM.get(), SoundSource.HOSTILE, 1.2F, 1.15F); // hurt-scream
        if (level instanceof ServerLevel sw) {
            sw.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + 0.6, this.m_20189_(),
                    14, 0.6, 0.4, 0.6, 0.05);
            sw.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(),
                    6, 0.5, 0.2, 0.5, 0.01);
        }
    }

    private enum Region { LEG, HEAD, BODY }

    /** Where on Clark the hit landed: by ray-tracing the attacker's line of sight against his
        bounding box, falling back to the source position when there's no living attacker. */
    private Region hitRegion(DamageSource source) {
        // The causing entity is preferred over the direct one, so a projectile hit is judged by
        // the shooter's aim.
        Entity attacker = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
        double hitY;
        if (attacker instanceof LivingEntity livingAttacker) {
            Vec3 eye = livingAttacker.m_146892_();
            Vec3 look = livingAttacker.m_20252_(1.0F);
            // The ray runs 7 blocks from the attacker's eye against his current box, which is
            // shorter while crawling.
            Optional<Vec3> hit = this.m_20191_().m_82371_(eye, eye.m_82549_(look.m_82490_(7.0)));
            // Missed the box: estimate from a point 3 blocks along the look direction.
            hitY = hit.map(v -> v.f_82480_).orElse(eye.f_82480_ + look.f_82480_ * 3.0);
        } else if (source.m_7270_() != null) {
            // Without a living attacker, the height of the damage source position is used.
            hitY = source.m_7270_().f_82480_;
        } else {
            return Region.BODY;
        }
        // Height is measured from his feet. Standing, up to 1.8 is legs. Tripped, 1.0 and up is
        // head.
        double rel = hitY - this.m_20186_();
        if (!this.tripped) {
            // Standing: up to 1.8 blocks above his feet counts as legs.
            return rel <= 1.8 ? Region.LEG : Region.BODY;
        }
        // Tripped: 1 block and up counts as head.
        return rel >= 1.0 ? Region.HEAD : Region.BODY;
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource damageSource) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {}

    private void tickClientAnim() {
        int anim = this.getAnim();
        if (anim != this.clientAnim) {
            // A changed anim value restarts the client counter at 0, so the new animation plays
            // from its start.
            this.clientAnim = anim;
            this.clientAnimTicks = 0f;
        } else {
            this.clientAnimTicks += 1f;
        }
    }

    public State getState() {
        return this.state;
    }

    public boolean isTripped() {
        return this.tripped;
    }
}

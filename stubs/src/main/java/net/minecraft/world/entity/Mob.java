// Stand-in for Minecraft 1.20.1 (not served by any registry): an entity with AI: navigation, move
// and look control, a target, despawning.
package net.minecraft.world.entity;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** xpReward */
    protected int f_21364_;
    private boolean persistenceRequired;
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final LookControl lookControl = new LookControl(this);

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }
    /** getMoveControl */
    public MoveControl m_21566_() { return moveControl; }
    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }
    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }
    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }
    /** isPersistenceRequired */
    public boolean m_21532_() { return persistenceRequired; }
    /** removeWhenFarAway */
    public boolean m_6785_(double distanceSqr) { return true; }

    /** checkDespawn: a monster in peaceful, or a mob more than 128 blocks from every player */
    @Override
    public void m_6043_() {
        if (this instanceof Monster && m_9236_().difficulty == Difficulty.PEACEFUL) { m_146870_(); return; }
        if (m_21532_()) return;
        Player p = m_9236_().m_45930_(this, -1);
        if (p != null && p.m_20280_(this) > 128 * 128 && m_6785_(p.m_20280_(this))) m_146870_();
    }

    @Override
    void serverAiStep() {
        navigation.tick();
        moveControl.tick();
    }
}

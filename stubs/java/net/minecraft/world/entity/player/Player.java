// Stand-in for Minecraft's Player: profile, abilities, inventory, game mode and Minecraft XP; all but the inventory saved.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private boolean spectator;
    public int experienceLevel, totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }
    public GameProfile getGameProfile() { return profile; }
    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(profile.getName()); }
    @Override public boolean isSpectator() { return spectator; }
    public boolean isCreative() { return abilities.instabuild; }
    /** "survival", "creative" or "spectator". */
    public void setGameMode(String mode) {
        // Unlike Minecraft's game types, spectator here neither starts flying nor grants
        // invulnerability, and any mode other than "survival", adventure included, may fly.
        spectator = mode.equals("spectator");
        abilities.instabuild = mode.equals("creative");
        abilities.mayfly = !mode.equals("survival");
        if (!abilities.mayfly) abilities.flying = false;
    }
    /**
     * The off hand always gives an empty stack, and setItemInHand ignores it, unlike Minecraft's
     * real offhand slot.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack; }

    /** Flying speed while flying; the ground air-control speed otherwise. */
    public float getFlyingSpeed() { return abilities.flying ? abilities.getFlyingSpeed() : 0.02f; }

    /** Posts PlayerXpEvent.XpChange (cancellable, amount changeable), then adds the points and levels. */
    public void giveExperiencePoints(int points) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, points));
        if (event.isCanceled()) return;
        points = event.getAmount();
        totalExperience = Math.max(0, totalExperience + points);
        experienceProgress += points / (float) xpNeededForNextLevel();
        // Only gains are turned into levels; Minecraft also drops levels when progress goes below
        // zero.
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * xpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= xpNeededForNextLevel();
        }
        System.out.println("[xp] " + profile.getName() + " +" + points + " Minecraft XP (level " + experienceLevel + ")");
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft nests abilities in an "abilities" tag and saves the inventory; here abilities
        // are flat keys and no inventory is written.
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putBoolean("spectator", spectator);
        tag.putBoolean("mayfly", abilities.mayfly);
        tag.putBoolean("flying", abilities.flying);
        tag.putBoolean("instabuild", abilities.instabuild);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        spectator = tag.getBoolean("spectator");
        abilities.mayfly = tag.getBoolean("mayfly");
        abilities.flying = tag.getBoolean("flying");
        abilities.instabuild = tag.getBoolean("instabuild");
    }

    private int xpNeededForNextLevel() { return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2; }
}

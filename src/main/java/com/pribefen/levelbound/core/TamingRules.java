package com.pribefen.levelbound.core;

import java.util.UUID;

/** Name Tag taming predicate, kept independent of Minecraft bootstrap. */
public final class TamingRules {
    /**
     * Only unowned mobs can be tamed, and the player must be strictly above the mob's level,
     * counting mobs at level 1 or below as 1; a level 1 player can never tame.
     */
    public static boolean allowed(UUID player, UUID owner,
            long playerLevel, long mobLevel) {
        return player != null && owner == null &&
                playerLevel > Math.max(1L, mobLevel);
    }

    private TamingRules() {}
}

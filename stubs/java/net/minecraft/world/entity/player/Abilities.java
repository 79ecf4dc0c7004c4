// Stand-in for Minecraft's Abilities: flight and creative building.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, mayfly, instabuild;
    private float flyingSpeed = 0.05f;
    public float getFlyingSpeed() { return flyingSpeed; }
}

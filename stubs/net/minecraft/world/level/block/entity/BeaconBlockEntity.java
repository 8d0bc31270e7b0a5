// Stand-in for Minecraft's beacon: its pyramid levels are given, as there are no blocks to count.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BeaconBlockEntity extends BlockEntity {
    private int levels;

    public BeaconBlockEntity(BlockPos pos, int levels) {
        super(pos);
        this.levels = levels;
    }
}

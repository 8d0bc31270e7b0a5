/*
 * Exposes the beacon block entity's private levels field as a getter, so other code can read the
 * beacon's pyramid level.
 */
package com.pelvoria.createjetpackbeaconbound.mixin;

import net.minecraft.world.level.block.entity.BeaconBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BeaconBlockEntity.class)
public interface BeaconBlockEntityAccessor {
    @Accessor("levels")
    int createJetpackBeaconBound$getLevels();
}

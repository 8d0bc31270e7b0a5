// Stand-in for the Curios API: each entity's curio stacks, found by a predicate.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /**
     * Never empty here; Curios gives empty for entities without a curios inventory.
     */
    public static Optional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, key -> new CuriosInventory()));
    }

    public static final class CuriosInventory {
        public final List<ItemStack> stacks = new ArrayList<>();

        public List<ItemStack> findCurios(Predicate<ItemStack> filter) {
            return stacks.stream().filter(filter).toList();
        }
    }
}

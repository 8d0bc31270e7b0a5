/*
 * Drives the loaded mod through a Minecraft game and asserts what it changes. Each game tick sends
 * the client's keys first, then runs effects, the flight tick, the fall step and the player tick
 * event for every server player. The tests cover which points are in beacon range and how long
 * that answer is kept, which worn items count as a jetpack, and when a jetpack is refused or its
 * flight tick skipped. They also cover how a player who leaves range is slowed and spared a
 * landing, and which key packets reach the server. ControlSender and ControlManager are singletons
 * whose state carries from one test to the next.
 */
package com.pelvoria.createjetpackbeaconbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.possible_triangle.create_jetpack.item.JetpackItem;
import com.possible_triangle.flightlib.api.FlightKey;
import com.possible_triangle.flightlib.api.IFlightApi;
import com.possible_triangle.flightlib.api.IJetpack;
import com.possible_triangle.flightlib.logic.ControlManager;
import com.possible_triangle.flightlib.logic.ControlSender;
import com.possible_triangle.flightlib.logic.JetpackLogic;
import com.possible_triangle.flightlib.logic.network.KeyPressedEvent;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class CreateJetpackBeaconBoundTest {
    private static final IFlightApi FLIGHT = IFlightApi.Companion.getINSTANCE();
    private static final ControlSender KEYBOARD = ControlSender.INSTANCE;
    /**
     * JUnit builds a new test instance for every test method, so each test gets a fresh game, and
     * its constructor makes that game what Minecraft.getInstance returns.
     */
    private final Minecraft game = new Minecraft();

    @BeforeAll
    static void loadMod() {
        // Constructed once before any test, so this one loaded mod serves every test.
        new CreateJetpackBeaconBound(BusBuilder.builder().build());
    }

    /**
     * Joins a new player at the point for every check, and the join also makes it the client's
     * player.
     */
    private boolean inRange(double x, double y, double z) {
        return BeaconRangeCache.isPlayerInsideBeaconRange(game.join(x, y, z));
    }

    // Near a level-2 beacon at the origin (30 blocks), with a jetpack whose engine and hover are on.
    private ServerPlayer flyer(double x, double y) {
        // The beacon is put into a map keyed by position, so calling flyer several times still
        // leaves one beacon at the origin.
        game.placeBeacon(new BlockPos(0, 64, 0), 2);
        var player = game.join(x, y, 0.5D);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(JetpackItem.JETPACK));
        // setKey only records a key; load copies the recorded set into what isPressed reads, so
        // without load both toggles would read as off.
        ControlManager.INSTANCE.setKey(player, FlightKey.TOGGLE_ACTIVE, true);
        ControlManager.INSTANCE.setKey(player, FlightKey.TOGGLE_HOVER, true);
        ControlManager.INSTANCE.load(player);
        return player;
    }

    // Both sides see the move at once.
    private static void moveTo(ServerPlayer player, double x) {
        player.setPos(x, player.getY(), 0.5D);
        // Both players are invalidated because a range answer is otherwise kept for up to twenty
        // ticks; the client's player is the one joined last, which is this player only if it
        // joined last.
        BeaconRangeCache.invalidate(player);
        BeaconRangeCache.invalidate(Minecraft.getInstance().player);
    }

    private ServerPlayer flownOut(double y) {
        // Starts 10 blocks from the beacon's centre, inside its 30, and ticks once there before
        // the move to 100 blocks out, so the next tick is the first to find the player out of
        // range.
        var player = flyer(10.5D, y);
        game.tick();
        moveTo(player, 100.5D);
        game.tick();
        return player;
    }

    @Test
    void loadedModEndsAFlightOutOfRangeInASparedLanding() {
        var player = flownOut(70.0D);
        // Ticks until the player lands, for at most 100 ticks.
        for (int tick = 0; tick < 100 && !player.onGround(); tick++) {
            game.tick();
        }
        // Full health of 20 means the landing did no damage; otherwise the fall step takes the
        // fall distance minus three.
        assertEquals(20.0F, player.health);
        assertFalse(FLIGHT.isPressed(FlightKey.TOGGLE_ACTIVE, player));
        // Only the translated warning and the sound's path are expected, in the order they were
        // sent.
        assertEquals(List.of("Beacon signal lost: jetpack engine off", "block.note_block.bass"),
                player.sentToClient);
    }

    @Test
    void rangeIsTenBlocksALevelPlusTenUpToFiftyFromLoadedBeaconsAtAnyHeight() {
        game.placeBeacon(new BlockPos(0, 64, 0), 2);
        // 18 and 24 blocks off the centre at 0.5, 0.5 is exactly 30 (a 3-4-5 triangle), so the
        // range is inclusive, measured from the block centre, and ignores a height of 300.
        assertTrue(inRange(18.5D, 300.0D, 24.5D));
        // 0.1 further gives about 30.06, which is outside; a square range would still hold this
        // point, so the range is round.
        assertFalse(inRange(18.6D, 64.0D, 24.5D));
        game.placeBeacon(new BlockPos(200, 64, 0), 9);
        // Level 9 would give 100 but stops at 50: 250.5 less the centre at 200.5 is 50 and counts,
        // while 251.0 is 50.5 and does not.
        assertTrue(inRange(250.5D, 64.0D, 0.5D));
        assertFalse(inRange(251.0D, 64.0D, 0.5D));
        game.placeBeacon(new BlockPos(0, 64, 200), 0);
        // Level 0 gives no range, even at the beacon's own centre.
        assertFalse(inRange(0.5D, 64.0D, 200.5D));
        game.placeBeacon(new BlockPos(-249, 64, -1), 4);
        // Level 4 reaches 50, and the point is 49 from the centre at -248.5.
        assertTrue(inRange(-199.5D, 64.0D, -0.5D));
        // This chunk holds the beacon (-249 >> 4 is -16 and -1 >> 4 is -1), while the player
        // stands in chunk -13; once the chunk is unloaded, the beacon no longer counts.
        game.serverLevel.unloadChunk(-16, -1);
        assertFalse(inRange(-199.5D, 64.0D, -0.5D));
    }

    @Test
    void rangeIsKeptTwentyTicksUnlessInvalidated() {
        var player = flyer(0.5D, 64.0D);
        assertTrue(BeaconRangeCache.isPlayerInsideBeaconRange(player));
        // setPos without an invalidation leaves the earlier answer cached.
        player.setPos(100.0D, 64.0D, 0.5D);
        for (int tick = 1; tick < 20; tick++) {
            // Only the server level's time moves, so the player neither falls nor runs a flight
            // tick; 19 ticks keep the cached true, and the 20th makes the check see the player
            // 99.5 blocks out.
            game.serverLevel.tickTime();
        }
        assertTrue(BeaconRangeCache.isPlayerInsideBeaconRange(player));
        game.serverLevel.tickTime();
        assertFalse(BeaconRangeCache.isPlayerInsideBeaconRange(player));
        // moveTo invalidates the cache, so the new answer comes at once.
        moveTo(player, 0.5D);
        assertTrue(BeaconRangeCache.isPlayerInsideBeaconRange(player));
    }

    @Test
    void onlyTheTwoJetpackIdsCountInTheChestOrCuriosOfAPlayer() {
        var player = game.join(0.0D, 64.0D, 0.0D);
        assertFalse(CreateJetpackDetector.hasCreateJetpack(player));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(JetpackItem.NETHERITE_JETPACK));
        assertTrue(CreateJetpackDetector.hasCreateJetpack(player));
        // One id has the right namespace and another path, the other the right path and another
        // namespace; both fail, so the whole id has to match.
        for (ResourceLocation id : List.of(new ResourceLocation("create_jetpack", "backtank"),
                new ResourceLocation("othermod", "jetpack"))) {
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(BuiltInRegistries.ITEM.register(id, new Item())));
            assertFalse(CreateJetpackDetector.hasCreateJetpack(player));
        }
        // A jetpack among the curios counts even though the chest still holds the othermod item
        // from the loop.
        CuriosApi.getCuriosInventory(player).orElseThrow().stacks.add(new ItemStack(JetpackItem.JETPACK));
        assertTrue(CreateJetpackDetector.hasCreateJetpack(player));
        // An entity that is not a player never counts, even with a jetpack on its chest.
        var zombie = new LivingEntity(game.serverLevel, UUID.randomUUID());
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(JetpackItem.JETPACK));
        assertFalse(CreateJetpackDetector.hasCreateJetpack(zombie));
    }

    @Test
    void jetpackIsVetoedOnlyForPlayersOutOfRange() {
        var inside = flyer(10.5D, 70.0D);
        var mob = new LivingEntity(game.serverLevel, UUID.randomUUID());
        mob.setPos(100.5D, 70.0D, 0.5D);
        assertTrue(JetpackItem.JETPACK.isUsable(new IJetpack.Context(inside)));
        // A mob 100 blocks out keeps its jetpack, because only players are vetoed.
        assertTrue(JetpackItem.JETPACK.isUsable(new IJetpack.Context(mob)));
        assertFalse(JetpackItem.JETPACK.isUsable(new IJetpack.Context(flyer(100.5D, 70.0D))));
        // In water the jetpack's own check refuses it, even inside the range.
        inside.inWater = true;
        assertFalse(JetpackItem.JETPACK.isUsable(new IJetpack.Context(inside)));
    }

    @Test
    void flightTickIsSkippedAndTogglesForcedOffOutOfRange() {
        var inside = flyer(10.5D, 70.0D);
        var outside = flyer(100.5D, 70.0D);
        // Called directly, outside a game tick, so only the flight tick is tested.
        JetpackLogic.INSTANCE.onTick(inside);
        JetpackLogic.INSTANCE.onTick(outside);
        assertTrue(inside.heldUp && FLIGHT.isPressed(FlightKey.TOGGLE_HOVER, inside));
        assertFalse(outside.heldUp || FLIGHT.isPressed(FlightKey.TOGGLE_ACTIVE, outside)
                || FLIGHT.isPressed(FlightKey.TOGGLE_HOVER, outside));
    }

    @Test
    void playersSafeFromTheFallAreWarnedButNotRescued() {
        var creative = flyer(10.5D, 70.0D);
        var spectator = flyer(10.5D, 70.0D);
        var swimmer = flyer(10.5D, 70.0D);
        var walker = flyer(10.5D, 64.0D);
        // One tick in range before the game modes and water are set.
        game.tick();
        creative.creative = true;
        spectator.spectator = true;
        swimmer.inWater = true;
        // All four leave range together; the walker starts at height 64 instead of 70.
        List.of(creative, spectator, swimmer, walker).forEach(player -> moveTo(player, 100.5D));
        game.tick();
        for (var player : List.of(creative, spectator, swimmer, walker)) {
            // Two entries (the warning and the sound), yet none of these players gets slow
            // falling.
            assertEquals(2, player.sentToClient.size());
            assertNull(player.getEffect(MobEffects.SLOW_FALLING));
        }
    }

    @Test
    void rescueRenewsSlowFallingAtTwentyTicksAndSparesOneLanding() {
        var player = flownOut(90.0D);
        // Under slow falling each tick drops 0.1, so from 90 these ticks take only about 4 blocks
        // and the player stays airborne.
        for (int tick = 1; tick < 40; tick++) {
            game.tick();
        }
        assertEquals(21, player.getEffect(MobEffects.SLOW_FALLING).getDuration());
        game.tick();
        // tickEffects counts 21 down to 20 before the player tick event runs, so the 60 read here
        // was set at 20.
        assertEquals(60, player.getEffect(MobEffects.SLOW_FALLING).getDuration());
        // The fall step adds 0.1 on this tick, so a reading of 0 means the rescue cleared the fall
        // distance after that step.
        assertEquals(0.0F, player.fallDistance);
        // The first landing is cancelled and the second is not, so only one landing is spared.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingFallEvent(player, 10.0F)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new LivingFallEvent(player, 10.0F)).isCanceled());
    }

    @Test
    void rescueEndsBackInRangeOrWithoutTheJetpack() {
        var back = flownOut(90.0D);
        var bare = flownOut(90.0D);
        // The engine was already forced off, so back in range nothing holds this player up either.
        moveTo(back, 10.5D);
        bare.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        game.tick();
        game.tick();
        // Both fall distances grow again, so neither player is still being rescued.
        assertTrue(back.fallDistance > 0.0F && bare.fallDistance > 0.0F);
    }

    @Test
    void outOfRangeHeldKeysAreReleasedOnceAndTogglesWaitUnlessNoJetpackOrNoWorld() {
        var player = flyer(10.5D, 70.0D);
        // The client holds UP, and one tick sends it for the server to apply.
        KEYBOARD.heldKeys.add(FlightKey.UP);
        game.tick();
        assertTrue(FLIGHT.isPressed(FlightKey.UP, player));
        moveTo(player, 100.5D);
        // Cleared so that only packets sent from now on are checked.
        PacketDistributor.DELIVERED.clear();
        KEYBOARD.togglePresses.add(FlightKey.TOGGLE_HOVER);
        game.tick();
        game.tick();
        assertFalse(FLIGHT.isPressed(FlightKey.UP, player));
        // Over two ticks out of range the server gets one release each for UP and DOWN, even
        // though UP is still held and DOWN never was, and no HOVER toggle.
        assertEquals(List.of(new KeyPressedEvent(FlightKey.UP, false, false),
                new KeyPressedEvent(FlightKey.DOWN, false, false)), PacketDistributor.DELIVERED);
        moveTo(player, 10.5D);
        // Back in range, the waiting toggle is the next packet out, after the two releases.
        game.tick();
        assertEquals(FlightKey.TOGGLE_HOVER, ((KeyPressedEvent) PacketDistributor.DELIVERED.get(2)).key());

        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        moveTo(player, 100.5D);
        KEYBOARD.togglePresses.add(FlightKey.TOGGLE_HOVER);
        game.tick();
        // Without a jetpack the queued toggle goes out at once, making four packets in all.
        assertEquals(4, PacketDistributor.DELIVERED.size());
        // With no client player, checkKeys empties the queue and keeps no press waiting.
        Minecraft.getInstance().player = null;
        KEYBOARD.togglePresses.add(FlightKey.TOGGLE_HOVER);
        KEYBOARD.checkKeys();
        assertTrue(KEYBOARD.togglePresses.isEmpty());
    }
}

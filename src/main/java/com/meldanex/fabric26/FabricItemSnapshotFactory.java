/*
 * Turns a Minecraft item stack into a common ItemSnapshot holding the registry id, count, damage,
 * hover name and a JSON object of visible data. That JSON carries the stack's codec encoding when
 * a server connection supplies registries, and the raw component text otherwise. Snapshots are
 * cached per stack in a weak, synchronized map, and a cached one is reused only while its stored
 * copy still has the same count, item and components.
 */
package com.meldanex.fabric26;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldanex.common.ItemSnapshot;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

public final class FabricItemSnapshotFactory {
    /**
     * Keys are weak, so an entry can be dropped once its stack is no longer referenced elsewhere;
     * the synchronized wrapper makes each single get or put atomic.
     */
    private static final Map<ItemStack, CacheEntry> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private FabricItemSnapshotFactory() {}

    public static ItemSnapshot snapshot(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ItemSnapshot.empty();
        }
        // A hit alone is not enough, because the same stack can change in place, so the entry is
        // checked against the copy taken when it was built.
        CacheEntry cached = CACHE.get(stack);
        if (cached != null && cached.matches(stack)) {
            return cached.snapshot();
        }
        ItemSnapshot snapshot = buildSnapshot(stack);
        // A copy is stored rather than the live stack; otherwise later edits to the stack would
        // change the copy too and matches could never fail.
        CACHE.put(stack, new CacheEntry(stack.copy(), snapshot));
        return snapshot;
    }

    private static ItemSnapshot buildSnapshot(ItemStack stack) {
        JsonObject visible = new JsonObject();
        visible.addProperty("name", stack.getHoverName().getString());
        visible.addProperty("damageable", stack.isDamageableItem());

        // Fallback when codec encoding is impossible or fails, so the JSON always holds some
        // component data.
        if (!addCodecData(visible, stack)) {
            visible.addProperty("componentsRaw", String.valueOf(stack.getComponents()));
        }

        return new ItemSnapshot(
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                stack.getCount(),
                stack.isDamageableItem() ? stack.getDamageValue() : 0,
                stack.getHoverName().getString(),
                visible
        );
    }

    private static boolean addCodecData(JsonObject visible, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        // Encoding needs the connection's registry access, so with no connection the caller falls
        // back to componentsRaw.
        if (minecraft == null || minecraft.getConnection() == null) {
            return false;
        }
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, minecraft.getConnection().registryAccess());
            // Count is forced to 1, so stacks of 1 and 64 of the same item give the same itemCodec
            // JSON; the real count is stored separately in the snapshot.
            ItemStack codecStack = stack.copyWithCount(1);
            Optional<JsonElement> result = ItemStack.CODEC.encodeStart(ops, codecStack).result();
            result.ifPresent(json -> visible.add("itemCodec", json));
            return result.isPresent();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private record CacheEntry(ItemStack copy, ItemSnapshot snapshot) {
        /**
         * Equal count plus same item and components counts as unchanged.
         */
        private boolean matches(ItemStack stack) {
            return copy.getCount() == stack.getCount()
                    && ItemStack.isSameItemSameComponents(copy, stack);
        }
    }
}

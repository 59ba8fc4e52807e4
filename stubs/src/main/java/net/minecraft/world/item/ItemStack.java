package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's item stack: an item, a count and the components set on it (by component
 * id, as JSON), e.g. minecraft:custom_name, minecraft:damage, minecraft:custom_data.
 */
public final class ItemStack {
    /**
     * Holds a null item here; the game's empty stack holds air, so getHoverName on it throws here.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /** Encodes id, count and the set components, as the game's stack codec does. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return new DataResult<>(Optional.empty());
            JsonObject json = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
            json.addProperty("count", stack.count);
            if (!stack.components.isEmpty()) {
                JsonObject components = new JsonObject();
                stack.components.forEach(components::add);
                json.add("components", components);
            }
            return new DataResult<>(Optional.of(ops.fromJson(json)));
        }
    };

    private final Item item;
    private final int count;
    private final Map<String, JsonElement> components = new TreeMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public Component getHoverName() {
        JsonElement name = components.get("minecraft:custom_name");
        return Component.literal(name == null ? item.name : name.getAsString());
    }

    public boolean isDamageableItem() {
        return item != null && item.maxDamage > 0;
    }

    public int getDamageValue() {
        JsonElement damage = components.get("minecraft:damage");
        // Raw stored value; the game clamps damage to between zero and the item's max damage.
        return damage == null ? 0 : damage.getAsInt();
    }

    /** The live component map; the console sets components through it. */
    public Map<String, JsonElement> getComponents() {
        return components;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        // Copying an empty stack makes a new empty stack here; the game returns EMPTY.
        ItemStack copy = new ItemStack(item, newCount);
        components.forEach((id, value) -> copy.components.put(id, value.deepCopy()));
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }
}

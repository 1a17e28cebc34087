// Stand-in for Minecraft's ItemStack: an item, a count and patched components, with NBT save/parse and tooltips.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::saveTag, tag -> parseOptional(null, (CompoundTag) tag));
    private final PatchedDataComponentMap components;
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new PatchedDataComponentMap(this.item.components());
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(Void unused) {
        this.item = null;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    // The one emptiness check: every other query goes through here (a mixin target).
    public boolean isEmpty() {
        if (this == EMPTY || item == null) return true;
        if (item == Items.AIR) return true;
        return count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { setCount(getCount() + amount); }

    public void shrink(int amount) { grow(-amount); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }


    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return components.getOrDefault(type, fallback); }

    public boolean has(DataComponentType<?> type) { return components.has(type); }

    public <T> T set(DataComponentType<? super T> type, T value) { return components.set(type, value); }

    public <T> T remove(DataComponentType<? extends T> type) { return components.remove(type); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    /**
     * The UNBREAKABLE component is not checked here; in vanilla it makes a stack non-damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0)); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    // Server side only; creative players use up nothing; a stack that reaches its max damage breaks (shrinks by one).
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level().isClientSide() || !isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        // Unlike vanilla, Unbreaking and other durability enchantments do not reduce the amount,
        // and breaking triggers no equipment-broken callback.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) shrink(1);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().upgrade(enchantment, level));
    }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public ItemAttributeModifiers getAttributeModifiers() { return getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY); }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Only the stack's modifier component is walked; vanilla also passes on modifiers from
        // enchantments.
        getAttributeModifiers().forEach(slot, action);
    }

    /**
     * A custom or item name component is ignored here; vanilla shows it in place of the item's
     * name.
     */
    public Component getHoverName() { return getItem().getName(this); }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        if (isEmpty()) return lines;
        lines.add(getHoverName().copy());
        getItem().appendHoverText(this, context, lines, flag);
        for (Holder<Enchantment> enchantment : getEnchantments().keySet()) {
            MutableComponent line = enchantment.value().description().copy();
            int level = getEnchantments().getLevel(enchantment);
            if (level != 1 || enchantment.value().getMaxLevel() != 1) line.append(" ").append(Component.translatable("enchantment.level." + level));
            lines.add(line.withStyle(enchantment.value().curse() ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        // Advanced tooltips here show only the id; vanilla also lists durability and component
        // count, and attribute modifier lines appear in neither mode here.
        if (flag.isAdvanced()) lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))).withStyle(ChatFormatting.DARK_GRAY));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    // {id, count, components: {"ns:type": value, "!ns:type": {} for a removed default}}
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries argument is unused; vanilla encodes through registry ops built from it.
        return saveTag(this);
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) prefix;
        tag.merge((CompoundTag) save(registries));
        return tag;
    }

    private static Tag saveTag(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) return tag;
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.item)));
        tag.putInt("count", stack.count);
        CompoundTag patch = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.components.patch().entrySet()) {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (id == null || e.getKey().isTransient()) continue;
            if (e.getValue().isEmpty()) patch.put("!" + id, new CompoundTag());
            else patch.put(id.toString(), encode(e.getKey(), e.getValue().get()));
        }
        if (!patch.isEmpty()) tag.put("components", patch);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) { return type.codec().encode((T) value); }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id", Tag.TAG_STRING)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) return Optional.empty();
        // Any count is accepted; vanilla's codec rejects counts outside 1 to 99.
        ItemStack stack = new ItemStack(item, compound.contains("count", Tag.TAG_ANY_NUMERIC) ? compound.getInt("count") : 1);
        CompoundTag patch = compound.getCompound("components");
        for (String key : patch.getAllKeys()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(removed ? key.substring(1) : key));
            if (type == null || type.isTransient()) continue;
            if (removed) stack.components.remove(type);
            else decodeInto(stack, type, patch.get(key));
        }
        return Optional.of(stack);
    }

    private static <T> void decodeInto(ItemStack stack, DataComponentType<T> type, Tag tag) { stack.components.set(type, type.codec().decode(tag)); }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.components.hashCode();
    }

    public static int hashStackList(List<ItemStack> list) {
        int hash = 0;
        for (ItemStack stack : list) hash = hash * 31 + hashItemAndComponents(stack);
        return hash;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}

// Stand-in for Minecraft's SwordItem: a tiered weapon whose attack damage and speed are item attribute modifiers.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class SwordItem extends Item {
    private final Tier tier;

    public SwordItem(Tier tier, Properties properties) {
        // No TOOL component is added here, unlike vanilla's SwordItem.
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }


    // Values are on top of the player's base (1 attack damage, 4 attack speed), as in vanilla.
    public static ItemAttributeModifiers createAttributes(Tier tier, int attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.builder()
            .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + tier.getAttackDamageBonus(),
                AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND)
            .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlot.MAINHAND)
            .build();
    }
}

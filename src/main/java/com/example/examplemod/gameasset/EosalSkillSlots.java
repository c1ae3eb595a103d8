/*
 * Adds six extra passive skill slots to Epic Fight's slot system. Each constant carries the
 * passive category and an id assigned when the constant is constructed.
 */
package com.example.examplemod.gameasset;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;

public enum EosalSkillSlots implements SkillSlot
{
    EOSAL_PASSIVE4(SkillCategories.PASSIVE),
    EOSAL_PASSIVE5(SkillCategories.PASSIVE),
    EOSAL_PASSIVE6(SkillCategories.PASSIVE),
    EOSAL_PASSIVE7(SkillCategories.PASSIVE),
    EOSAL_PASSIVE8(SkillCategories.PASSIVE),
    EOSAL_PASSIVE9(SkillCategories.PASSIVE);

    final SkillCategory category;
    final int id;

    private EosalSkillSlots(SkillCategory category)
    {
        this.category = category;
        // The id comes from the shared slot enum manager, so universalOrdinal returns that id, not
        // this enum's own ordinal.
        this.id = SkillSlot.ENUM_MANAGER.assign(this);
    }

    @Override
    public SkillCategory category()
    {
        return this.category;
    }

    @Override
    public int universalOrdinal()
    {
        return this.id;
    }
}

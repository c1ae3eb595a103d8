package com.example.examplemod.gameasset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;

class EosalSkillSlotsTest {
    /** Epic Fight's own slots, which load first under the "epicfight" id. */
    enum BaseSlots implements SkillSlot {
        PASSIVE1;

        private final int id = SkillSlot.ENUM_MANAGER.assign(this);

        @Override
        public SkillCategory category() {
            return SkillCategories.PASSIVE;
        }

        @Override
        public int universalOrdinal() {
            return id;
        }
    }

    @Test
    void slotsTakeConsecutiveOrdinalsAfterEpicFightsOwn() {
        SkillSlot.ENUM_MANAGER.registerEnumCls("epicfight_falling_blossom", EosalSkillSlots.class);
        SkillSlot.ENUM_MANAGER.registerEnumCls("epicfight", BaseSlots.class);
        SkillSlot.ENUM_MANAGER.loadEnum();

        EosalSkillSlots[] slots = EosalSkillSlots.values();
        int first = BaseSlots.PASSIVE1.universalOrdinal() + 1;
        for (EosalSkillSlots slot : slots) {
            assertEquals(first + slot.ordinal(), slot.universalOrdinal());
            assertEquals(SkillCategories.PASSIVE, slot.category());
        }
    }
}

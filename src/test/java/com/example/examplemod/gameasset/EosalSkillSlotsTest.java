package com.example.examplemod.gameasset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.HostTest;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillSlots;

class EosalSkillSlotsTest extends HostTest {
    @Test
    void slotsTakeTheOrdinalsAfterEpicFightsOwnFromTheManager() {
        int first = SkillSlots.PASSIVE3.universalOrdinal() + 1;
        for (EosalSkillSlots slot : EosalSkillSlots.values()) {
            assertEquals(first + slot.ordinal(), slot.universalOrdinal());
            assertEquals(SkillCategories.PASSIVE, slot.category());
        }
    }
}

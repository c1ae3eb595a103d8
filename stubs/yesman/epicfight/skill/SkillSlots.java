// Stand-in for Epic Fight's SkillSlots: Epic Fight's own passive slots, numbered by the shared slot manager before any addon's.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    PASSIVE1(SkillCategories.PASSIVE),
    PASSIVE2(SkillCategories.PASSIVE),
    PASSIVE3(SkillCategories.PASSIVE);

    private final SkillCategory category;
    private final int id;

    SkillSlots(SkillCategory category) {
        this.category = category;
        this.id = SkillSlot.ENUM_MANAGER.assign(this);
    }

    @Override
    public SkillCategory category() {
        return category;
    }

    @Override
    public int universalOrdinal() {
        return id;
    }
}

// Stand-in for Epic Fight's SkillCategories: the skill categories the mod's slots use.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    PASSIVE;

    @Override
    public int universalOrdinal() {
        return ordinal();
    }
}

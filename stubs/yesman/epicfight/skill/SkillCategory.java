// Stand-in for Epic Fight's SkillCategory: the kind of skill a slot holds.
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnum;

public interface SkillCategory extends ExtendableEnum {
}

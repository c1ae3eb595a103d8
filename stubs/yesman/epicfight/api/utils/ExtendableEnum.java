// Stand-in for Epic Fight's ExtendableEnum: an enum constant with an ordinal unique across every enum of its kind.
package yesman.epicfight.api.utils;

public interface ExtendableEnum {
    int universalOrdinal();
}

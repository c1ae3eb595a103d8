// Stand-in for DataFixerUpper's Type: the data-fixer type a block entity type may name; none is used here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}

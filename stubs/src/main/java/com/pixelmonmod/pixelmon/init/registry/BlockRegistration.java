// Stand-in for Pixelmon's BlockRegistration: the Zygarde cell and core blocks.
package com.pixelmonmod.pixelmon.init.registry;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class BlockRegistration {
    public static final Holder<Block> ZYGARDE_CELL = Holder.direct(new Block());
    public static final Holder<Block> ZYGARDE_CORE = Holder.direct(new Block());

    private BlockRegistration() {}
}

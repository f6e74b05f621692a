// Stand-in for Minecraft's HolderLookup: only the Provider type that block entity saving hands on.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}

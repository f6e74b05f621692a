// Stand-in for Minecraft's ServerPlayer: an online player whose chat and sounds go to the console output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private final Set<ResourceLocation> items = new HashSet<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level);
        this.server = server;
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    /**
     * Compared with a level set by setPermissionLevel, zero until then; Minecraft takes the level
     * from the server's operator settings.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public void give(ResourceLocation item) {
        items.add(item);
    }

    public boolean has(ResourceLocation item) {
        return items.contains(item);
    }

    /** Runs once a server tick. */
    public void tick() {}

    public void sendSystemMessage(Component message) {
        server.out().println("[chat " + gameProfile.getName() + "] " + message.getString());
        server.out().println("[json " + gameProfile.getName() + "] " + Component.Serializer.toJson(message));
    }

    /**
     * The source is ignored here; Minecraft uses it as the sound category.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.out().println("[sound " + gameProfile.getName() + "] " + sound.getLocation() + " " + volume + " " + pitch);
    }
}

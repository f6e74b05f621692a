/*
 * Sends a chat alert to players near a wild shiny Pokémon. notifyWildShinySpawn returns early for
 * non-shiny or owned entities. Otherwise it builds one styled message from the entity's display
 * name and its truncated coordinates, then sends it to each online player in the same level within
 * range.
 */
package fr.elletia.pixelgeneral;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ShinySpawnNotifier {

    private static final int NOTIFICATION_RANGE = 100;

    public static void notifyWildShinySpawn(PixelmonEntity shinyPokemon) {
        if (!shinyPokemon.getPokemon().isShiny() || 
            shinyPokemon.getOwnerUUID() != null) {
            return; // Ne pas notifier si ce n'est pas shiny ou si c'est un Pokémon capturé
        }

        // Inside this literal, §r clears the bold that §l turns on for SHINY, and §e then sets the
        // colour again.
        MutableComponent message = Component.literal("§6✦ §eA wild §lSHINY §r§e")
            .append(shinyPokemon.getDisplayName())
            .append(" §6has appeared at §b")
            .append(getFormattedCoords(shinyPokemon))
            .append("§6! §6✦");

        ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()
            .forEach(player -> {
                // Same level only. Straight-line distance including height, inclusive, so a
                // player exactly 100 blocks away is still notified.
                if (player.level() == shinyPokemon.level()
                        && player.distanceTo(shinyPokemon) <= NOTIFICATION_RANGE) {
                    player.sendSystemMessage(message);
                }
            });
    }

    /**
     * The int casts truncate toward zero rather than flooring. An X of -3.7 shows as -3, while the
     * block it stands in has X -4.
     */
    private static MutableComponent getFormattedCoords(PixelmonEntity entity) {
        return Component.literal(String.format("[%d, %d, %d] ",
                (int)entity.getX(),
                (int)entity.getY(),
                (int)entity.getZ()
            )).withStyle(ChatFormatting.AQUA);
    }
}

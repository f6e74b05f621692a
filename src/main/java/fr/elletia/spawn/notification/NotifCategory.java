/*
 * Fixed catalogue of spawn notification categories. Each constant carries a lowercase id, a
 * default chat format written with & codes and %key% placeholders, a default sound id and an RGB
 * colour. Notification uses the id as its category placeholder and passes the colour to waypoint
 * links. byId maps a text id back to its constant.
 */
package fr.elletia.spawn.notification;

/**
 * The spawn categories the mod understands, each owning its id, default
 * message format, default sound and colour.
 */
public enum NotifCategory {
    /**
     * Single-trait categories. The legendary and ultra beast formats add %biome%. The boss format
     * carries a %tier% key, which Notification does not bind itself, so the sender must supply it
     * through placeholder.
     */
    SHINY("shiny",
            "&e✦ &e&l[Shiny] &r&f%pokemon% &espawned near &b%coords%",
            "minecraft:entity.experience_orb.pickup", 0xFFFF55),
    LEGENDARY("legendary",
            "&6★ &d&l[Legendary] &r&f%pokemon% &dappeared in the &a%biome% &dat &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFF55FF),
    BOSS("boss",
            "&c☠ &c&l[Boss] &r%tier% &f%pokemon% &cappeared at &b%coords%",
            "minecraft:entity.ender_dragon.growl", 0xFF5555),
    ULTRA_BEAST("ultra_beast",
            "&5✧ &5&l[Ultra Beast] &r&f%pokemon% &5broke through in the &a%biome% &5at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),
    /**
     * Shiny combinations of the traits above; each reuses the sound id of its non-shiny
     * counterpart.
     */
    SHINY_LEGENDARY("shiny_legendary",
            "&6✦★ &6&l[Shiny Legendary] &r&f%pokemon% &6appeared in the &a%biome% &6at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFAA00),
    SHINY_BOSS("shiny_boss",
            "&d✦☠ &d&l[Shiny Boss] &r%tier% &f%pokemon% &dappeared at &b%coords%",
            "minecraft:entity.ender_dragon.growl", 0xFF55FF),
    SHINY_ULTRA_BEAST("shiny_ultra_beast",
            "&5✦✧ &5&l[Shiny Ultra Beast] &r&f%pokemon% &5broke through at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),

    /**
     * Every raid format shows a %stars% key. That key is not among those Notification binds, so
     * the sender has to provide it.
     */
    RAID("raid",
            "&c⚔ &c&l[Raid] &r%stars% &f%pokemon% &cappeared at &b%coords%",
            "minecraft:entity.ender_dragon.growl", 0xFF5555),
    RAID_SHINY("raid_shiny",
            "&e✦⚔ &e&l[Shiny Raid] &r%stars% &f%pokemon% &eappeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFFF55),
    RAID_LEGENDARY("raid_legendary",
            "&b❤ &b&l[Raid Legendary] &r%stars% &f%pokemon% &bappeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0x55FFFF),
    RAID_ULTRA_BEAST("raid_ultra_beast",
            "&5✧ &5&l[Raid Ultra Beast] &r%stars% &f%pokemon% &5appeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),
    RAID_SHINY_LEGENDARY("raid_shiny_legendary",
            "&6✦❤ &6&l[Shiny Raid Legendary] &r%stars% &f%pokemon% &6appeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFAA00),
    RAID_SHINY_ULTRA_BEAST("raid_shiny_ultra_beast",
            "&5✦✧ &5&l[Shiny Raid Ultra Beast] &r%stars% &f%pokemon% &5appeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),
    RAID_LEGENDARY_ULTRA_BEAST("raid_legendary_ultra_beast",
            "&d❤✧ &d&l[Raid Legendary Ultra Beast] &r%stars% &f%pokemon% &dappeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xFF55FF),

    /**
     * Tera raid formats add a %tera% key right after the name, on top of %stars%; both must come
     * from the sender's placeholders.
     */
    TERA_RAID("tera_raid",
            "&b◆ &b&l[Tera Raid] &r%stars% &f%pokemon% %tera% &bappeared at &b%coords%",
            "minecraft:block.amethyst_block.chime", 0x55FFFF),
    TERA_RAID_SHINY("tera_raid_shiny",
            "&e✦◆ &e&l[Shiny Tera Raid] &r%stars% &f%pokemon% %tera% &eappeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFFF55),
    TERA_RAID_LEGENDARY("tera_raid_legendary",
            "&6❤◆ &6&l[Tera Raid Legendary] &r%stars% &f%pokemon% %tera% &6appeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFAA00),
    TERA_RAID_ULTRA_BEAST("tera_raid_ultra_beast",
            "&5✧◆ &5&l[Tera Raid Ultra Beast] &r%stars% &f%pokemon% %tera% &5appeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),
    TERA_RAID_SHINY_LEGENDARY("tera_raid_shiny_legendary",
            "&6✦❤◆ &6&l[Shiny Tera Raid Legendary] &r%stars% &f%pokemon% %tera% &6appeared at &b%coords%",
            "minecraft:ui.toast.challenge_complete", 0xFFAA00),
    TERA_RAID_SHINY_ULTRA_BEAST("tera_raid_shiny_ultra_beast",
            "&5✦✧◆ &5&l[Shiny Tera Raid Ultra Beast] &r%stars% &f%pokemon% %tera% &5appeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xAA00AA),
    TERA_RAID_LEGENDARY_ULTRA_BEAST("tera_raid_legendary_ultra_beast",
            "&d❤✧◆ &d&l[Tera Raid Legendary Ultra Beast] &r%stars% &f%pokemon% %tera% &dappeared at &b%coords%",
            "minecraft:entity.elder_guardian.curse", 0xFF55FF),

    /**
     * None of these last four formats uses %pokemon%, so their text reads the same whatever name
     * the notification was given.
     */
    ZYGARDE_CELL("zygarde_cell",
            "&a❖ &a&l[Zygarde Cell] &r&adiscovered at &b%coords%",
            "minecraft:block.note_block.chime", 0x00FF00),
    ZYGARDE_CORE("zygarde_core",
            "&5❖ &5&l[Zygarde Core] &r&5discovered at &b%coords%",
            "minecraft:block.note_block.chime", 0x9900FF),
    ULTRA_WORMHOLE("ultra_wormhole",
            "&5✺ &5&l[Ultra Wormhole] &r&5opened in the &a%biome% &5at &b%coords%",
            "minecraft:block.portal.trigger", 0xAA00AA),
    /**
     * Unlike every other constant, this sound id lies outside the minecraft namespace.
     * resolveSound looks ids up in the sound registry and yields null for an unregistered one, in
     * which case playSound plays nothing.
     */
    MASTER_CHEST("master_chest",
            "&d✤ &d&l[Master Ball Chest] &r&dis located at &b%coords%",
            "pixelmon:pixelmon.block.pokelootobtained", 0xFF55FF);

    /**
     * Lookup key for byId, compared ignoring case. byId returns the first match in declaration
     * order, so ids must stay distinct even when case is ignored.
     */
    private final String id;
    private final String defaultFormat;
    private final String defaultSound;
    private final int color;

    /**
     * Values are stored as given with no checks, so a bad format or sound id only shows up where
     * it is used.
     */
    NotifCategory(String id, String defaultFormat, String defaultSound, int color) {
        this.id = id;
        this.defaultFormat = defaultFormat;
        this.defaultSound = defaultSound;
        this.color = color;
    }

    /** The category's id ({@code shiny_ultra_beast}). */
    public String getId() {
        return id;
    }

    /**
     * Returns the format declared on the constant; Notification.send reads its format from the
     * category settings, not from here.
     */
    public String getDefaultFormat() {
        return defaultFormat;
    }

    /**
     * Returns the declared sound id; send resolves its sound from the category settings rather
     * than from this value.
     */
    public String getDefaultSound() {
        return defaultSound;
    }

    /** The category colour, as an RGB value. */
    public int getColor() {
        return color;
    }

    /** True for the raid and tera raid categories. */
    public boolean isRaid() {
        // Tests the constant's Java name, not its id, so it holds for every RAID_ and TERA_RAID_
        // constant. Renaming a constant, or adding one whose name contains RAID, changes the
        // answer.
        return name().contains("RAID");
    }

    /** Looks a category up by its id, ignoring case; null for an id no category owns. */
    public static NotifCategory byId(String id) {
        // Linear scan over all constants. Example: byId("Shiny_Boss") passes the first five
        // constants and returns SHINY_BOSS. A null id never matches, because equalsIgnoreCase
        // returns false for null.
        for (NotifCategory category : values()) {
            if (category.id.equalsIgnoreCase(id)) {
                return category;
            }
        }
        // Unknown and null ids both end here, so callers must handle a null result; no exception
        // is thrown.
        return null;
    }
}

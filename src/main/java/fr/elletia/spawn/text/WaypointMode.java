package fr.elletia.spawn.text;

/** How a spawn's location can be turned into a waypoint, chosen per player. */
public enum WaypointMode {
    /**
     * Ids must stay unique. byId returns the first constant whose id matches, ignoring case.
     */
    COPY("copy"),
    XAERO("xaero"),
    SHARE("share"),
    TELEPORT("teleport"),
    NONE("none");

    private final String id;

    WaypointMode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Looks a mode up by its id (case-insensitive), or {@code null} when unknown. */
    public static WaypointMode byId(String id) {
        if (id == null) return null;
        for (WaypointMode mode : values()) {
            if (mode.id.equalsIgnoreCase(id)) return mode;
        }
        return null;
    }
}

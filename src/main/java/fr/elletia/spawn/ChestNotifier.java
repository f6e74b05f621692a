package fr.elletia.spawn;

/**
 * Mixin interface giving access to the "already notified" flag of a Master
 * Ball reward chest.
 */
public interface ChestNotifier {

    /** {@code true} if a notification has already been sent for this chest. */
    boolean masterChest$hasNotified();

    /**
     * Records whether a notification has been sent for this chest.
     */
    void masterChest$setNotified(boolean notified);
}

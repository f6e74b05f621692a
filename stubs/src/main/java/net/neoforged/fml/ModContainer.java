// Stand-in for FML's ModContainer: a loaded mod, its event bus and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public IEventBus getEventBus() { return eventBus; }
    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }
}

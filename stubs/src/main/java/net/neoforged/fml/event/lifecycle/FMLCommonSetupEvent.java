// Stand-in for FML: mod-bus event posted after registration, before capabilities.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}

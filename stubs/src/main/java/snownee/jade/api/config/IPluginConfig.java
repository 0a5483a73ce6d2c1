// Stand-in for Jade: the player's plugin settings (none are read by this mod).
package snownee.jade.api.config;

public interface IPluginConfig {
}

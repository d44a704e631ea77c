/*
 * Registers the memory-report command with the proxy's plugin manager when enabled.
 */
package me.dorreria.proxyusage;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {
	@Override
	public void onEnable() {
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new GCCommands());
	}
}

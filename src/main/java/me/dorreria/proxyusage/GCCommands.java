/*
 * Reports the proxy JVM's heap figures to a command sender in whole megabytes, and can also
 * request a garbage collection. The command's execute either calls sendMemoryUsage for a plain
 * report or, when the first argument is "free" in any case, samples the Runtime, calls System.gc()
 * and samples again to show before and after figures.
 */
package me.dorreria.proxyusage;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class GCCommands extends Command {

	public GCCommands() {
		// Registers the command name "bgc" with the permission node "proxyusage.gc".
		super("bgc", "proxyusage.gc");
	}

	/**
	 * Each figure is truncated to whole decimal megabytes separately, and used is allocated minus
	 * free; e.g. 512 MB allocated with 200 MB free reports 312 MB used.
	 */
	public void sendMemoryUsage(CommandSender sender) {
		int freeMemory = (int) (Runtime.getRuntime().freeMemory() / 1000000L);
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1000000L);
		// free memory is measured against the currently allocated heap, not the maximum
		int usedMemory = ((int) (Runtime.getRuntime().totalMemory() / 1000000L) - freeMemory);
		sender.sendMessage(new TextComponent(ChatColor.GOLD + "Current Proxy Ram Usage:"));
		sender.sendMessage(
				new TextComponent(ChatColor.GOLD + "Free memory: " + ChatColor.RED + freeMemory + " MB."));
		sender.sendMessage(new TextComponent(ChatColor.GOLD + "Max memory: " + ChatColor.RED + maxMemory + " MB."));
		sender.sendMessage(
				new TextComponent(ChatColor.GOLD + "Current memory usage: " + ChatColor.RED + usedMemory + " MB."));
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Any first argument other than "free", or no argument, falls back to the plain report.
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("free")) {
				int freeMemoryInitial = (int) (Runtime.getRuntime().freeMemory() / 1000000L);
				int maxMemoryInitial = (int) (Runtime.getRuntime().maxMemory() / 1000000L);
				int usedMemoryInitial = ((int) (Runtime.getRuntime().totalMemory() / 1000000L) - freeMemoryInitial);
				sender.sendMessage(new TextComponent(ChatColor.GOLD + "" + ChatColor.BOLD + "Before: "
						+ ChatColor.GOLD + "Free memory: " + ChatColor.RED + freeMemoryInitial + " MB."
						+ ChatColor.GOLD + " Max memory: " + ChatColor.RED + maxMemoryInitial + " MB. "
						+ ChatColor.GOLD + "Current Memory Usage: " + ChatColor.RED + usedMemoryInitial + " MB."));
				sender.sendMessage(
						new TextComponent(ChatColor.GRAY + "" + ChatColor.ITALIC + "Requesting to free memory..."));
				// System.gc() is only a request, so the JVM may skip it and the After figures can
				// equal the Before ones.
				System.gc();
				int freeMemoryAfter = (int) (Runtime.getRuntime().freeMemory() / 1000000L);
				int maxMemoryAfter = (int) (Runtime.getRuntime().maxMemory() / 1000000L);
				int usedMemoryAfter = ((int) (Runtime.getRuntime().totalMemory() / 1000000L) - freeMemoryAfter);
				sender.sendMessage(new TextComponent(ChatColor.GOLD + "" + ChatColor.BOLD + "After: "
						+ ChatColor.GOLD + "Free memory: " + ChatColor.RED + freeMemoryAfter + " MB." + ChatColor.GOLD
						+ " Max memory: " + ChatColor.RED + maxMemoryAfter + " MB. " + ChatColor.GOLD
						+ "Current Memory Usage: " + ChatColor.RED + usedMemoryAfter + " MB."));
			} else {
				sendMemoryUsage(sender);
			}
		} else {
			sendMemoryUsage(sender);
		}
	}

}

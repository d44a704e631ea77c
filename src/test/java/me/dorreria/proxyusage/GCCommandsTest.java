/*
 * Tests the plug-in's bgc command by mocking the proxy, enabling Main against a real PluginManager
 * and dispatching command lines through it. Each test dispatches with a fresh mock sender and
 * checks the plain text of the components that sender received. The setup runs once, because
 * ProxyServer.setInstance is global and every test shares the one manager.
 */
package me.dorreria.proxyusage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.plugin.PluginManager;

public class GCCommandsTest {

	private static PluginManager pluginManager;

	@BeforeClass
	public static void enable() {
		ProxyServer proxy = mock(ProxyServer.class);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("proxy"));
		// The manager exists before getPluginManager is stubbed, so Main finds this same instance.
		pluginManager = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(pluginManager);
		when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
		when(proxy.getTranslation("no_permission")).thenReturn("No permission.");
		ProxyServer.setInstance(proxy);
		// CALLS_REAL_METHODS runs the real onEnable on a mock instance.
		mock(Main.class, CALLS_REAL_METHODS).onEnable();
	}

	private static List<String> dispatch(CommandSender sender, String line) {
		assertTrue(pluginManager.dispatchCommand(sender, line));
		ArgumentCaptor<BaseComponent> sent = ArgumentCaptor.forClass(BaseComponent.class);
		// atLeast(0) lets verify pass even when nothing was sent, giving an empty list.
		verify(sender, atLeast(0)).sendMessage(sent.capture());
		// Only BaseComponent messages are captured; plain String messages go to another overload.
		return sent.getAllValues().stream().map(message -> message.toPlainText()).collect(Collectors.toList());
	}

	private static CommandSender permitted() {
		CommandSender sender = mock(CommandSender.class);
		when(sender.hasPermission("proxyusage.gc")).thenReturn(true);
		return sender;
	}

	@Test
	public void enableRegistersBgc() {
		assertTrue(pluginManager.getCommands().stream().anyMatch(command -> command.getKey().equals("bgc")));
	}

	@Test
	public void bgcReportsHeapFigures() {
		// An unrecognised argument gets the same report as none.
		for (String line : new String[] { "bgc", "bgc anything" }) {
			List<String> lines = dispatch(permitted(), line);
			assertEquals(4, lines.size());
			assertTrue(lines.get(0).contains("Current Proxy Ram Usage:"));
			// Bytes become MB by dividing by 1000000, so 4000000000 bytes ends "4000 MB.".
			assertTrue(lines.get(2).endsWith(Runtime.getRuntime().maxMemory() / 1000000L + " MB."));
		}
	}

	@Test
	public void bgcFreeShowsBeforeAndAfter() {
		List<String> lines = dispatch(permitted(), "bgc FREE");
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).contains("Before: "));
		assertTrue(lines.get(1).contains("Requesting to free memory..."));
		assertTrue(lines.get(2).contains("After: "));
	}

	@Test
	public void senderWithoutPermissionIsRefused() {
		CommandSender sender = mock(CommandSender.class);
		// The refusal arrives as a String, which the captor misses, hence the empty list.
		assertTrue(dispatch(sender, "bgc").isEmpty());
		verify(sender).sendMessage("No permission.");
	}
}

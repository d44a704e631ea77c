// Stand-in for the proxy program, which no registry here serves: it loads the plug-in jars in the folder
// given first, the way the proxy does, and runs each line typed as a console command that holds the
// permissions named after the folder.
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.plugin.PluginManager;

public class ProxyConsole {
	public static void main(String[] args) throws IOException {
		ProxyServer proxy = mock(ProxyServer.class);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
		when(proxy.getTranslation("no_permission")).thenReturn("You do not have permission to execute this command!");
		PluginManager plugins = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(plugins);
		ProxyServer.setInstance(proxy);
		plugins.detectPlugins(new File(args[0]));
		plugins.loadPlugins();
		plugins.enablePlugins();
		List<String> permissions = Arrays.asList(args).subList(1, args.length);
		CommandSender console = mock(CommandSender.class, call -> {
			switch (call.getMethod().getName()) {
			case "hasPermission":
				return permissions.contains(call.getArgument(0));
			case "sendMessage":
				Object message = call.getArgument(0);
				System.out.println(ChatColor.stripColor(message instanceof BaseComponent
						? ((BaseComponent) message).toPlainText() : (String) message));
			}
			return RETURNS_DEFAULTS.answer(call);
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (!plugins.dispatchCommand(console, line.trim())) {
				System.out.println("Unknown command: " + line);
			}
		}
	}
}

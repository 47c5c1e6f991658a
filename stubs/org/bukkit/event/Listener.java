// Stand-in for Bukkit's Listener (stubs/ is not the Bukkit server).
package org.bukkit.event;

public interface Listener {}

// Stand-in for Forge's Event for this project's tests and runs; not Forge's code.
package net.minecraftforge.eventbus.api;

public class Event {
}

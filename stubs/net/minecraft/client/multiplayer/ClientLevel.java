// Stand-in for the client's world.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}

/*
 * Stand-in for the runtime-proxy interface of the game engine the shell hosts (package
 * layaair.game), which is not served here. The app implements it (RuntimeProxy); nothing in the
 * app calls a member of it.
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}

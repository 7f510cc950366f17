/*
 * Lets a caller trigger an action by a string key, passing the action's inputs as one Object.
 */
package beldetia.marvin.util;

/**
 * An object that can be called back with a key naming the action and the data it needs.
 */
public interface CallbackIface
{
    Object callback(String key, Object data);
}

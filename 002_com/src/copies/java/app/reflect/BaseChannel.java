/*
 * Empty interface that serves as the return type of RandomBytes.channelOf.
 */
package app.reflect;

public interface BaseChannel 
{
}

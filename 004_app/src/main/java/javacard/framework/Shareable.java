package javacard.framework;

/** Marks an interface an applet offers to other applets. */
public interface Shareable {
}

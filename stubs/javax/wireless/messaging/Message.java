/*
 * Stand-in for the Wireless Messaging API (JSR-120), not the real API: no registry serves it and
 * MicroEmulator 2.0.4 does not ship it. Only what unnamed.SmsSender uses is declared.
 */
package javax.wireless.messaging;

/**
 * The real interface declares getAddress, setAddress and getTimestamp; this one declares nothing.
 */
public interface Message {
}

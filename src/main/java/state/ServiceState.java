/*
 * Four service phases, reported to bound clients as ordinals through onStatus.
 */
package state;

/**
 * The VPN service's state. Clients receive the ordinal over the binder, so the order is part of
 * the protocol.
 */
public enum ServiceState {
    Stopped,
    Starting,
    Started,
    Stopping
}

/*
 * Alert kinds whose ordinal travels with each onEvent message.
 */
package state;

/**
 * Why the service stopped on its own. Clients receive the ordinal with the message.
 */
public enum ServiceAlert {
    EmptyConfiguration,
    StartService
}

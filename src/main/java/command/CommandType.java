/*
 * Chooses whether a CommandClient polls traffic totals or new log lines.
 */
package command;

/**
 * What a CommandClient reads from the running core.
 */
public enum CommandType {
    Status,
    Log
}

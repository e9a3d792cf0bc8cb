package app.analytics;

/**
 * State of a bot's trade task or task group, from waiting through execution to its end.
 */
public enum BotStatus {
    WAITING, PREPARING, EXECUTING, FINISHED, FINISHED_WITH_ERRORS, FINISHED_WITH_SKIP_ERROR, ERROR, DISCARDED
}

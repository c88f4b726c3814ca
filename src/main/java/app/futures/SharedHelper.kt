package app.futures

/** The process-wide holder of shared helper state. */
class SharedHelper

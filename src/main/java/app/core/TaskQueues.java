/*
 * Holds one shared dispatcher, created at class load with priority 20.
 */
package app.core;

public abstract class TaskQueues {
    public static final MessageDispatcher mainQueue = new MessageDispatcher(20);
}

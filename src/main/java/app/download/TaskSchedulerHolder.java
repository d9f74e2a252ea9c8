/*
 * Holds the single TaskScheduler, created when this class is first initialized.
 */
package app.download;

final class TaskSchedulerHolder {
    static final TaskScheduler instance = new TaskScheduler();
}

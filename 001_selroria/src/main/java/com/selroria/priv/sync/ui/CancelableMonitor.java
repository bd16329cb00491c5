/*
 * Wraps a progress monitor so that nothing reaches it once cancelling has happened, whether the
 * cancel was requested here or reported by the wrapped monitor. The wrapper caches cancellation in
 * a flag that only ever goes from false to true. Task, work and name calls check that flag first.
 * Reset and the error and plain message calls always pass through.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.actions.ProgressMonitor;

/**
 * Wraps a monitor and stops forwarding progress once it has been canceled.
 */
class CancelableMonitor implements ProgressMonitor
{
    private final ProgressMonitor monitor;
    /**
     * Sticky flag. setCanceled never clears it, and isCanceled stops asking the wrapped monitor
     * once it is true.
     */
    private volatile boolean canceled = false;

    CancelableMonitor(ProgressMonitor monitor)
    {
        this.monitor = monitor;
        // Reading the wrapped monitor's state here means a monitor that is already canceled never
        // receives beginTask or work calls.
        this.canceled = monitor.isCanceled();
    }

    public void reset()
    {
        this.monitor.reset();
    }

    public void setErrorMessage(String errorMessage)
    {
        this.monitor.setErrorMessage(errorMessage);
    }

    public void setMessage(String message)
    {
        this.monitor.setMessage(message);
    }

    public void beginTask(String name, int totalWork)
    {
        if (!isCanceled())
            this.monitor.beginTask(name, totalWork);
    }

    public void done()
    {
        if (!isCanceled())
            this.monitor.done();
    }

    public void internalWorked(double work)
    {
        if (!isCanceled())
            this.monitor.internalWorked(work);
    }

    /**
     * Polls the wrapped monitor while not yet canceled, so a cancel made directly on it is picked
     * up and cached on the next check.
     */
    public synchronized boolean isCanceled()
    {
        if (this.canceled)
            return true;

        this.canceled = this.monitor.isCanceled();
        return this.canceled;
    }

    /**
     * setCanceled(false) does nothing, and a second cancel is not forwarded again.
     */
    public synchronized void setCanceled(boolean value)
    {
        if (this.canceled)
            return;

        if (value)
        {
            this.canceled = true;
            this.monitor.setCanceled(true);
        }
    }

    public void setTaskName(String name)
    {
        if (!isCanceled())
            this.monitor.setTaskName(name);
    }

    public void subTask(String name)
    {
        if (!isCanceled())
            this.monitor.subTask(name);
    }

    public void worked(int work)
    {
        if (!isCanceled())
            this.monitor.worked(work);
    }
}

package telvabex.common;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.TimedCallable;

import javax.swing.SwingUtilities;

/**
 * An abstract class that you subclass to perform potentially time consuming
 * tasks in a separate thread. Subclasses should do their work in the
 * construct() method. After the construct method has completed (or failed or
 * timed out), the event dispatch thread will call the finished method.
 * 
 * <p>
 * For example, you could do the following to call a procedure as a SwingWorker
 * after which the screen is refreshed:
 * 
 * <pre>
 * SwingWorker worker = new SwingWorker() {
 *     protected Object construct() {
 *         performSomeProcedure();
 *         return null;
 *     }
 *     protected void finished() {
 *         fireTableStructureChanged();
 *     }
 * };
 * worker.start();
 * </pre>
 * 
 */
public abstract class SwingWorker extends FutureResult implements Runnable
{
    /** Compute the value to be returned by the <code>get</code> method. */
    protected abstract Object construct() throws Exception;

    protected void finished() { /* may be overridden */ }

    protected Thread thread;

    /** Timeout in milliseconds for construct(); 0 means no timeout. */
    public long getTimeout() { return 0L; }


    public void run() {
	Callable task = new Callable() {
	  public Object call() throws Exception { return construct(); }
	};
	final Runnable doFinished = new Runnable() { public void run() {finished(); }};
	long msecs = getTimeout();
	// A non-zero timeout wraps construct in TimedCallable. On expiry, the result holds an
	// exception instead of a value.
	if (msecs != 0) task = new TimedCallable(task, msecs);
	// Runs on the worker thread and stores construct's value or exception in this FutureResult.
	setter(task).run();
	// Queued only after the result is set, so get() inside finished does not block.
	SwingUtilities.invokeLater(doFinished);
    }

    public synchronized void start() {
	// The Thread is reused. A second start without clear throws IllegalThreadStateException.
	if (thread == null) thread = new Thread(this);
	thread.start();
    }

    public synchronized void interrupt() {
	if (thread != null) {
	    try {
		thread.interrupt();
	    }
	    catch(Exception ex){}
	}
	// Waiters in get() are released with an InterruptedException even if no thread was started.
	setException(new InterruptedException());
    }


    public synchronized void clear() {
	super.clear();
	// Dropping the thread lets the next start create a fresh one.
	thread = null;
    }
}

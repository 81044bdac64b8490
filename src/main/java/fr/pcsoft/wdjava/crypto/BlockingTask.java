/*
 * Runs a subclass's execute() and then blocks the caller until the subclass calls signal() or the
 * timeout passes. The wait strategy is fixed when the object is created. Built off the UI thread,
 * it waits on a private monitor; built on the UI thread, it pumps the message loop until a message
 * with its own id arrives. The subclass stores its outcome with setResult or setError before
 * signal(). waitWithOptions rethrows a stored error or, with option 2, throws on timeout.
 */
package fr.pcsoft.wdjava.crypto;

import android.os.Message;

import fr.pcsoft.wdandroid.intent.MessageLoop;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.ihm.WDFenetre;
import fr.pcsoft.wdjava.framework.ihm.affichage.ProgressDialog;
import fr.pcsoft.wdjava.framework.ihm.thread.UIThreadHelper;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

public abstract class BlockingTask {
    public static final int OPTION_AFFICHE_SABLIER = 1;
    public static final int OPTION_EXCEPTION_TIMEOUT = 2;
    private static String messageKey = xorDecode(toCharBuffer(""));
    /**
     * Evaluated once at construction, so the thread that creates the task decides the strategy for
     * its whole life.
     */
    private boolean useSimpleWait = UIThreadHelper.isUIThread();
    /**
     * Only the monitor strategy needs a lock; on the UI thread it stays null.
     */
    private final Object lock = !this.useSimpleWait ? new Object() : null;
    private int messageId = -1;
    private boolean done = false;
    private Exception error = null;
    private Object result = null;

    private static String xorDecode(char[] data) {
        int length = data.length;

        for (int i = 0; length > i; i++) {
            char originalChar = data[i];
            int key;
            switch (i % 5) {
                case 0 -> key = 48;
                case 1 -> key = 122;
                case 2 -> key = 112;
                case 3 -> key = 61;
                default -> key = 24;
            }
            data[i] = (char)(originalChar ^ key);
        }

        return new String(data).intern();
    }

    private static char[] toCharBuffer(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length == 1) {
            buffer[0] = (char)(buffer[0] ^ 24);
        }

        return buffer;
    }

    protected abstract void execute();

    public final void waitWithOptions(int options, String waitMessage, int timeoutMs) throws Exception {
        // A negative timeout is clamped to 0, and Object.wait(0) then waits with no time limit.
        if (timeoutMs < 0) {
            timeoutMs = 0;
        }

        if (this.useSimpleWait) {
            // The id is taken before execute() so that a signal() sent from inside execute()
            // already posts to the right id.
            this.messageId = MessageLoop.nextMessageId();
        }
        this.execute();
        // Off the UI thread a plain monitor wait is used, on it the message loop keeps running
        if (!this.useSimpleWait) {
            try {
                synchronized (this.lock) {
                    // Checking done inside the lock lets a signal() that came during execute()
                    // skip the wait entirely. An interrupt ends the wait, and the checks below
                    // then treat it like a timeout.
                    if (!this.done) this.lock.wait((long) timeoutMs);
                }
            } catch (InterruptedException ignored) {
            }
        } else {
            // Example: options 3 sets both bits, so the indicator is shown and a timeout throws.
            // With bit 1 set, waitMessage must not be null, and an empty one is replaced by the
            // next window title.
            boolean showWaitIndicator = (options & 1) == 1;
            if (showWaitIndicator) {
                if (waitMessage.equals("")) {
                    waitMessage = WDFenetre.getTitreSuivant();
                    if (waitMessage == null) {
                        waitMessage = "";
                    }
                }

                ProgressDialog.getInstance().showMessage(waitMessage, false);
            }

            MessageLoop.pumpMessages(timeoutMs, this.messageId);
            if (showWaitIndicator) {
                ProgressDialog.getInstance().popMessage();
            }
        }

        // A stored error takes precedence over the timeout check. Without option 2, a timeout
        // returns quietly and isDone() stays false.
        if (this.error != null) {
            throw this.error;
        } else if (!this.done && (options & 2) == 2) {
            throw new ExceptionDimension(WDMSG.formatNoArgs(messageKey));
        }
    }

    protected void setError(Exception exception) {
        this.error = exception;
    }

    public final void setResult(Object result) {
        this.result = result;
    }

    public boolean isDone() {
        return this.done;
    }

    protected void signal() {
        // done is set before waking the waiter so that the woken caller sees the task as finished.
        this.done = true;
        if (!this.useSimpleWait) {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        } else {
            // Posts an empty message with this task's id to the message loop's handler, which is
            // the id pumpMessages waits for.
            Message.obtain(MessageLoop.getHandler(), this.messageId).sendToTarget();
        }
    }

    public final Object getResult() {
        return this.result;
    }
}

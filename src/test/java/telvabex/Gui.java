package telvabex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test support for Swing: component look-up, work on the event thread, answering modal dialogs. */
public class Gui {

    /** Runs the call on the event thread, after all events queued before it, and returns its result. */
    public static <T> T edt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception x) {
                error.set(x);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    public interface Action {
        void run() throws Exception;
    }

    public static void edt(Action a) throws Exception {
        edt(() -> { a.run(); return null; });
    }

    /** The first component below c (c included) of the type that passes the test, or null. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static <T> T find(Component c, Class<T> type) {
        return find(c, type, t -> true);
    }

    public static AbstractButton button(Component c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Waits in the background for a dialog that is not showing yet to show, then runs the action on the event
     * thread. Call it before the code that opens the dialog.
     */
    public static void whenShown(Consumer<JDialog> action) {
        Set<Window> before = new HashSet<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                before.add(w);
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException x) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Answers the next dialog by clicking its button. */
    public static void clickWhenShown(String buttonText) {
        whenShown(d -> button(d, buttonText).doClick());
    }
}

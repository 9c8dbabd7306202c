package torrolio;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for objects that can be listened to. Events received through stateChanged are passed
 * on unchanged, so the original source reaches the listeners of this object. High priority
 * listeners are told before the others.
 */
public class SimpleEventHandler implements ChangeListener, Cloneable {
  private ArrayList listeners = new ArrayList();
  private ArrayList highPriorityListeners = new ArrayList();

  public synchronized void addChangeListener(ChangeListener cl) {
    // A listener is added once per list; one in both lists is told twice.
    if (!listeners.contains(cl)) {
      listeners.add(cl);
    }
  }

  public synchronized void addHighPriorityChangeListener(ChangeListener cl) {
    if (!highPriorityListeners.contains(cl)) {
      highPriorityListeners.add(cl);
    }
  }

  public synchronized void removeChangeListener(ChangeListener cl) {
    listeners.remove(cl);
    highPriorityListeners.remove(cl);
  }

  /**
   * Tells every listener of a new event whose source is this object.
   */
  public void fireChangeEvent() {
    notifyListeners(new ChangeEvent(this));
  }

  public void stateChanged(ChangeEvent e) {
    notifyListeners(e);
  }

  private void notifyListeners(ChangeEvent e) {
    ArrayList all;
    // The lists are copied under the lock and called without it, so a listener may add or remove
    // listeners; that takes effect from the next event.
    synchronized (this) {
      all = new ArrayList(highPriorityListeners);
      all.addAll(listeners);
    }
    for (Iterator i = all.iterator(); i.hasNext(); ) {
      ( (ChangeListener) i.next()).stateChanged(e);
    }
  }

  /**
   * The copy starts without listeners.
   */
  protected Object clone() {
    try {
      SimpleEventHandler h = (SimpleEventHandler)super.clone();
      // New lists, else the copy would share the original's listeners.
      h.listeners = new ArrayList();
      h.highPriorityListeners = new ArrayList();
      return h;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.getMessage());
    }
  }
}

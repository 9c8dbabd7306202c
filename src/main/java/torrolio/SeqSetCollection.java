package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.ChangeEvent;

/**
 * A List of SeqSet objects which can be listened to for ChangeEvents.
 */
public class SeqSetCollection extends SimpleEventHandler implements List, Debug {
    /**
     * Keeps the insertion order. seqSetMap indexes the same SeqSets by name, so a second SeqSet
     * with an existing name replaces the first in the map but not in this list.
     */
    private ArrayList seqList = new ArrayList();
    private HashMap seqSetMap;
    private boolean autoSelectFirst;
    private int totalNumber;
    private SeqSet selectedSeqSet = null;
    private Color[] stdCols;
    private ArrayList colList;
    public final ChangeEvent colorEvent;

    public SeqSetCollection() {
        super();
        seqSetMap = new HashMap();
        autoSelectFirst = true;
        totalNumber = 0;
        colorEvent = new ChangeEvent(this);
        stdCols = new Color[] {Color.blue, ToolBox.darkGreen,
                               Color.orange,
                               Color.magenta, ToolBox.darkBlue,
                               Color.darkGray,
                               Color.pink, Color.yellow};
        colList = new ArrayList();
    }

    /**
     * @param index the index at which the specified element is to be inserted
     * @param element the element to be inserted
     */
    public void add(int index, Object element) {
        // Any SimpleEventHandler gets this as a listener, even though only SeqSet elements are
        // stored; other objects are ignored.
        if (element instanceof SimpleEventHandler) {
            ( (SimpleEventHandler) element).addChangeListener(this);
        }
        if (element instanceof SeqSet) {
            seqList.add(index, element);
            seqSetMap.put( ( (SeqSet) element).getSeqName(), element);
            // Unlike add(Object), this selects every inserted SeqSet, not just the first one.
            if (autoSelectFirst) {
                setSelected( (SeqSet) element);
            }
            fireChangeEvent();
        }
    }

    /**
     * @param element the element to be appended to this list
     */
    public boolean add(Object element) {
        // Registers as a high-priority listener, unlike add(int, Object) and set(), which use
        // addChangeListener.
        if (element instanceof SimpleEventHandler) {
            ( (SimpleEventHandler) element).addHighPriorityChangeListener(this);
        }
        boolean b = false;
        if (element instanceof SeqSet) {
            SeqSet ss = (SeqSet) element;
            b = seqList.add(element);
            seqSetMap.put(ss.getSeqName(), ss);
            // Selects only when the name map holds exactly one entry. A later SeqSet with a name
            // already in use does not change the selection.
            if (autoSelectFirst && seqSetMap.size() == 1) {
                setSelected( (SeqSet) element);
            }
            fireChangeEvent();
        }
        return b;
    }

    /**
     * @param index the index at which the first element is to be inserted
     * @param c a Collection of objects to be inserted into the list
     */
    public synchronized boolean addAll(int index, Collection c) {
        // Cycle and use add(int,Object), which fires events
        Iterator i = c.iterator();
        while (i.hasNext()) {
            add(index, i.next());
            index++; // addAll should retain the order of the arg Collection.
        }
        // Always true, even when c held no SeqSet and nothing was stored.
        return true;
    }

    /**
     * @param c a Collection of objects to be appended to this list
     */
    public boolean addAll(Collection c) {
        return addAll(size(), c);
    }

    /**
     * Clear all the SeqSets
     */
    public synchronized void clear() {
        Iterator i = seqList.iterator();
        while (i.hasNext()) {
            ( (SeqSet) i.next()).removeChangeListener(this);
        }
        // The colour list and the current selection are left as they are.
        seqList.clear();
        seqSetMap.clear();
        fireChangeEvent();
    }

    /**
     * @param o an object
     */
    public boolean contains(Object o) {
        return seqList.contains(o);
    }

    /**
     * @param c a Collection of objects
     */
    public boolean containsAll(Collection c) {
        return seqList.containsAll(c);
    }

    /**
     * @param o an Object to be equal to this list
     */
    public boolean equals(Object o) {
        // Delegates to the backing ArrayList, so this collection equals any List with the same
        // elements in the same order. hashCode matches this.
        return seqList.equals(o);
    }

    /**
     * colorEvent is one shared instance, so listeners can recognise colour changes by identity.
     */
    public void fireColorChangeEvent() {
        stateChanged(colorEvent);
    }

    /**
     * @return the SeqSet at the specified list position
     * @param index an int
     */
    public Object get(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index > -1 & index < size()) {
            return seqList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Colours are built lazily, one per score weight of the first SeqSet. With an empty collection
     * none exist, and any scoreNum throws IndexOutOfBoundsException.
     */
    public Color getColor(int scoreNum) {
        if (colList.size() == 0) {
            setUpColors();
        }
        return (Color) colList.get(scoreNum);
    }

    public int getColorCount() {
        if (colList.size() == 0) {
            setUpColors();
        }
        return colList.size();
    }

    public SeqSet getSelected() {
        return selectedSeqSet;
    }

    public SeqSet getSeqSetByName(String seqName) {
        return (SeqSet) seqSetMap.get(seqName);
    }

    /**
     * @return total the total number of oligos
     */
    public int getTotalNumber() {
        return totalNumber;
    }

    /**
     * @return int the hashcode of the list
     */
    public int hashCode() {
        return seqList.hashCode();
    }

    /**
     * @param o an oject in the list
     * @return int the position (index starting at 0) of the object
     */
    public int indexOf(Object o) {
        return seqList.indexOf(o);
    }

    /**
     * @return true if the list is empty
     */
    public boolean isEmpty() {
        return seqList.isEmpty();
    }

    /**
     * @return an Iterator over the elements of the list.
     */
    public Iterator iterator() {
        return seqList.iterator();
    }

    /**
     * @param o an object in the list
     * @return the position of this object when searching backwards from the
     * end of the array
     */
    public int lastIndexOf(Object o) {
        return seqList.lastIndexOf(o);
    }

    /**
     * @return a ListIterator over the elements of this list, starting at
     * the given index.
     */
    public ListIterator listIterator(int index) {
        return seqList.listIterator(index);
    }

    /**
     * @return a ListIterator over the elements of this list.
     */
    public ListIterator listIterator() {
        return seqList.listIterator();
    }

    /**
     * @param index remove the SeqSet at this index position
     */
    public synchronized Object remove(int index) {
        // Throws on a bad index. The name entry is removed, which also drops another SeqSet that
        // shares this name.
        SeqSet ss = (SeqSet) seqList.remove(index);
        ss.removeChangeListener(this);
        seqSetMap.remove(ss.getSeqName());
        fireChangeEvent();
        return ss;
    }

    /**
     * @param o remove this SeqSet from the list
     * @return true if o removed, o's position was > -1
     */
    public boolean remove(Object o) {
        int index = indexOf(o);
        // remove(int) returns the removed SeqSet, so a found element always yields true.
        return index > -1 && remove(index) != null;
    }

    /**
     * @param c Remove any element in c from this List
     */
    public boolean removeAll(Collection c) throws
        UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param c Retain only those elements which also occur in c
     */
    public boolean retainAll(Collection c) throws
        UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * @param index the index position at which to set the element
     * @param element the element to set
     */
    public synchronized Object set(int index, Object element) {
        if (element instanceof SimpleEventHandler) {
            ( (SimpleEventHandler) element).addChangeListener(this);
        }
        if (element instanceof SeqSet) {
            // The new element takes the replaced one's place in seqSetMap, and the replaced one no
            // longer has this as a listener. A non-SeqSet leaves the list unchanged and returns
            // null.
            Object o = seqList.set(index, element);
            if (o != element) {
                seqSetMap.remove( ( (SeqSet) o).getSeqName());
                ( (SeqSet) o).removeChangeListener(this);
            }
            seqSetMap.put( ( (SeqSet) element).getSeqName(), element);
            fireChangeEvent();
            return o;
        }
        return null;
    }

    /**
     * Set the custom color appropriate to a particular column (scoreNum).
     */
    public void setColor(int scoreNum, Color col) {
        if (colList.size() == 0) {
            setUpColors();
        }
        // Pads the list with col up to scoreNum so the set below cannot go out of range. For
        // example, with 3 colours and scoreNum 5, indexes 3 to 5 are added.
        for (int i = colList.size(); i <= scoreNum; i++) {
            colList.add(col);
        }
        colList.set(scoreNum, col);
    }

    /**
     * Select the given SeqSet if it is in the list, or null to clear the
     * selection; fires a change event when the selection changes.
     */
    public void setSelected(SeqSet seqset) {
        // Changes only to a different SeqSet that is in the list, or to null. An event fires only
        // on an actual change.
        if (seqset != selectedSeqSet & (indexOf(seqset) > -1 | seqset == null)) {
            selectedSeqSet = seqset;
            fireChangeEvent();
        }
    }

    /**
     * Set the total number of oligos.
     */
    public void setTotalNumber(int num) {
        // An event fires only when the value changes.
        if (num != totalNumber) {
            totalNumber = num;
            fireChangeEvent();
        }
    }

    /**
     * Initialize a set of default column colors.
     */
    private void setUpColors() {
        Color col;
        SeqSet ss;
        colList.clear();
        if (size() == 0) {
            return;
        }
        ss = (SeqSet) get(0);
        // Cycles through the 8 standard colours. For example, with 10 weights, columns 8 and 9
        // reuse blue and dark green.
        for (int i = 0; i < ss.getScoreWeights().numWeights(); i++) {
            col = stdCols[i % stdCols.length];
            colList.add(col);
        }
    }

    /**
     * @return integer number of items on the list
     */
    public int size() {
        return seqList.size();
    }

    /**
     * @param fromIndex start index (inclusive)
     * @param toIndex end index (exclusive)
     */
    public List subList(int fromIndex, int toIndex) {
        return seqList.subList(fromIndex, toIndex);
    }

    /**
     * Copy this list into an array.
     */
    public Object[] toArray(Object[] a) {
        return seqList.toArray(a);
    }

    /**
     * Create a new object[] array and copy this list to it.
     */
    public Object[] toArray() {
        return seqList.toArray();
    }

}

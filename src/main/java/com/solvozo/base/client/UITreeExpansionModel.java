/*
 * Mirrors a Swing tree's expansion state to and from a session. Incoming state is a flat list of
 * node descriptions with child counts. It is held until setInitialData supplies the widget and
 * path converter, then applied by setExpansion. Local expand and collapse events are sent one at a
 * time, and flushDirtyData sends the whole list of expanded nodes. The two comparators order paths
 * by depth, so work runs ancestors first or descendants first, and ancestors found collapsed while
 * a path is visited are collapsed at the end.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class UITreeExpansionModel extends UIProxy implements TreeExpansionListener, IDirtyDataOwner {

    private IPathConverter pathConverter;
    /**
     * Index 0 is passed first to both fireEventULC calls, index 1 goes with collapse events, index
     * 2 with expand events, and index 3 goes to updateStateULC.
     */
    private static final String[] lookupStrings;

    // Decodes the obfuscated lookup strings.
    static {
        String[] encoded = {"", "", "", ""};
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        lookupStrings = strings;
    }

    private ITreeExpansionWidget widget;
    /**
     * Non-null only while state received before initialization waits for setInitialData;
     * setExpansion clears it once applied.
     */
    private List<Object> expansionState;
    /**
     * True while flushDirtyData runs, so that expansion events raised as it collapses paths are
     * ignored.
     */
    private boolean flushing;
    
    public UITreeExpansionModel() {
        super();
    }

    public void setInitialData(ITreeExpansionWidget treeWidget, IPathConverter pathConverter) {
        this.widget = treeWidget;
        this.pathConverter = pathConverter;
        if (expansionState != null) {
            setExpansion(expansionState);
        }
    }

    private static class TreePathComparator implements Comparator<TreePath> {
        @Override
        public int compare(TreePath path1, TreePath path2) {
            // orders by depth, then by node identity instead of equality
            int depthDiff = path1.getPathCount() - path2.getPathCount();
            // A TreeSet treats a compare result of 0 as a duplicate, so the identity tiebreak
            // keeps distinct paths of equal depth as separate entries, for example two sibling
            // paths of count 3.
            return depthDiff != 0 ? depthDiff : System.identityHashCode(path1) - System.identityHashCode(path2);
        }
    }

    private static final Comparator<TreePath> ascendingComparator = new TreePathComparator();

    private static final Comparator<TreePath> descendingComparator = Collections
            .reverseOrder(new TreePathComparator());

    /**
     * Walks the prefixes of path from the root down to its parent, never the path itself: for
     * A,B,C it checks A, then A,B, and stops when the prefix reaches three components. Each prefix
     * is made visible through the widget before its expanded state is read, and only the prefixes
     * then reported not expanded are returned.
     */
    private TreePath[] getCollapsedAncestors(TreePath path) {
        List<TreePath> list = new ArrayList<TreePath>();
        TreePath intermediate = new TreePath(path.getPathComponent(0));
        boolean done = false;
        while (!done) {
            if (intermediate.getPathCount() >= path.getPathCount()) {
                done = true;
            } else {
                widget.makeVisible(intermediate);
                boolean expanded = widget.isExpanded(intermediate);
                if (!expanded) {
                    list.add(intermediate);
                }
                intermediate = intermediate.pathByAddingChild(path.getPathComponent(intermediate.getPathCount()));
            }
        }
        return list.toArray(new TreePath[list.size()]);
    }

    public TreePath[] getExpansionPaths() {
        List<TreePath> pathList = new ArrayList<TreePath>();

        // Descending order, so the recorded ancestors are collapsed deepest first at the end.
        Set<TreePath> pathsToCollapseAndUncollapse = new TreeSet<TreePath>(descendingComparator);

        // Ascending order visits shallow toggled paths before their descendants.
        Set<TreePath> ancestorPaths = new TreeSet<TreePath>(ascendingComparator);
        TreePath[] toggledPaths = widget.getToggledPaths();
        ancestorPaths.addAll(Arrays.asList(toggledPaths));

        for (TreePath path : ancestorPaths) {
            pathsToCollapseAndUncollapse.addAll(Arrays.asList(getCollapsedAncestors(path)));
            boolean expanded = widget.isExpanded(path);
            if (expanded) {
                pathList.add(path);
            }
        }

        for (TreePath path : pathsToCollapseAndUncollapse) {
            widget.collapsePath(path);
        }

        return pathList.toArray(new TreePath[pathList.size()]);
    }

    /**
     * Before initialization the state is only stored, and setInitialData replays it. Otherwise
     * three passes run: collapse everything toggled, expand each described path with its child
     * count, then collapse the ancestors found collapsed while expanding.
     */
    public void setExpansion(List<Object> expansionState) {
        if (isInitializingState()) {
            this.expansionState = expansionState;
            return;
        }

        SortedSet<TreePath> pathsToCollapseAndUncollapse = new TreeSet<TreePath>(descendingComparator);

        TreePath[] toggledNodes = widget.getToggledPaths();
        pathsToCollapseAndUncollapse.addAll(Arrays.asList(toggledNodes));
        // A deepest-first worklist: each collapsed path may add its collapsed ancestors, which are
        // collapsed in turn, and the loop ends when none remain.
        while (!pathsToCollapseAndUncollapse.isEmpty()) {
            TreePath path = pathsToCollapseAndUncollapse.first();
            pathsToCollapseAndUncollapse.remove(path);
            pathsToCollapseAndUncollapse.addAll(Arrays.asList(getCollapsedAncestors(path)));
            widget.collapsePath(path);
        }

        pathsToCollapseAndUncollapse = new TreeSet<TreePath>(descendingComparator);
        Map<TreePath, Integer> childCounts = toPathMap(expansionState, ascendingComparator);
        for (Map.Entry<TreePath, Integer> entry : childCounts.entrySet()) {
            TreePath path = entry.getKey();
            Integer childCount = entry.getValue();
            pathsToCollapseAndUncollapse.addAll(Arrays.asList(getCollapsedAncestors(path)));
            widget.expandPath(path, childCount);
        }

        for (TreePath treePath : pathsToCollapseAndUncollapse) {
            widget.collapsePath(treePath);
        }

        this.expansionState = null;
    }

    /**
     * Reads the list as pairs, with an int[] node description at each even index and its Integer
     * child count after it, so [d1, 3, d2, 0] yields two paths mapped to 3 and 0.
     */
    private Map<TreePath, Integer> toPathMap(List<Object> descriptions, Comparator<TreePath> comparator) {
        Map<TreePath, Integer> paths = new TreeMap<TreePath, Integer>(comparator);
        for (int i = 0; i < descriptions.size(); i += 2) {
            int[] description = (int[]) descriptions.get(i);
            Integer childCount = (Integer) descriptions.get(i + 1);
            TreePath path = pathConverter.getPathForDescription(description);
            paths.put(path, childCount);
        }
        return paths;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        // Changes made while a request is handled or during a flush are not reported back.
        if (getSession().isHandlingRequest() || flushing) {
            return;
        }
        // Registers this model with the session as a dirty data owner before sending the single
        // event.
        getSession().addDirtyDataOwner(this);

        fireTreeCollapsedULC(event.getPath());
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        if (getSession().isHandlingRequest() || flushing) {
            return;
        }
        getSession().addDirtyDataOwner(this);

        fireTreeExpandedULC(event.getPath());
    }

    protected void fireTreeCollapsedULC(TreePath path) {
        int[] description = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(lookupStrings[0], lookupStrings[1], new Object[]{description});
    }

    protected void fireTreeExpandedULC(TreePath path) {
        int[] description = pathConverter.getDescriptionForNode(path.getLastPathComponent());
        fireEventULC(lookupStrings[0], lookupStrings[2], new Object[]{description});
    }

    
    @Override
    public void flushDirtyData() {
        // Set first because getExpansionPaths collapses paths, and both listener methods skip
        // events while this is true.
        flushing = true;

        TreePath[] paths = getExpansionPaths();
        int[][] descriptions = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            // Only the last component of each path is converted, giving one description per
            // expanded node.
            descriptions[i] = pathConverter.getDescriptionForNode(paths[i].getLastPathComponent());
        }

        updateStateULC(lookupStrings[3], descriptions);
        flushing = false;
    }

}

/*
 * Caches values in a tree of CachingNode objects addressed by int arrays called descriptions,
 * where each element picks a child by index, starting at the root. Every public method first
 * resolves its description with getCachingNodeForDescription, which creates missing nodes, so even
 * read-only queries grow the tree. A node keeps values in a map and validity in a separate BitSet.
 * Invalidating clears only the bit, so getValueAt still returns the old value. Insert and remove
 * calls renumber a parent's child keys together with each moved child's own index, so paths and
 * getDescriptionForNode keep agreeing.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HierarchicalCache {
	
	/**
	 * Replaced by clear(). Nodes obtained before that call are detached from the new root.
	 */
	private CachingNode rootNode = CachingNode.createRoot();
	
	public HierarchicalCache() {
	}
	
	public Object getValueAt(int[] description, int index) {
		return getCachingNodeForDescription(description).getValueAt(index);
	}
	
	/**
	 * An empty description yields the root itself. Each step goes through getOrCreateChild, so the
	 * result is never null.
	 */
	public CachingNode getCachingNodeForDescription(int[] description) {
		AssertUtilities.assertNotNull(description, "");
		CachingNode current = rootNode;
		for (int i = 0; i < description.length; i++) {
			current = current.getOrCreateChild(description[i]);
		}
		return current;
	}
	
	public void setValueAt(Object value, int[] description, int index) {
		getCachingNodeForDescription(description).setValue(value, index);
	}
	
	public boolean isValueAtValid(int[] description, int index) {
		return getCachingNodeForDescription(description).isValueValid(index);

	}
	
	public void invalidateValueAt(int[] description, int index) {
		getCachingNodeForDescription(description).invalidateValue(index);
	}
	
	public void invalidateAllValues(int[] description) {
		getCachingNodeForDescription(description).invalidateAll();
	}
	
	public Object getChildAt(int[] description, int index) {
		return getCachingNodeForDescription(description).getOrCreateChild(index);
	}

	public Object getParent(int[] description) {
		return getCachingNodeForDescription(description).getParent();
	}

	public int getIndexOfChild(int[] description) {
		return getCachingNodeForDescription(description).getIndex();
	}

	public void insertChildren(int[] parentDescription, int[] insertedIndices) {
		getCachingNodeForDescription(parentDescription).insertChildren(insertedIndices);
	}
	
	public void removeChildren(int[] parentDescription, int[] removedIndices) {
		getCachingNodeForDescription(parentDescription).removeChildren(removedIndices);
	}

	public void insertChildren(int[] parentDescription, int startIndex, int endIndex) {
		getCachingNodeForDescription(parentDescription).shiftChildIndices(startIndex, endIndex);
	}
	
	public void removeChildren(int[] parentDescription, int startIndex, int endIndex) {
		getCachingNodeForDescription(parentDescription).removeChildRange(startIndex, endIndex);
	}
	
	public void removeAllChildren(int[] parentDescription) {
		getCachingNodeForDescription(parentDescription).clearChildren();
	}
	
	/**
	 * Returns each description for which at least one of the indices is not valid, at most once
	 * and in input order. A description with no node yet gets a fresh node with no valid bits, so
	 * it is reported.
	 */
	public int[][] getInvalidDescriptions(int[][] descriptions, int[] indices) {
		List<int[]> result = new ArrayList<int[]>();
		for (int i = 0; i < descriptions.length; i++) {
			for (int j = 0; j < indices.length; j++) {
				boolean isValid = isValueAtValid(descriptions[i], indices[j]);
				if (!isValid) {
					result.add(descriptions[i]);
					break;
				}
			}			
		}
		return result.toArray(new int[result.size()][]);
	}
	
	/**
	 * Mirror of getInvalidDescriptions: returns each column that is invalid in at least one
	 * description.
	 */
	public int[] getInvalidColumns(int[][] descriptions, int[] columns) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < columns.length; i++) {
			for (int j = 0; j < descriptions.length; j++) {
				boolean isValid = isValueAtValid(descriptions[j], columns[i]);
				if (!isValid) {
					result.add(columns[i]);
					break;
				}
			}			
		}
		return ArrayUtilities.toIntArray(result);
	}
	
	/**
	 * The array is root-first and one longer than the description; [4,1] gives root, child 4, then
	 * its child 1. Missing nodes are created.
	 */
	public Object[] getPathForDescription(int[] description) {
		CachingNode[] nodes = new CachingNode[description.length+1];
		nodes[0] = rootNode;
		for (int i = 0; i < description.length; i++) {
			nodes[i+1] = nodes[i].getOrCreateChild(description[i]);
		}
		return nodes;
	}
	
	public int[] getDescriptionForNode(Object node) {
		assert node instanceof CachingNode : "";
		CachingNode cachingNode = (CachingNode)node;
		return buildDescription(cachingNode, 0);
	}
	
	/**
	 * Resets every node bottom-up, clearing maps, bits and parent links, before installing a fresh
	 * root.
	 */
	public void clear() {
		clearSubtree(rootNode);
		rootNode = CachingNode.createRoot();
	}
	
	private void clearSubtree(CachingNode node) {
		for(CachingNode child: node.getChildren().values()) { 
			clearSubtree(child);
		}
		node.reset();
	}
	
	/**
	 * Recurses up to the root while counting depth, allocates the array there, then fills it from
	 * the end on the way back. For a node at [4,1], the root is reached at depth 2 and returns
	 * int[2]; the parent writes result[0]=4, then the node writes result[1]=1.
	 */
	private int[] buildDescription(CachingNode node, int depth) {
		if (node == rootNode) {
			return new int [depth];
		}
		CachingNode parent = node.getParent();
		int[] result = buildDescription(parent, depth+1);
		result[result.length-1-depth] = node.getIndex();
		return result;
	}
	
	public static class CachingNode {
	    private CachingNode parent;
	    private int index;
	    private Map<Integer, CachingNode> children;
	    /**
	     * Bit i set means slot i holds a current value. Indices must be non-negative, since BitSet
	     * throws on negative ones.
	     */
	    private final BitSet validBits;
		private final Map<Integer, Object> values;
		
		static CachingNode createRoot() {
			return new CachingNode(null, 0);
		}
		
		CachingNode(CachingNode parent, int index) {
			this.parent = parent;
			this.index = index;
			this.children = new LinkedHashMap<Integer, CachingNode>();
			this.values = new LinkedHashMap<Integer, Object>();
			this.validBits = new BitSet();
		}
		
		void setValue(Object value, int index) {
			values.put(index, value);
			validBits.set(index);
		}
		
		public Object getValueAt(int index) {
			return values.get(index);
		}
		
		void invalidateValue(int index) {
			validBits.clear(index);
		}
		
		void invalidateAll() {
			validBits.clear();
		}
		
		boolean isValueValid(int index) {
			return validBits.get(index);
		}
		
		int getIndex() {
			return index;
		}

	    CachingNode getParent() {
			return this.parent;
	    }

		Map<Integer, CachingNode> getChildren() {
			return children;
		}

		CachingNode getOrCreateChild(int childIndex) {
			if (!children.containsKey(childIndex)) {
				CachingNode newChild = new CachingNode(this, childIndex);
				children.put(childIndex, newChild);
				return newChild;
			}
			return children.get(childIndex);
		}

		// Groups the sorted indices into consecutive ranges and shifts the children once per range.
		void insertChildren(int[] insertedIndices) {
			// An empty array does nothing, and sorting reorders the caller's array. Runs are
			// shifted in ascending order. For [2,3,7], the run 2..3 moves keys >= 2 up by 2, then
			// the run 7..7 moves keys >= 7 up by 1.
			if (insertedIndices.length > 0) {
				Arrays.sort(insertedIndices);
				int startIndex = insertedIndices[0];
				int endIndex = insertedIndices[0];
				for (int i = 0; i < insertedIndices.length; i++) {
					if (i + 1 < insertedIndices.length && endIndex + 1 == insertedIndices[i + 1]) {
						endIndex = insertedIndices[i + 1];
					} else {
						shiftChildIndices(startIndex, endIndex);
						startIndex = i + 1 < insertedIndices.length ? insertedIndices[i + 1] : -1;
						endIndex = startIndex;
					}
				}
			}
		}
		
		void shiftChildIndices(int startIndex, int endIndex) {
			// The offset is the size of the inclusive range: 3..5 moves every child with key >= 3
			// up by 3. Keys below startIndex keep their place.
			int offset = endIndex - startIndex + 1;
			Map<Integer, CachingNode> shiftedChildren = new HashMap<Integer, CachingNode>();
			for (Map.Entry<Integer, CachingNode> entry : children.entrySet()) {
				int index = entry.getKey();
				CachingNode child = entry.getValue();
				if (index >= startIndex) {
					index += offset;
					child.setIndex(index);
				}
				shiftedChildren.put(index, child);				
			}
			children = shiftedChildren;
		}
		
		// Marks the removed children with null, then moves each remaining one up by the removed indices before it.
		void removeChildren(int[] removedIndices) {
			if (removedIndices.length > 0) {
				Arrays.sort(removedIndices);
				for (int i = 0; i < removedIndices.length; i++) {
					// Removed indices that had no child are added as well, so every removed index
					// is present with a null value and is skipped below.
					children.put(removedIndices[i], null);
				}	
				Map<Integer, CachingNode> newChildren = new LinkedHashMap<Integer, CachingNode>();
				for (Integer childIndex : children.keySet()) {
					CachingNode child = children.get(childIndex);
					if (child != null) {
						// A surviving child's key is never in removedIndices, so binarySearch
						// returns -(p)-1, where p counts the removed indices below it; the new key
						// is childIndex - p. With removed [1,3], child 4 gets 4 + (-3) + 1 = 2.
						int index = childIndex + Arrays.binarySearch(removedIndices, childIndex) + 1;
						child.setIndex(index);
						newChildren.put(index, child);
					}				
				}
				children = newChildren;

			}
		}
		
		void removeChildRange(int startIndex, int endIndex) {
			// The range is inclusive, so 2..4 removes indices 2, 3 and 4.
			int[] indices = new int[endIndex - startIndex + 1];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = startIndex + i;
			}
			removeChildren(indices);
		}

		void reset() {
			clearChildren();
			invalidateAll();
			values.clear();
			parent = null;
			index = 0;
		}
		
		private void setIndex(int index) {
			this.index = index;
		}
	
		void clearChildren() {
			children.clear();
		}

		
		@Override
		public String toString() {
			return values.toString();
		}
	}
}

/*
 * Listener for tree changes carried in a ServerTreeModelEvent: changed, inserted and removed
 * nodes, plus structure changes. The empty array constant can stand in as a zero-length list of
 * these listeners.
 */
package com.solvozo.base.client;

import java.util.EventListener;

public interface IServerTreeModelListener extends EventListener {
	
	public static final IServerTreeModelListener[] SERVER_TREE_MODEL_LISTENER_EMPTY_ARRAY = new IServerTreeModelListener[0];

    public void serverTreeNodesChanged(ServerTreeModelEvent e);

    public void serverTreeNodesInserted(ServerTreeModelEvent e);

    public void serverTreeNodesRemoved(ServerTreeModelEvent e);
    
    /**
     * Called when the root was replaced by other node.
     * @param e
     */
    public void serverTreeStructureChanged(ServerTreeModelEvent e);
    
}

/*
 * Listener for table tree changes carried in a ServerTableTreeModelEvent: overall structure
 * changes, changed nodes, inserted nodes, removed nodes, and a node's own structure change. The
 * empty array constant can stand in as a zero-length list of these listeners.
 */
package com.solvozo.base.client;

import java.util.EventListener;

public interface IServerTableTreeModelListener extends EventListener {

	public static final IServerTableTreeModelListener[] SERVER_TABLE_TREE_MODEL_LISTENER_EMPTY_ARRAY = new IServerTableTreeModelListener[0];

    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent event);
    
    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent event);
    
    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent event); 
    
    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent event);
    
    /**
     * Called when the root was replaced by other node.
     * @param e
     */
    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e);

}

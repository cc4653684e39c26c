/*
 * Reports column moves to the server as events. Moves made during a user interaction are merged,
 * and one event goes out when the interaction ends. While the session handles a request, moves are
 * not reported back. The merged move keeps the first source index and the latest target index.
 */
package com.solvozo.base.client;

public abstract class UIAbstractColumnModel extends UIProxy implements IUserInteractionListener {

    /**
     * Set while a merged move waits for userInteractionEnded; fFromColumn and fToColumn hold its
     * endpoints.
     */
    protected boolean fShouldSendColumnMovedEvent;
    protected int fFromColumn;
    protected int fToColumn;

    private boolean userInteracting = false;

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /* (non-Javadoc)
     * @see com.solvozo.base.client.IUserInteractionListener#userInteractionEnded()
     */
    @Override
    public void userInteractionEnded() {
        boolean initOngoing = UIComponent.skipChecks;
        
        if (!initOngoing && fShouldSendColumnMovedEvent) {
            // The flag is cleared before firing, so a second end of interaction sends nothing.
            fShouldSendColumnMovedEvent = false;
            fireColumnMovedULC(fFromColumn, fToColumn);
        }
        userInteracting = false;
    }

    /* (non-Javadoc)
     * @see com.solvozo.base.client.IUserInteractionListener#userInteractionStarted()
     */
    @Override
    public void userInteractionStarted() {
        userInteracting = true;
    }

    protected void fireColumnMovedULC(int fromIndex, int toIndex) {
        // Both indices are boxed and sent as the event arguments under STRINGS[1] and STRINGS[0].
        fireEventULC(STRINGS[1], STRINGS[0], new Object[] { new Integer(fromIndex), new Integer(toIndex) });
    }

    protected void handleColumnMoved(int fromIndex, int toIndex) {
        boolean skipChecks = UIComponent.skipChecks;
        
        boolean handlingRequest = getSession().isHandlingRequest();
        boolean eventPending = handlingRequest;

        if (!skipChecks) {
            if (handlingRequest) {
                // The move comes from applying a server request, so it is not echoed back.
                return;
            }

            if (!userInteracting) {
                fireColumnMovedULC(fromIndex, toIndex);
                return;
            }

            // Dragging 0 to 1 and then 1 to 3 in one interaction gives from=0 (first call only)
            // and to=3. One move from 0 to 3 is then fired at the end.
            eventPending = fShouldSendColumnMovedEvent;
        }

        // while the user interacts, the move is sent once the interaction ends
        if (!eventPending) {
            fShouldSendColumnMovedEvent = true;
            fFromColumn = fromIndex;
        }

        fToColumn = toIndex;
    }

}

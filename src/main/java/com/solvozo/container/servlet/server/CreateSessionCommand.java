/*
 * Creates a new application session for a client whose request carries no content, and answers
 * with that session's id. handleRequestContent builds the id from the current HTTP session's id
 * and a sequence number, then creates the session and registers it in the session store.
 * writeResponseContent writes that id, so it depends on handleRequestContent having run first. The
 * string constants are rebuilt at class load by toChars and decode.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

public class CreateSessionCommand extends ContainerCommand {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Every instance uses this same key, so one counter serves every HTTP session in the JVM: the
     * first two sessions created get numbers 1 and 2, even when they belong to different HTTP
     * sessions.
     */
    private static final String sequenceKey = CreateSessionCommand.class.getName() + decode(toChars(""));

    public CreateSessionCommand(ICommandInfo commandInfo) {
        super(commandInfo);
    }

    @Override
    protected void handleRequestContent(IObjectInputStream inputStream) throws ServletException, IOException {
        // request is empty
        fLog.log(Level.FINE, strings[0]);

        // there is no ULCSession yet, so the session id is built from prefix + sequence
        final String prefix = ServletContainerAdapterHelper.currentHttpSession().getId();
        final int sequenceId = ServletContainerAdapterHelper.nextSequenceId(sequenceKey);

        // The id must be set before the session is registered, because both the registration and
        // the response read it back through getSessionId.
        setSessionId(prefix + "" + sequenceId);
        ISession session = createSession(getCommandInfo().getApplicationClassName(), getCommandInfo().getContainerServices());
        getSessionStore().register(getSessionId(), new ActivationSession(session));

        fLog.fine(strings[2] + getSessionId());
        fLog.log(Level.FINE, strings[1]);
    }

    @Override
    protected void writeResponseContent(IObjectOutputStream outputStream) throws ServletException, IOException {
        // response content is the session id for the newly generated session
        fLog.log(Level.FINE, strings[0]);
        outputStream.writeObject(getSessionId());
        fLog.log(Level.FINE, strings[1]);
    }

    protected ISession createSession(String applicationClassName, IContainerServices containerServices) {
        if (ApplicationConfiguration.getInstance() == null) {
            return new ULCSession(applicationClassName, containerServices);
        } else {
            return ApplicationConfiguration.getInstance().getSessionProvider(containerServices).createSession();
        }
    }

    /**
     * A one-char input is XORed with 0x7f here and again with 114 at position 0 in decode, so its
     * net mask is 13. Longer inputs pass through unchanged.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with the position modulo 5, so position 6 gets the same mask as
            // position 1, which is 92. The decoded result is interned.
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

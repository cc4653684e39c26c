/*
 * A ContainerCommand whose request and response bodies are empty. Reading and writing the
 * command-specific content only logs the two entries of strings at FINE level, so the base class
 * execute sends just the session URL part. The messages are stored masked and turned into text by
 * decode when the class loads.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Internal use only. A command whose request and response carry no content.
 */
public class AuthenticationCommand extends ContainerCommand
{

  /**
   * Decoded once at class initialization and shared by both content methods.
   */
  private static final String[] strings = {decode(""), decode("")};

  public AuthenticationCommand(ICommandInfo info)
  {
    super(info);
  }

  @Override
  protected void handleRequestContent(IObjectInputStream inputStream) throws ServletException,
      IOException
  {
    // request is empty
    fLog.log(Level.FINE, strings[0]);
    fLog.log(Level.FINE, strings[1]);
  }

  @Override
  protected void writeResponseContent(IObjectOutputStream outputStream) throws ServletException,
      IOException
  {
    // response is empty
    fLog.log(Level.FINE, strings[0]);
    fLog.log(Level.FINE, strings[1]);
  }

  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      // The mask cycles with the index modulo 5, so index 7 has remainder 2 and uses 24.
      switch (i % 5)
      {
        case 0:
          mask = 121;
          break;
        case 1:
          mask = 50;
          break;
        case 2:
          mask = 24;
          break;
        case 3:
          mask = 39;
          break;
        default:
          mask = 88;
          break;
      }
      // XOR with the same mask is its own inverse, so masking the result again gives back the
      // input.
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}

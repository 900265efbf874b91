// Stand-in for the host framework's DECDbAccessRoot, written from its callers: the connection that the
// DbAccessImpl classes prepare their calls on, and the reading of a call's message and level.
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DECDbAccessRoot
{
  protected Connection _connection;

  public String connectDB(Connection connection)
  {
    _connection = connection;
    return null;
  }

  /**
   * Reads the message (out 1) and level (out 2) of a call that has run.
   */
  protected String establishResults(CallableStatement statement, String type) throws SQLException
  {
    return establishResults(statement.getString(1), statement.getInt(2), type);
  }

  protected String establishResults(String message, int level, String type)
  {
    if (level > 1)
      LogTrace.log("eroare " + type + ": " + message, 2);
    return message;
  }
}

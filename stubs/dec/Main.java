// Stand-in start for the host program: validates each declaration file given with one zenberex.Validator
// and, with --db JDBC-URL, loads it into the database in the same pass.
package dec;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import zenberex.Validator;

public class Main
{
  public static void main(String[] args) throws SQLException
  {
    System.exit(run(args, System.out));
  }

  /** Returns 1 when a file has errors, 2 for wrong arguments, 0 otherwise. */
  public static int run(String[] args, PrintStream out) throws SQLException
  {
    int first = args.length > 0 && args[0].equals("--db") ? 2 : 0;
    if (args.length <= first)
    {
      out.println("usage: [--db JDBC-URL] FILE...");
      return 2;
    }
    Connection connection = first == 2 ? DriverManager.getConnection(args[1]) : null;
    Validator validator = new Validator();
    int status = 0;
    for (int i = first; i < args.length; i++)
    {
      Info info = validator.validate(args[i], connection);
      out.println("file: " + args[i]);
      out.println("version: " + validator.getVersion());
      long errors = validator.getErrors().stream().filter(e -> e.startsWith("E ")).count();
      validator.getErrors().forEach(out::println);
      info.fields().forEach((name, value) -> out.println(name + "=" + value));
      out.println("errors: " + errors + ", warnings: " + (validator.getErrors().size() - errors));
      if (errors > 0)
        status = 1;
    }
    if (connection != null)
      connection.close();
    return status;
  }
}

// Stand-in for the host framework's LogTrace, written from its callers: one line on standard error.
package dec;

public class LogTrace
{
  public static void log(String message, int level)
  {
    System.err.println(message);
  }
}

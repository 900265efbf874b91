// Stand-in for the host framework's DECConst, written from its callers: the interval bounds they use.
package dec;

public class DECConst
{
  public static final long LONG_0 = 0L;
  public static final long LONG_1 = 1L;
  public static final long LONG_5 = 99999L;
  public static final long LONG_15 = 999999999999999L;
  public static final long M_LONG_15 = -LONG_15;
}

// Stand-in for the host framework's DECTag, written from its callers: one row of a version's tag table.
package dec;

public class DECTag
{
  final String _name;
  final int _id;
  final int _min;
  final int _max;
  final boolean _mandatory;

  /**
   * max -1 means no upper limit; fewer than min occurrences is an error only when mandatory.
   */
  public DECTag(String name, int id, int min, int max, boolean mandatory)
  {
    _name = name;
    _id = id;
    _min = min;
    _max = max;
    _mandatory = mandatory;
  }
}

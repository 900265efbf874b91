// Stand-in for the host framework's Info, written from its callers: the declaration's information that
// finalizareDocument fills.
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info
{
  public String _tipPerioada;
  public String _luna;
  public String _perioada;
  public String _an;
  public String _rec;
  public String _denumire;
  public String _functieDeclar;
  public String _cif;
  public String _numeDeclar;
  public String _prenumeDeclar;
  public String _adresa;
  public String _telefon;
  public String _fax;
  public String _mail;
  public String _sumaControl;

  private final Map<String, String> _values = new LinkedHashMap<>();

  public void setValue(String key, String value)
  {
    _values.put(key, value);
  }

  /**
   * Every field and value that is set, by name without the leading underscore, in declaration order.
   */
  public Map<String, String> fields()
  {
    Map<String, String> all = new LinkedHashMap<>();
    try {
      for (java.lang.reflect.Field f : Info.class.getDeclaredFields())
        if (f.getType() == String.class && f.get(this) != null)
          all.put(f.getName().substring(1), (String) f.get(this));
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    _values.forEach((k, v) -> { if (v != null) all.put(k, v); });
    return all;
  }
}

// Stand-in for the host framework's ValidatorRoot, written from its callers: reads the version table,
// picks a row by the declaration's period and validates (and loads) the declaration with that row's
// ValidatorImpl and parameter set.
package dec;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorRoot
{
  private String _name;
  /** Per row: from yyyy-mm, version label, ValidatorImpl index, Parameters index, date (shown only). */
  private String[][] _rows;
  private final Map<Integer, DECValidatorRoot> _validators = new HashMap<>();
  private String _version;
  private List<String> _errors = new ArrayList<>();

  protected void initialize(String name, String[] table)
  {
    _name = name;
    _rows = new String[table.length][];
    for (int i = 0; i < table.length; i++)
      _rows[i] = table[i].trim().split("\\s+");
  }

  /** The version that validated the last file, or null when none was found. */
  public String getVersion()
  {
    return _version;
  }

  /** The errors ("E ...") and warnings ("W ...") of the last file. */
  public List<String> getErrors()
  {
    return _errors;
  }

  /**
   * Validates one declaration file; given a connection, loads it in the same pass. Returns its Info.
   */
  public Info validate(String file, Connection connection)
  {
    _version = null;
    Info info = new Info();
    DECValidatorRoot extractor = create(_rows.length - 1);
    extractor._extractValuesFlag = 1;
    extractor.validate(file, info);
    String period = info._an + "-" + (info._luna != null && info._luna.length() == 1 ? "0" : "") + info._luna;
    int row = -1;
    for (int i = 0; i < _rows.length; i++)
      if (period.matches("\\d{4}-\\d{2}") && _rows[i][0].compareTo(period) <= 0)
        row = i;
    if (row < 0)
    {
      _errors = List.of("E PERIOADA nu exista versiune " + _name + " pentru perioada " + period);
      return new Info();
    }
    _version = _rows[row][1] + " (v" + _rows[row][2] + ", " + _rows[row][4] + ")";
    DECValidatorRoot validator = _validators.computeIfAbsent(row, this::create);
    validator._errors.clear();
    validator._extractValuesFlag = 0;
    info = new Info();
    if (connection != null)
    {
      String answer = validator.getDbAccess().connectDB(connection);
      if (answer == null)
        validator._writeDB = true;
      else
        validator.addError(1, "DB", "conectare la baza de date esuata", answer);
    }
    validator.validate(file, info);
    if (validator._writeDB)
    {
      validator.endDeclaratie(validator.errorCount());
      validator._writeDB = false;
    }
    _errors = new ArrayList<>(validator._errors);
    return info;
  }

  /** A new ValidatorImpl of the row, with the row's parameter set. */
  private DECValidatorRoot create(int row)
  {
    String pkg = getClass().getPackage().getName();
    try
    {
      DECValidatorRoot validator = (DECValidatorRoot) Class.forName(pkg + ".v" + _rows[row][2] + ".ValidatorImpl")
              .getDeclaredConstructor().newInstance();
      validator._params = Class.forName(pkg + ".parameters.Parameters_v" + _rows[row][3])
              .getDeclaredConstructor().newInstance();
      return validator;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }
}

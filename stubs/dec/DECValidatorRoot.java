// Stand-in for the host framework's DECValidatorRoot, written from its callers: the tag and precedence
// tables, the namespace-aware SAX parse of one document, the attribute checks and the error list.
package dec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot
{
  private static final int START = 0, START_START = 1, START_END = 2, END_START = 3, END_END = 4;
  private static final String CIF_KEY = "753217532";
  private static final String CNP_KEY = "279146358279";
  private static final Pattern PARAM = Pattern.compile("@(\\d+)@");

  /** 1 asks for the declaration's period only; the ValidatorImpl moves it to 2, where the parse stops. */
  public int _extractValuesFlag;
  public long _integerValue;
  public double _realValue;
  /** False when the last attribute read added an error. */
  public boolean _attributeOK;
  protected boolean _writeDB;

  /** The parameter set of the table row that this validator serves. */
  Object _params;
  /** One line per error ("E code message detail") and warning ("W ..."), in the order found. */
  final List<String> _errors = new ArrayList<>();

  private DECTag[] _tags;
  private final Set<Long> _precedence = new HashSet<>();
  private String _namespace;

  private Attributes _attributes;
  private List<String> _read;
  private Object _saved;

  public abstract void initializareDocument();

  public abstract void finalizareDocument(Info info);

  protected abstract DECDbAccessRoot getDbAccess();

  public abstract int validareStartTag(int id);

  public abstract int validareEndTag(int id);

  protected abstract void endDeclaratie(int code);

  private static long step(int kind, int next, int prev)
  {
    return ((long) kind << 40) | ((long) next << 20) | prev;
  }

  /** The document opens with tag id. */
  protected static long start(int id)
  {
    return step(START, id, 0);
  }

  /** Tag next may start right after tag prev starts. */
  protected static long startStart(int next, int prev)
  {
    return step(START_START, next, prev);
  }

  /** Tag next may start right after tag prev ends. */
  protected static long startEnd(int next, int prev)
  {
    return step(START_END, next, prev);
  }

  /** Tag next may end right after tag prev starts. */
  protected static long endStart(int next, int prev)
  {
    return step(END_START, next, prev);
  }

  /** Tag next may end right after tag prev ends. */
  protected static long endEnd(int next, int prev)
  {
    return step(END_END, next, prev);
  }

  protected void init(DECTag[] tags, long[] precedence, String namespace)
  {
    _tags = tags;
    for (long p : precedence)
      _precedence.add(p);
    _namespace = namespace;
  }

  public Object getParams()
  {
    return _params;
  }

  protected static String adjustString(String s)
  {
    return s == null ? "" : s;
  }

  public String fillParams(String template, Object[] values)
  {
    Matcher m = PARAM.matcher(template);
    StringBuilder sb = new StringBuilder();
    while (m.find())
    {
      int i = Integer.parseInt(m.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(i < values.length ? String.valueOf(values[i]) : m.group()));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  public void addError(int level, String code, String message, String detail)
  {
    addError(level, code, message, detail, 1);
  }

  /** type 0 makes it a warning. */
  public void addError(int level, String code, String message, String detail, int type)
  {
    _errors.add((type == 0 ? "W " : "E ") + code + " " + message + " " + detail);
  }

  int errorCount()
  {
    return (int) _errors.stream().filter(e -> e.startsWith("E ")).count();
  }

  /** Stops the parse of the current document. */
  private static class Stop extends SAXException
  {
  }

  /**
   * Validates one document: initializareDocument, the parse with its tag and attribute checks, then
   * finalizareDocument. A structure error ends the parse.
   */
  void validate(String file, Info info)
  {
    initializareDocument();
    int[] counts = new int[_tags.length];
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.newSAXParser().parse(new File(file), new DefaultHandler()
      {
        private DECTag _prev;
        private boolean _prevEnd;

        private void order(long step, String what) throws Stop
        {
          if (!_precedence.contains(step))
          {
            addError(1, "STRUCT", "ordine eronata a elementelor", what
                    + (_prev == null ? " la inceput" : " dupa " + (_prevEnd ? "</" : "<") + _prev._name + ">"));
            throw new Stop();
          }
        }

        private DECTag tag(String uri, String localName, String qName) throws Stop
        {
          if (_namespace.equals(uri))
            for (DECTag t : _tags)
              if (t._name.equals(localName))
                return t;
          addError(1, "STRUCT", "element necunoscut", qName + " {" + uri + "}");
          throw new Stop();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
          DECTag t = tag(uri, localName, qName);
          order(_prev == null ? start(t._id) : _prevEnd ? startEnd(t._id, _prev._id) : startStart(t._id, _prev._id),
                "<" + localName + ">");
          _prev = t;
          _prevEnd = false;
          if (++counts[t._id] > t._max && t._max != -1)
            addError(1, "TAG", "element repetat de prea multe ori", localName + " (maxim " + t._max + ")");
          _attributes = attributes;
          validareStartTag(t._id);
          if (_extractValuesFlag == 2)
            throw new Stop();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
          DECTag t = tag(uri, localName, qName);
          order(_prevEnd ? endEnd(t._id, _prev._id) : endStart(t._id, _prev._id), "</" + localName + ">");
          _prev = t;
          _prevEnd = true;
          validareEndTag(t._id);
        }
      });
      for (DECTag t : _tags)
        if (t._mandatory && counts[t._id] < t._min)
          addError(1, "TAG", "element obligatoriu lipsa", t._name + " (minim " + t._min + ")");
    }
    catch (Stop stop)
    {
      // the parse ended here
    }
    catch (SAXException | IOException | ParserConfigurationException e)
    {
      addError(1, "XML", "document XML eronat", e.getMessage());
    }
    finalizareDocument(info);
  }

  // ---------------------------------------------
  // Attributes of the element whose start tag is being validated
  // ---------------------------------------------

  public void initializeAtribList(Object saved)
  {
    _saved = saved;
    _read = new ArrayList<>();
  }

  /**
   * Adds an error for each attribute (in no namespace) not read since initializeAtribList, and returns
   * the names read when they differ from the saved list.
   */
  public Object finalizeAttribCheck()
  {
    List<String> read = _read;
    _read = null;
    if (read == null)
      return null;
    for (int i = 0; i < _attributes.getLength(); i++)
      if (_attributes.getURI(i).isEmpty() && !read.contains(_attributes.getLocalName(i)))
        addError(1, "ATR", "atribut necunoscut", _attributes.getLocalName(i));
    return read.equals(_saved) ? null : read;
  }

  private String attribute(String name, int mandatory)
  {
    if (_read != null)
      _read.add(name);
    _attributeOK = true;
    _integerValue = 0;
    _realValue = 0;
    String value = _attributes.getValue("", name);
    if (value == null || value.isEmpty())
    {
      if (mandatory == 1)
        fail(name, "atribut obligatoriu necompletat", null);
      return null;
    }
    return value;
  }

  private void fail(String name, String message, String value)
  {
    _attributeOK = false;
    addError(1, "ATR", message, name + "=" + value);
  }

  public String nextAttribute(String name, int maxLength, int x, int mandatory)
  {
    String value = attribute(name, mandatory);
    if (value != null && value.length() > maxLength)
      fail(name, "lungime mai mare de " + maxLength, value);
    return value;
  }

  public String nextAttributeInInterval(long min, long max, String name, int x, int y, int mandatory)
  {
    String value = attribute(name, mandatory);
    if (value == null)
      return null;
    boolean pattern = value.matches("-?\\d{1,18}");
    long number = pattern ? Long.parseLong(value) : 0;
    if (!pattern)
      fail(name, "numar intreg eronat", value);
    else if (number < min || number > max)
      fail(name, "valoare in afara intervalului [" + min + ", " + max + "]", value);
    else
      _integerValue = number;
    return value;
  }

  public String nextAttributeAsCif(String name, int mandatory)
  {
    String value = attribute(name, mandatory);
    if (value == null)
      return null;
    if (isCif(value))
      _integerValue = Long.parseLong(value);
    else
      fail(name, "cod fiscal eronat", value);
    return value;
  }

  public String nextAttributeAsNif(String name, int mandatory)
  {
    String value = attribute(name, mandatory);
    if (value == null)
      return null;
    if (isCif(value) || isCnp(value))
      _integerValue = Long.parseLong(value);
    else
      fail(name, "cod de identificare fiscala eronat", value);
    return value;
  }

  public String nextAttributeDblPattern(double min, Double max, int intDigits, int decimals, String name, int mandatory)
  {
    String value = attribute(name, mandatory);
    if (value == null)
      return null;
    boolean pattern = value.matches("\\d{1," + intDigits + "}(\\.\\d{1," + decimals + "})?");
    double number = pattern ? Double.parseDouble(value) : 0;
    if (!pattern)
      fail(name, "numar eronat (maxim " + intDigits + " cifre si " + decimals + " zecimale)", value);
    else if (number < min || (max != null && number > max))
      fail(name, "valoare in afara intervalului [" + min + ", " + (max == null ? "" : max) + "]", value);
    else
      _realValue = number;
    return value;
  }

  /** 2 to 10 digits, the last a control digit by the key 753217532. */
  private static boolean isCif(String value)
  {
    if (!value.matches("\\d{2,10}"))
      return false;
    int n = value.length() - 1;
    int sum = 0;
    for (int i = 0; i < n; i++)
      sum += (value.charAt(i) - '0') * (CIF_KEY.charAt(CIF_KEY.length() - n + i) - '0');
    return sum * 10 % 11 % 10 == value.charAt(n) - '0';
  }

  /** 13 digits, the last a control digit by the key 279146358279. */
  private static boolean isCnp(String value)
  {
    if (!value.matches("\\d{13}"))
      return false;
    int sum = 0;
    for (int i = 0; i < 12; i++)
      sum += (value.charAt(i) - '0') * (CNP_KEY.charAt(i) - '0');
    int control = sum % 11 == 10 ? 1 : sum % 11;
    return control == value.charAt(12) - '0';
  }
}

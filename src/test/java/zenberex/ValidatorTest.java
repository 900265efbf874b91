/*
 * Drives dec.Main in process and checks its text output: run puts the exit code first and then the
 * printed lines, where for a single file index 2 holds the version line and the last line always
 * holds the error and warning totals. variant writes temporary copies with edited attributes, so
 * each test starts from one of four clean declarations, one per version period, and shows which
 * rules fire and in what order. codes and lines cut the output down to what a test compares.
 */
package zenberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import dec.Main;

/**
 * Runs declarations through the start, which validates them with zenberex.Validator as the host does.
 */
class ValidatorTest
{
  /** The start's exit code, then its output lines. */
  static List<String> run(String... args) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Main.run returns the exit code instead of ending the JVM, and the autoflushing stream writes
    // straight into the buffer read below.
    int code = Main.run(args, new PrintStream(out, true, StandardCharsets.UTF_8));
    List<String> lines = new java.util.ArrayList<>(List.of("exit " + code));
    // Splitting on newline alone leaves any carriage return on its line, and trailing empty lines
    // are dropped by split.
    lines.addAll(Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\n")));
    return lines;
  }

  /**
   * The path is relative, so the tests must run from the project root.
   */
  static String resource(String name)
  {
    return "src/test/resources/" + name;
  }

  /** A copy of a test declaration with the first occurrence of each text replaced by the next one. */
  static String variant(String name, String... replacements) throws Exception
  {
    String xml = Files.readString(Path.of(resource(name)));
    // The replacements come as pairs of old and new text, so their count must be even.
    for (int i = 0; i < replacements.length; i += 2)
    {
      // A missing old text fails the test here instead of quietly yielding an unchanged copy that
      // would pass for the wrong reason.
      assertTrue(xml.contains(replacements[i]), replacements[i]);
      // Only the first occurrence is replaced, so reaching a later one needs an old text that is
      // unique up to it.
      int at = xml.indexOf(replacements[i]);
      xml = xml.substring(0, at) + replacements[i + 1] + xml.substring(at + replacements[i].length());
    }
    // The copy lives in a temporary file removed when the JVM exits; its path is what run
    // receives.
    Path file = Files.writeString(Files.createTempFile("d208", ".xml"), xml);
    file.toFile().deleteOnExit();
    return file.toString();
  }

  /** The codes of the error (E) and warning (W) lines, in order. */
  static List<String> codes(List<String> output)
  {
    // Keeps the level and rule code, the first two words: 'E R2 luna de raportare ...' becomes 'E
    // R2'.
    return output.stream().filter(l -> l.startsWith("E ") || l.startsWith("W "))
            .map(l -> l.split(" ")[0] + " " + l.split(" ")[1]).collect(Collectors.toList());
  }

  /** The output lines that start with prefix. */
  static List<String> lines(List<String> output, String prefix)
  {
    return output.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
  }

  /** Two op11 whose shares sum to 110. */
  static final String SHARES_50_60 = "cota_cc=\"50\"/><op11 den_cc=\"Marin Elena\" cif_cc=\"15900825\" cota_cc=\"60\"";

  @ParameterizedTest
  @CsvSource({"d208_v0.xml, J1.2.3 (v0", "d208_v1.xml, J2.0.0 (v1", "d208_v2.xml, J3.0.1 (v2",
          "d208_v3.xml, J4.1.9 (v3"})
  void cleanDeclarationOfEachVersionPeriodPasses(String file, String version) throws Exception
  {
    // v1 reaches its op1 and op11 objects (tag code 0); v3's second op10 has imp_bv 520, which R39
    // accepts since ROUND(16665 * 3 / 100, 0) is 500.
    List<String> output = run(resource(file));
    assertTrue(output.get(2).startsWith("version: " + version), output.toString());
    assertEquals("errors: 0, warnings: 0", output.get(output.size() - 1), output.toString());
    assertEquals("exit 0", output.get(0));
  }

  @Test
  void version0RuleErrors() throws Exception
  {
    List<String> output = run(variant("d208_v0.xml", "luna=\"6\" an=\"2012\"", "luna=\"3\" an=\"2012\"",
            "nrben=\"2\"", "nrben=\"3\"", "Tvalt=\"300000\"", "Tvalt=\"300001\"", "totalPlata_A=\"9000\"",
            "totalPlata_A=\"9001\"", "mod_tr=\"2\"", "mod_tr=\"4\""));
    // The list keeps output order, not rule order, so R16 is expected twice and any change in when
    // a rule runs changes this assertion.
    assertEquals(List.of("E R2", "E R16", "E R32.1", "E R19", "E R15", "E R16"), codes(output));
    assertTrue(output.contains("E R2 luna de raportare eronata luna_r(3) in (6,12)"), output.toString());
    assertEquals("exit 1", output.get(0));
  }

  @Test
  void version1RuleErrors() throws Exception
  {
    List<String> output = run(variant("d208_v1.xml", "luna=\"6\"", "luna=\"12\"", "an=\"2014\"",
            "an=\"2015\"", "Tbaza=\"300000\"", "Tbaza=\"1\"", "cota_cc=\"100\"", "cota_cc=\"150\""));
    assertEquals(List.of("E R35", "E R35", "E R17"), codes(output));
    // R35 sums the shares of all op11 of an op1, each one read before it is added.
    output = run(variant("d208_v1.xml", "cota_cc=\"100\"", SHARES_50_60));
    assertEquals(List.of("E R35"), codes(output));
    // Moving luna alone to 7 leaves exactly one error line, whose text names the months allowed in
    // this period.
    output = run(variant("d208_v1.xml", "luna=\"6\"", "luna=\"7\""));
    assertEquals(List.of("E R2 luna de raportare eronata luna_r(7) in (6,12)"),
            lines(output, "E "));
  }

  @Test
  void version2RuleErrors() throws Exception
  {
    // R30 and R31 look at the last op1 only, and January passes R2 in 2017 alone.
    List<String> output = run(variant("d208_v2.xml", "luna=\"6\"", "luna=\"1\"",
            "baza_bv=\"200000\" imp_bv=\"6000\"", "baza_bv=\"0\" imp_bv=\"0\""));
    assertEquals(List.of("E R2", "E R17", "E R18", "E R30", "E R31"), codes(output));
    assertTrue(output.contains("E R2 luna de raportare eronata luna_r(1) in (6,12) sau luna 01 an 2017"));
    // The same shares of 50 and 60 are refused by R35 in the v2 period as well.
    assertEquals(List.of("E R35"), codes(run(variant("d208_v2.xml", "cota_cc=\"100\"", SHARES_50_60))));
  }

  @Test
  void version3RuleErrors() throws Exception
  {
    // An empty replacement removes that op11 element entirely; the other pairs each change one
    // attribute.
    List<String> output = run(variant("d208_v3.xml",
            "totalPlata_A=\"2020\"", "totalPlata_A=\"2000\"",
            "<op11 den_cc=\"Georgescu Dan\" cif_cc=\"34567892\" cota_cc=\"100\"/>", "",
            "venit_bv=\"25000\"", "venit_bv=\"25005\"",
            "cif_bv=\"2850304123467\"", "cif_bv=\"1800101123450\"",
            "id_tr=\"2\"", "id_tr=\"1\"",
            "mod_tr=\"3\"", "mod_tr=\"4\"",
            "imp_bv=\"520\"", "imp_bv=\"560\"",
            "cota_cc=\"100\"", "cota_cc=\"60\""));
    assertEquals(List.of("E R38", "E R49", "E R41", "E R24", "W R39", "E R26", "E R52", "E R21", "E R16",
            "E R20"), codes(output));
    // W R39 is the one warning among the ten codes, which leaves nine errors.
    assertEquals("errors: 9, warnings: 1", output.get(output.size() - 1));
    // R52 refuses a sum of shares above 100 too; R42 recomputes venit_T from valt_T.
    output = run(variant("d208_v3.xml", "cota_cc=\"100\"", SHARES_50_60.replace("50", "60"),
            "venit_T=\"50000\"", "venit_T=\"50001\"", "Tvenit=\"66665\"", "Tvenit=\"66666\""));
    assertEquals(List.of("E R42", "E R52"), codes(output));
    assertTrue(output.contains("E R42 ERR - venit impozabil necompletat sau calculat incorect   "
            + "venit_T (50001) = MAX(valt_T - v0, 0) (50000)"), output.toString());
  }

  @Test
  void versionIsPickedByPeriod() throws Exception
  {
    // The copies fall in May 2014, June 2014 and December 2011; the expected versions put the
    // v0/v1 boundary between May and June 2014 and give December 2011 no version.
    List<String> output = run(variant("d208_v0.xml", "an=\"2012\"", "an=\"2014\"", "luna=\"6\"", "luna=\"5\""),
            variant("d208_v0.xml", "an=\"2012\"", "an=\"2014\""),
            variant("d208_v0.xml", "an=\"2012\"", "an=\"2011\"", "luna=\"6\"", "luna=\"12\""));
    List<String> versions = lines(output, "version: ");
    assertEquals(List.of("version: J1.2.3 (v0, 2011-09-01)", "version: J2.0.0 (v1, 2014-19-02)",
            "version: null"), versions);
    // The line right after 'version: null' is the period error, and the totals below show it is
    // the only error of the run.
    assertEquals("E PERIOADA nu exista versiune d208 pentru perioada 2011-12",
            output.get(output.lastIndexOf("version: null") + 1));
    assertEquals("errors: 1, warnings: 0", output.get(output.size() - 1));
  }

  @Test
  void infoOfValidatedDeclaration() throws Exception
  {
    List<String> output = run(resource("d208_v0.xml"), resource("d208_v3.xml"));
    // The v0 info lines run from index 3 up to two lines before the v3 file line; the v3 ones
    // start two lines after it and stop before the totals line.
    int v3 = output.indexOf("file: " + resource("d208_v3.xml"));
    List<String> v0Info = output.subList(3, v3 - 1);
    // The fields come in a fixed order, the named values after sumaControl; an empty fax prints as
    // 'fax='.
    assertEquals(List.of("tipPerioada=L", "luna=6", "perioada=6", "an=2012", "rec=0",
            "denumire=Imobil Test SRL", "functieDeclar=administrator", "cif=23456783", "numeDeclar=Popescu",
            "prenumeDeclar=Ion", "adresa=Str. Lunga 1, Brasov", "telefon=0268000000", "fax=",
            "mail=office@imobil.test", "sumaControl=9000", "nrben=2", "tvalt=300000", "tbaza=300000",
            "timp=9000"), v0Info);
    List<String> v3Info = output.subList(v3 + 2, output.size() - 1);
    // containsAll checks presence only, so the v3 lines may hold other values in any order.
    assertTrue(v3Info.containsAll(List.of("fax=----", "Tvals=966665", "Tvenit=66665", "Timp=2020",
            "sumaControl=2020")), v3Info.toString());
  }

  @Test
  void stepsThatThePrecedenceTableRefusesEndTheValidation() throws Exception
  {
    List<String> output = run(
            variant("d208_v0.xml", "<op1 cif_bv=\"2850304123467\"", "<op11/><op1 cif_bv=\"2850304123467\""),
            variant("d208_v3.xml", "<op10", "<op11/><op10"),
            variant("d208_v0.xml", "<op11", "<op12/><op11"),
            variant("d208_v0.xml", "<op11", "<x:op11 xmlns:x=\"urn:alt\"/><op11"));
    // Each refused step ends that declaration with one STRUCT line: an op11 after a closed op1, an
    // op11 right after op1 in v3, an unknown tag, and the op11 name in another namespace.
    assertEquals(List.of("E STRUCT ordine eronata a elementelor <op11> dupa </op1>",
            "E STRUCT ordine eronata a elementelor <op11> dupa <op1>",
            "E STRUCT element necunoscut op12 {mfp:anaf:dgti:d208:declaratie:v1}",
            "E STRUCT element necunoscut x:op11 {urn:alt}"),
            lines(output, "E "));
  }

  @Test
  void attributeChecks() throws Exception
  {
    List<String> output = run(variant("d208_v0.xml",
            "nume_declar=\"Popescu\"", "nume_declar=\"" + "P".repeat(76) + "\"",
            "d_rec=\"0\"", "d_rec=\"2\"",
            "cui=\"23456783\"", "cui=\"23456784\"",
            "den=\"Imobil Test SRL\"", "den=\"\" foo=\"1\"",
            "nrben=\"2\"", "nrben=\"2.0\"",
            "cif_bv=\"1800101123450\"", "cif_bv=\"1800101123451\"",
            "mod_tr=\"2\"", "mod_tr=\"2\" taxe_bv=\"-15\""));
    // Errors follow the order in which attributes are read, not the edit order, so d_rec precedes
    // nume_declar; the taxe_bv edit adds no E line, and nrben 2.0 reaches R15 as its raw text.
    assertEquals(List.of(
            "E ATR valoare in afara intervalului [0, 1] d_rec=2",
            "E ATR lungime mai mare de 75 nume_declar=" + "P".repeat(76),
            "E ATR cod fiscal eronat cui=23456784",
            "E ATR atribut obligatoriu necompletat den=null",
            "E ATR numar intreg eronat nrben=2.0",
            "E ATR atribut necunoscut foo",
            "E ATR cod de identificare fiscala eronat cif_bv=1800101123451",
            "E R15  mod de calcul eronat pentru Nr. beneficiari de venit Nrben(2.0)= Nr. op1 (2)"),
            lines(output, "E "));
    // A wrong value is handed on as given.
    assertTrue(output.contains("cif=23456784"));

    // One run checks two number formats: a cota_cc with three decimals and a cota_bv just above
    // 100.
    output = run(variant("d208_v1.xml", "cota_cc=\"100\"", "cota_cc=\"10.125\""),
            variant("d208_v3.xml", "cota_bv=\"50\"", "cota_bv=\"100.01\""));
    assertEquals(List.of("E ATR numar eronat (maxim 3 cifre si 2 zecimale) cota_cc=10.125",
            "E ATR valoare in afara intervalului [0.0, 100.0] cota_bv=100.01"),
            lines(output, "E ATR"));
  }
}

/*
 * Only rows with an id above the largest present before the run are read, so earlier loads into
 * the same database do not disturb the check. Each op1 row is reported with its declaration's year
 * and validation code, its cif_bv and id_tr, its op10 count and its op11 list.
 */
package zenberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Loads declarations through the start's --db pass into the database that D208_DB_URL names (test.sh
 * starts one with db/d208_loader.sql), then reads the rows back.
 */
class LoadTest
{
  @Test
  void loadsADeclarationOfEachVersionPeriodWithItsRowsTiedAndItsValidationCode() throws Exception
  {
    String url = System.getenv("D208_DB_URL");
    assertNotNull(url, "D208_DB_URL names no database: run the tests with test.sh");
    try (Connection connection = DriverManager.getConnection(url))
    {
      // coalesce gives 0 on an empty table, so every declaration row then counts as new.
      ResultSet last = connection.createStatement().executeQuery("SELECT coalesce(max(id), 0) FROM d208_loader.declaratie");
      last.next();
      List<String> output = ValidatorTest.run("--db", url, ValidatorTest.resource("d208_v0.xml"),
              ValidatorTest.resource("d208_v1.xml"), ValidatorTest.resource("d208_v2.xml"),
              ValidatorTest.resource("d208_v3.xml"),
              ValidatorTest.variant("d208_v0.xml", "nrben=\"2\"", "nrben=\"3\""));
      // The nrben variant fails validation, so the whole run exits 1, yet its rows are still
      // loaded, with validation code 1 as the last two expected rows show.
      assertEquals("exit 1", output.get(0), output.toString());

      // string_agg yields null when an op1 has no op11, and a null cota_cc becomes an empty text
      // after the slash, as in the v0 rows ending in '34567892/'.
      PreparedStatement rows = connection.prepareStatement(
              "SELECT d.an, d.cod_validare, o.cif_bv, o.id_tr,"
              + " (SELECT count(*) FROM d208_loader.op10 WHERE op1_id = o.id),"
              + " (SELECT string_agg(cif_cc || '/' || coalesce(cota_cc, ''), ',') FROM d208_loader.op11 WHERE op1_id = o.id)"
              + " FROM d208_loader.declaratie d JOIN d208_loader.op1 o ON o.declaratie_id = d.id"
              + " WHERE d.id > ? ORDER BY d.id, o.id");
      rows.setInt(1, last.getInt(1));
      List<String> found = new ArrayList<>();
      for (ResultSet r = rows.executeQuery(); r.next(); )
        found.add(r.getString(1) + " " + r.getInt(2) + " " + r.getString(3) + " " + r.getString(4) + " "
                + r.getInt(5) + " " + r.getString(6));
      // Rows follow declaration then op1 id: v0, v1, v2, v3, then the variant; only the v3 rows
      // have an id_tr and op10 children instead of a cif_bv.
      assertEquals(List.of(
              "2012 0 1800101123450 null 0 34567892/", "2012 0 2850304123467 null 0 null",
              "2014 0 1800101123450 null 0 34567892/100", "2014 0 2850304123467 null 0 null",
              "2016 0 1800101123450 null 0 34567892/100", "2016 0 2850304123467 null 0 null",
              "2017 0 null 1 2 34567892/100", "2017 0 null 2 1 15900825/100",
              "2012 1 1800101123450 null 0 34567892/", "2012 1 2850304123467 null 0 null"), found);
    }
  }
}

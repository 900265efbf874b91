/*
 * Writes a validated declaration to the database through stored procedures. connectDB prepares one
 * callable statement per tag kind and one for closing the declaration, and each insert method
 * binds the fields of one tag object and runs its call. Every call has the same shape: index 1 is
 * a VARCHAR result, index 2 an INTEGER out value, and the data starts at index 3. Exceptions do
 * not leave these methods; they become message strings, passed with level 4 to establishResults or
 * logged. connectDB must run first, since the other methods use the statements it prepares.
 */
package zenberex.v1;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;

public class DbAccessImpl extends DECDbAccessRoot {

  private CallableStatement cstmtIdentificare;
  private CallableStatement cstmtOp1;
  private CallableStatement cstmtOp11;
  private CallableStatement cstmtEndDeclaratie;

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public String connectDB(Connection conn) {

    String ret = null;

    try {

      // The base connect runs first; the statements below are prepared afterwards on the inherited
      // _connection.
      ret = super.connectDB(conn);

      // stored procedura pentru finalizare validari
      cstmtEndDeclaratie = _connection.prepareCall("{? = call D208_loader.end_declaratie(?, ?)}");

      // stored procedure pt tagul identificare
      cstmtIdentificare = _connection.prepareCall("{? = call D208_loader.insert_declaratie208(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

      // stored procedure pt tagul op1  
      cstmtOp1 = _connection.prepareCall("{? = call D208_loader.insert_Op1_v1(?, ?, ?, ?, ?, ?, ?, ?, ?,?)}");

      // stored procedure pt tagul op11 
      cstmtOp11 = _connection.prepareCall("{? = call D208_loader.insert_Op11_v1(?, ?, ?,?)}");

    } catch (Throwable ex) {
      // Any failure, including one in the base connect, returns its message in place of the base
      // result; statements prepared before the failure stay set.
      return ex.getMessage();
    }

    return ret;
  }

  // ---------------------------------------------
  // Inserare tag Identificare
  // ---------------------------------------------
  public String insertIdentificare(Identificare obj) {
    String ret;
    String id = "identificare";

    try {
      // setare parametrii
      cstmtIdentificare.registerOutParameter(1, java.sql.Types.VARCHAR);
      // Index 1 is the function's return value from the "? =" slot and index 2 a second out value;
      // the 17 data fields fill indexes 3 to 19, matching the 19 placeholders prepared.
      cstmtIdentificare.registerOutParameter(2, java.sql.Types.INTEGER);

      cstmtIdentificare.setString(3, obj.luna);
      cstmtIdentificare.setString(4, obj.an);
      cstmtIdentificare.setString(5, obj.d_rec);
      cstmtIdentificare.setString(6, obj.nume_declar);
      cstmtIdentificare.setString(7, obj.prenume_declar);
      cstmtIdentificare.setString(8, obj.functie_declar);
      cstmtIdentificare.setString(9, obj.cui);
      cstmtIdentificare.setString(10, obj.den);
      cstmtIdentificare.setString(11, obj.adresa);
      cstmtIdentificare.setString(12, obj.telefon);
      cstmtIdentificare.setString(13, obj.fax);
      cstmtIdentificare.setString(14, obj.mail);
      cstmtIdentificare.setString(15, obj.nrben);
      cstmtIdentificare.setString(16, obj.Tvalt);
      cstmtIdentificare.setString(17, obj.Tbaza);
      cstmtIdentificare.setString(18, obj.Timp);
      cstmtIdentificare.setString(19, obj.totalPlata_A);

      // executie
      cstmtIdentificare.execute();

      // obtine rezultatele
      ret = establishResults(cstmtIdentificare, id);

    } catch (Throwable e) {
      // A failure while binding, running or reading results is reported at level 4 through the
      // base establishResults.
      ret = establishResults(e.getMessage(), 4, id);
    }

    return ret;
  }

  // ---------------------------------------------
  // Inserare tag Op1
  // ---------------------------------------------
  public String insertop1(Op1 op1) {
    String ret;
    String id = "Op1";

    try {
      // setare parametrii
      cstmtOp1.registerOutParameter(1, java.sql.Types.VARCHAR);
      cstmtOp1.registerOutParameter(2, java.sql.Types.INTEGER);

      // Nine op1 fields fill indexes 3 to 11, matching the 11 placeholders.
      cstmtOp1.setString(3, op1.cif_bv);
      cstmtOp1.setString(4, op1.den_bv);
      cstmtOp1.setString(5, op1.mod_tr);
      cstmtOp1.setString(6, op1.per_DI);
      cstmtOp1.setString(7, op1.explicatie);
      cstmtOp1.setString(8, op1.val_bv);
      cstmtOp1.setString(9, op1.baza_bv);
      cstmtOp1.setString(10, op1.imp_bv);
      cstmtOp1.setString(11, op1.taxe_bv);

      // executie
      cstmtOp1.execute();

      // obtine rezultatele
      ret = establishResults(cstmtOp1, id);

    } catch (Throwable e) {
      ret = establishResults(e.getMessage(), 4, id);
    }

    return ret;
  }

  // ---------------------------------------------
  // Inserare tag Op11
  // ---------------------------------------------
  public String insertop11(Op11 op11) {
    String ret;
    String id = "Op11";

    try {
      // setare parametrii
      cstmtOp11.registerOutParameter(1, java.sql.Types.VARCHAR);
      cstmtOp11.registerOutParameter(2, java.sql.Types.INTEGER);

      // Three op11 fields fill indexes 3 to 5 of the 5 placeholders.
      cstmtOp11.setString(3, op11.cif_cc);
      cstmtOp11.setString(4, op11.den_cc);
      cstmtOp11.setString(5, op11.cota_cc);

      // executie
      cstmtOp11.execute();

      // obtine rezultatele
      ret = establishResults(cstmtOp11, id);

    } catch (Throwable e) {
      ret = establishResults(e.getMessage(), 4, id);
    }

    return ret;
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public String endDeclaratie(int codValidare) {
    String err = null;
    int level = 0;
    try {
      // setare parametrii
      cstmtEndDeclaratie.registerOutParameter(1, java.sql.Types.VARCHAR);
      cstmtEndDeclaratie.registerOutParameter(2, java.sql.Types.INTEGER);
      // The validation code from the caller is the only input.
      cstmtEndDeclaratie.setInt(3, codValidare);

      // executie
      cstmtEndDeclaratie.execute();
      // Reading the out values is guarded on its own, so a failure here also yields level 4 with
      // its message.
      try {
        err = cstmtEndDeclaratie.getString(1);
        level = cstmtEndDeclaratie.getInt(2);
      } catch (Throwable e) {
        level = 4;
        err = e.getMessage();
      }
    } catch (Throwable e) {
      level = 4;
      err = e.getMessage();
    }
    // Only levels above 1 are logged, for example a returned 2 or the 4 set on an exception; the
    // message is returned either way.
    if (level > 1)
      LogTrace.log("eroare endDeclaratie: " + err, 2);

    return err;
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public String validariFinale() {
    // No final checks are done at this layer; null is returned.
    return null;
  }
}

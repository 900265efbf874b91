/*
 * Keeps one CallableStatement per loader procedure; the insert methods and endDeclaratie all use
 * the statements that connectDB prepares, so connectDB has to run first. Each insert copies a data
 * object's string fields into the markers, executes, and passes either the executed statement or
 * the caught Throwable's message to establishResults, a throw being reported at level 4.
 * endDeclaratie reads the two out markers itself and logs the message when its level is above 1.
 */
package zenberex.v3;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

/**
 * Calls the D208_loader stored procedures over JDBC. Each statement is prepared once in connectDB
 * and reused for every row. Marker 1 is the message and marker 2 the level; the values start at 3,
 * in the procedure's parameter order.
 */
public class DbAccessImpl extends DECDbAccessRoot
{
  private CallableStatement cstmtIdentificare;
  private CallableStatement cstmtOp1;
  private CallableStatement cstmtOp10;
  private CallableStatement cstmtOp11;
  private CallableStatement cstmtEndDeclaratie;

  public String connectDB( Connection connection )
  {
    // Any failure is returned as its message instead of being thrown.
    try
    {
      // _connection is not declared in this class, so it is inherited; the parent's result is what
      // this method returns when all five prepares succeed.
      String ret = super.connectDB( connection );
      cstmtEndDeclaratie = _connection.prepareCall( "{? = call D208_loader.end_declaratie(?, ?)}" );
      // With the leading return marker there are 20 markers, and insertIdentificare fills all of
      // them, 1 and 2 as outputs and 3 to 20 as values; a new field needs both a ? here and a
      // setString there.
      cstmtIdentificare = _connection.prepareCall( "{? = call D208_loader." +
          "insert_declaratie208_v3(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}" );
      // Eleven markers in all, matching the values 3 to 11 set in insertOp1; the Op10 call below
      // has seven and the Op11 call five, checked the same way.
      cstmtOp1 = _connection.prepareCall( "{? = call D208_loader." +
          "insert_Op1_v3(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}" );
      cstmtOp10 = _connection.prepareCall( "{? = call D208_loader." +
          "insert_Op10_v3(?, ?, ?, ?, ?, ?)}" );
      cstmtOp11 = _connection.prepareCall( "{? = call D208_loader." +
          "insert_Op11_v3(?, ?, ?, ?)}" );
      return ret;
    }
    catch ( Throwable ex )
    {
      // A failing prepare stops the sequence, so the statements after it are not prepared by this
      // call, and its message replaces the parent's result.
      return ex.getMessage();
    }
  }

  public String insertIdentificare( Identificare obj )
  {
    String type = "identificare";
    try
    {
      cstmtIdentificare.registerOutParameter( 1, Types.VARCHAR );
      cstmtIdentificare.registerOutParameter( 2, Types.INTEGER );
      cstmtIdentificare.setString( 3, obj._luna );
      cstmtIdentificare.setString( 4, obj._an );
      cstmtIdentificare.setString( 5, obj._d_rec );
      cstmtIdentificare.setString( 6, obj._nume_declar );
      cstmtIdentificare.setString( 7, obj._prenume_declar );
      cstmtIdentificare.setString( 8, obj._functie_declar );
      cstmtIdentificare.setString( 9, obj._cui );
      cstmtIdentificare.setString( 10, obj._den );
      cstmtIdentificare.setString( 11, obj._adresa );
      cstmtIdentificare.setString( 12, obj._telefon );
      cstmtIdentificare.setString( 13, obj._fax );
      cstmtIdentificare.setString( 14, obj._mail );
      cstmtIdentificare.setString( 15, obj._nrben );
      cstmtIdentificare.setString( 16, obj._Tvals );
      cstmtIdentificare.setString( 17, obj._Tvalt );
      cstmtIdentificare.setString( 18, obj._Tvenit );
      cstmtIdentificare.setString( 19, obj._Timp );
      cstmtIdentificare.setString( 20, obj._totalPlata_A );
      cstmtIdentificare.execute();
      // The executed statement and its label go to establishResults, which forms the returned
      // string from the call's outcome.
      return establishResults( cstmtIdentificare, type );
    }
    catch ( Throwable ex )
    {
      // A throw, including one from an unprepared statement, uses the other establishResults form
      // with the message and level 4.
      return establishResults( ex.getMessage(), 4, type );
    }
  }

  public String insertOp1( Op1 obj )
  {
    String type = "Op1";
    try
    {
      cstmtOp1.registerOutParameter( 1, Types.VARCHAR );
      cstmtOp1.registerOutParameter( 2, Types.INTEGER );
      cstmtOp1.setString( 3, obj._id_tr );
      cstmtOp1.setString( 4, obj._nr_act );
      cstmtOp1.setString( 5, obj._mod_tr );
      cstmtOp1.setString( 6, obj._explicatie );
      cstmtOp1.setString( 7, obj._taxe_T );
      cstmtOp1.setString( 8, obj._vals_T );
      cstmtOp1.setString( 9, obj._valt_T );
      cstmtOp1.setString( 10, obj._venit_T );
      cstmtOp1.setString( 11, obj._notificare );
      cstmtOp1.execute();
      return establishResults( cstmtOp1, type );
    }
    catch ( Throwable ex )
    {
      return establishResults( ex.getMessage(), 4, type );
    }
  }

  public String insertOp10( Op10 obj )
  {
    String type = "Op10";
    try
    {
      cstmtOp10.registerOutParameter( 1, Types.VARCHAR );
      cstmtOp10.registerOutParameter( 2, Types.INTEGER );
      cstmtOp10.setString( 3, obj._cif_bv );
      cstmtOp10.setString( 4, obj._den_bv );
      cstmtOp10.setString( 5, obj._cota_bv );
      cstmtOp10.setString( 6, obj._venit_bv );
      cstmtOp10.setString( 7, obj._imp_bv );
      cstmtOp10.execute();
      return establishResults( cstmtOp10, type );
    }
    catch ( Throwable ex )
    {
      return establishResults( ex.getMessage(), 4, type );
    }
  }

  public String insertOp11( Op11 obj )
  {
    String type = "Op11";
    try
    {
      cstmtOp11.registerOutParameter( 1, Types.VARCHAR );
      cstmtOp11.registerOutParameter( 2, Types.INTEGER );
      cstmtOp11.setString( 3, obj._cif_cc );
      cstmtOp11.setString( 4, obj._den_cc );
      cstmtOp11.setString( 5, obj._cota_cc );
      cstmtOp11.execute();
      return establishResults( cstmtOp11, type );
    }
    catch ( Throwable ex )
    {
      return establishResults( ex.getMessage(), 4, type );
    }
  }

  public String endDeclaratie( int codValidare )
  {
    String str = null;
    int typeErr = 0;
    try
    {
      cstmtEndDeclaratie.registerOutParameter( 1, Types.VARCHAR );
      cstmtEndDeclaratie.registerOutParameter( 2, Types.INTEGER );
      cstmtEndDeclaratie.setInt( 3, codValidare );
      cstmtEndDeclaratie.execute();
      // Marker 1 holds the message and marker 2 its level; they are read directly here instead of
      // through establishResults.
      str = cstmtEndDeclaratie.getString( 1 );
      typeErr = cstmtEndDeclaratie.getInt( 2 );
    }
    catch ( Throwable ex )
    {
      str = ex.getMessage();
      // A throw counts as level 4, so it is always logged below.
      typeErr = 4;
    }
    // Levels 0 and 1 pass silently, anything higher goes to the trace at level 2, and the message
    // is returned in every case.
    if ( typeErr > 1 ) LogTrace.log( "eroare endDeclaratie: " + str, 2 );
    return str;
  }
}

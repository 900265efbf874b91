/*
 * Writes a validated declaration to the database through stored procedures. `connectDB` prepares
 * four callable statements, one for the declaration, one for op1, one for op11 and one for the
 * closing call, and must succeed before any insert runs. Each insert registers parameter 1 as a
 * VARCHAR output and parameter 2 as an INTEGER output, binds the object's fields as strings from
 * position 3 on, executes, and passes the statement to `establishResults`. Any `Throwable` is
 * turned into `establishResults(message, 4, type)` instead of being thrown.
 */
package zenberex.v2;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {

    private CallableStatement cstmtIdentificare;
    private CallableStatement cstmtOp1;
    private CallableStatement cstmtOp11;
    private CallableStatement cstmtEndDeclaratie;


    @Override
    public String connectDB(Connection connection) {
        String ret = null;
        try {
            // The statements are prepared on `_connection` after the inherited `connectDB` has
            // run.
            ret = super.connectDB(connection);
            cstmtEndDeclaratie = _connection
                    .prepareCall("{? = call D208_loader.end_declaratie(?, ?)}");

            // 20 placeholders: the return value, the INTEGER output, and 18 inputs bound at
            // positions 3 to 20.
            cstmtIdentificare = _connection
                    .prepareCall("{? = call D208_loader." + "insert_declaratie208_v2(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            // 12 placeholders: 2 outputs and 10 op1 inputs at positions 3 to 12.
            cstmtOp1 = _connection
                    .prepareCall("{? = call D208_loader." + "insert_Op1_v2(?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)}");
            // 5 placeholders: 2 outputs and 3 op11 inputs at positions 3 to 5.
            cstmtOp11 = _connection
                    .prepareCall("{? = call D208_loader." + "insert_Op11_v1(?, ?, ?,?)}");
            return ret;
        } catch (Throwable ex) {
            // On failure the exception message is returned instead of the inherited result, and
            // statements not yet prepared remain unset.
            return ex.getMessage();
        }

    }

    public String insertIdentificare(Identificare obj) {
        String type = "identificare";
        try {

            // The binding order must match the procedure's parameter order exactly; moving a line
            // shifts every later value into the wrong column.
            cstmtIdentificare.registerOutParameter(1, Types.VARCHAR); // return
            cstmtIdentificare.registerOutParameter(2, Types.INTEGER); // type
            cstmtIdentificare.setString(3, obj.luna);
            cstmtIdentificare.setString(4, obj.an);
            cstmtIdentificare.setString(5, obj.d_rec);
            cstmtIdentificare.setString(6, obj.notificare);

            cstmtIdentificare.setString(7, obj.nume_declar);
            cstmtIdentificare.setString(8, obj.prenume_declar);
            cstmtIdentificare.setString(9, obj.functie_declar);

            cstmtIdentificare.setString(10, obj.cui);
            cstmtIdentificare.setString(11, obj.den);
            cstmtIdentificare.setString(12, obj.adresa);
            cstmtIdentificare.setString(13, obj.telefon);
            cstmtIdentificare.setString(14, obj.fax);
            cstmtIdentificare.setString(15, obj.mail);

            cstmtIdentificare.setString(16, obj.nrben);
            cstmtIdentificare.setString(17, obj.Tvalt);
            cstmtIdentificare.setString(18, obj.Tbaza);
            cstmtIdentificare.setString(19, obj.Timp);
            cstmtIdentificare.setString(20, obj.totalPlata_A);

            cstmtIdentificare.execute();

            return establishResults(cstmtIdentificare, type);
        } catch (Throwable ex) {
            return establishResults(ex.getMessage(), 4, type);
        }
    }

    public String insertop1(Op1 op1) {
        String type = "Op1";
        try {

            cstmtOp1.registerOutParameter(1, Types.VARCHAR); // return
            cstmtOp1.registerOutParameter(2, Types.INTEGER); // type
            cstmtOp1.setString(3, op1.cif_bv);
            cstmtOp1.setString(4, op1.den_bv);
            cstmtOp1.setString(5, op1.mod_tr);
            cstmtOp1.setString(6, op1.per_DI);
            cstmtOp1.setString(7, op1.explicatie);
            cstmtOp1.setString(8, op1.nr_act);
            cstmtOp1.setString(9, op1.val_bv);
            cstmtOp1.setString(10, op1.baza_bv);

            cstmtOp1.setString(11, op1.imp_bv);
            cstmtOp1.setString(12, op1.taxe_bv);

            cstmtOp1.execute();

            return establishResults(cstmtOp1, type);
        } catch (Throwable ex) {
            return establishResults(ex.getMessage(), 4, type);
        }

    }

    public String insertop11(Op11 op11) {
        String type = "Op11";
        try {

            cstmtOp11.registerOutParameter(1, Types.VARCHAR); // return
            cstmtOp11.registerOutParameter(2, Types.INTEGER); // type

            cstmtOp11.setString(3, op11.cif_cc);
            cstmtOp11.setString(4, op11.den_cc);
            cstmtOp11.setString(5, op11.cota_cc);

            cstmtOp11.execute();

            return establishResults(cstmtOp11, type);
        } catch (Throwable ex) {
            return establishResults(ex.getMessage(), 4, type);
        }
    }

    /**
     * Reads the two outputs directly rather than through `establishResults`, and logs at level 2
     * when the returned type is above 1.
     */
    public String endDeclaratie(int codValidare) {
        String str = null;
        int typeErr = 0;
        try {

            cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, codValidare);

            cstmtEndDeclaratie.execute();
            // A failure while reading the outputs is reported like a failed call, with type 4 and
            // the exception message.
            try {
                str = cstmtEndDeclaratie.getString(1);
                typeErr = cstmtEndDeclaratie.getInt(2);

            } catch (Throwable ex) {
                str = ex.getMessage();
                typeErr = 4;
            }
        } catch (Throwable ex) {
            str = ex.getMessage();
            typeErr = 4;
        }

        if (typeErr > 1) {
            LogTrace.log("eroare endDeclaratie: " + str, 2);
        }

        // Returns the message text, or null when the procedure returned none.
        return str;
    }

    public String validariFinale() {
        // No final checks are performed here.
        return null;
    }
}

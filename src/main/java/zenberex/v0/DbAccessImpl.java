/*
 * Writes a validated declaration to the database through stored procedures of the D208_loader
 * package. connectDB must run first: it opens the base connection and prepares one callable
 * statement per procedure, and later calls reuse those statements. Each insert method binds one
 * data object's strings, executes the call, and turns the procedure's message and level into a
 * result string. endDeclaratie closes the declaration with a validation code.
 */
package zenberex.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot
{
	private CallableStatement cstmtIdentificare;
	private CallableStatement cstmtOp1;
	private CallableStatement cstmtOp11;
	private CallableStatement cstmtEndDeclaratie;

	public DbAccessImpl()
	{
	}

	/**
	 * Returns whatever super.connectDB returns when every step succeeds. If any step throws, the
	 * exception's message is returned instead, and the statements not yet prepared stay unset.
	 */
	public String connectDB(Connection connection)
	{
		String ret = null;
		try {
			ret = super.connectDB(connection);

			// In each call string the leading ? is the function result, so parameter indexes run
			// one higher than the procedure's argument positions. For example, the identification
			// call has 18 arguments and uses indexes 2 to 19.
			cstmtEndDeclaratie = _connection.prepareCall("{? = call D208_loader.end_declaratie(?, ?)}");

			cstmtIdentificare = _connection.prepareCall("{? = call D208_loader.insert_declaratie208(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtOp1          = _connection.prepareCall("{? = call D208_loader.insert_Op1(?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtOp11         = _connection.prepareCall("{? = call D208_loader.insert_Op11(?, ?, ?)}");
		}
		catch(Throwable ex)
		{
			return ex.getMessage();
		}
		return ret;

	}

	// identificare
	public String insertIdentificare(Identificare identificare)
	{
		String type = "identificare";
		try
		{
			// Index 1 receives the returned message and index 2 an integer level. The record's
			// fields fill indexes 3 to 19 in the same order as the placeholders.
			cstmtIdentificare.registerOutParameter(1, Types.VARCHAR);
			cstmtIdentificare.registerOutParameter(2, Types.INTEGER);
			cstmtIdentificare.setString(3, identificare.luna);
			cstmtIdentificare.setString(4, identificare.an);//an
			cstmtIdentificare.setString(5, identificare.d_rec);
			cstmtIdentificare.setString(6, identificare.nume_declar);//nume_declar
			cstmtIdentificare.setString(7, identificare.prenume_declar);//prenume_declar
			cstmtIdentificare.setString(8, identificare.functie_declar);//functie_declar
			cstmtIdentificare.setString(9, identificare.cui);//cui
			cstmtIdentificare.setString(10, identificare.den);//den
			cstmtIdentificare.setString(11, identificare.adresa);//adresa
			cstmtIdentificare.setString(12, identificare.telefon);//telefon
			cstmtIdentificare.setString(13, identificare.fax);//fax
			cstmtIdentificare.setString(14, identificare.mail);//mail
			cstmtIdentificare.setString(15, identificare.nrben);//nrben
			cstmtIdentificare.setString(16, identificare.Tvalt);//Tvalt
			cstmtIdentificare.setString(17, identificare.Tbaza);//Tbaza
			cstmtIdentificare.setString(18, identificare.Timp);//Timp
			cstmtIdentificare.setString(19, identificare.totalPlata_A);
			cstmtIdentificare.execute();
			return establishResults(cstmtIdentificare, type);
		}
		catch(Throwable ex)
		{
			// Any failure is reported at level 4 with the exception message. This includes a
			// statement that was never prepared because connectDB was not called or failed.
			return establishResults(ex.getMessage(), 4, type);
		}
	}


	// Op1
	public String insertop1(Op1 op1)
	{
		String type = "Op1";
		try
		{
			// Same layout as the identification call: message and level come out at indexes 1 and
			// 2, and the eight row fields fill indexes 3 to 10.
			cstmtOp1.registerOutParameter(1, Types.VARCHAR);
			cstmtOp1.registerOutParameter(2, Types.INTEGER);
			cstmtOp1.setString(3, op1.cif_bv);//cif_bv
			cstmtOp1.setString(4, op1.den_bv);
			cstmtOp1.setString(5, op1.mod_tr);//mod_tr
			cstmtOp1.setString(6, op1.explicatie);//explicatie
			cstmtOp1.setString(7, op1.val_bv);
			cstmtOp1.setString(8, op1.baza_bv);
			cstmtOp1.setString(9, op1.imp_bv);
			cstmtOp1.setString(10, op1.taxe_bv);
			cstmtOp1.execute();
			return establishResults(cstmtOp1, type);
		}
		catch(Throwable ex)
		{
			return establishResults(ex.getMessage(), 4, type);
		}
	}

	// Op11
	public String insertop11(Op11 op11)
	{
		String type = "Op11";
		try
		{
			// Only two inputs follow the message and level outputs, at indexes 3 and 4.
			cstmtOp11.registerOutParameter(1, Types.VARCHAR);
			cstmtOp11.registerOutParameter(2, Types.INTEGER);
			cstmtOp11.setString(3, op11.cif_cc);
			cstmtOp11.setString(4, op11.den_cc);
			cstmtOp11.execute();
			return establishResults(cstmtOp11, type);
		}
		catch(Throwable ex)
		{
			return establishResults(ex.getMessage(), 4, type);
		}
	}

	/**
	 * codValidare is passed straight to the procedure. Failure at either stage, running the call or
	 * reading its outputs, becomes level 4 with the exception message. Only levels above 1 are
	 * logged, yet the message is returned at every level.
	 */
	public String endDeclaratie(int codValidare)
	{
		String str = null;
		int typeErr=0;
		try
		{
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
			cstmtEndDeclaratie.setInt(3, codValidare);
			cstmtEndDeclaratie.execute();
			try
			{
				str     = cstmtEndDeclaratie.getString(1);
				typeErr = cstmtEndDeclaratie.getInt(2);
			}
			catch(Throwable ex)
			{
				typeErr = 4;
				str     = ex.getMessage();
			}
		}
		catch(Throwable ex)
		{
			typeErr = 4;
			str     = ex.getMessage();
		}
		if(typeErr > 1)
			LogTrace.log("eroare endDeclaratie: " + str, 2);
		return str;
	}

	public String validariFinale()
	{
		// No final cross-record checks are done here; the result is always null.
		return null;
	}
}

/*
 * Checks one Op1 row of the declaration and adds its count and amounts into the parent
 * Identificare's totals. Later it reports rule R32.1 if a row whose mod_tr is 1, 3 or 4 had no
 * Op11 child.
 */
package zenberex.v0;

import dec.DECConst;

public class Op1 extends DataObjectRoot
{
	String cif_bv;
	String den_bv;
	String mod_tr;
	String explicatie;
	String val_bv;
	String baza_bv;
	String imp_bv;
	String taxe_bv;

	long   cif_bv_f;
	long   mod_tr_f;
	long   val_bv_f;
	long   baza_bv_f;
	long   imp_bv_f;
	long   taxe_bv_f;

	boolean exist_op11; 
	
	public Op1(ValidatorImpl validator, DataObjectRoot parent)
	{
		super(validator, parent);
	}

	public void checkTag(int codTag)
	{
		startValidation(codTag);

		// The parent must be an Identificare; any other parent makes this cast throw.
		Identificare ident = (Identificare)_parent;

		cif_bv = _validator.nextAttributeAsNif("cif_bv",                0);
		den_bv = _validator.nextAttribute("den_bv",                   100,  4, 1);
		mod_tr = _validator.nextAttributeInInterval( 1L,4L, "mod_tr",   0, 1, 1);
		mod_tr_f = _validator._integerValue; // salvat pentru verificarea din Op11

		explicatie = _validator.nextAttribute("explicatie", 200,  4, 0);
		// An empty explicatie counts as missing here. Unlike Op11's den_cc check it is not
		// trimmed, so a value of spaces alone passes.
		if(mod_tr_f == 4 && (explicatie == null || explicatie.equals("")))
			_validator.addError(1, "R16","mod_tr=4 si explicatie nu e completata",
				"Daca mod_tr=4 aunci explicatie  <> null ");

		val_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "val_bv",      0, 1, 1);
		val_bv_f = _validator._integerValue;
		baza_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "baza_bv",    0, 1, 1);
		baza_bv_f = _validator._integerValue;
		imp_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "imp_bv" ,     0, 1, 1);
		imp_bv_f = _validator._integerValue;
		taxe_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "taxe_bv",    0, 1, 0);
		taxe_bv_f = _validator._integerValue;

		// aggregation
		ident.agg_15 += 1L;
		// agg_15 counts rows, and the other totals sum val_bv, baza_bv and imp_bv; taxe_bv is not
		// totalled.
		ident.agg_16 += val_bv_f;
		ident.agg_17 += baza_bv_f;
		ident.agg_18 += imp_bv_f;

		endValidation(codTag);
	}

	public void aggregation(int codTag)
	{
		// exist_op11 is set by an Op11 child's checkTag, so this must run after the children are
		// checked. initialization clears it for the next row.
		if(!exist_op11)
			if (mod_tr_f == 1L || mod_tr_f == 3L || mod_tr_f == 4L) 
			_validator.addError(1, "R32.1","", "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");
	}

	public void initialization()
	{
		cif_bv = null; den_bv = null; mod_tr = null; explicatie = null; val_bv = null; baza_bv = null;
		imp_bv = null; taxe_bv = null;
		cif_bv_f = 0L; mod_tr_f = 0L; val_bv_f = 0L; baza_bv_f = 0L;
		imp_bv_f = 0L; taxe_bv_f = 0L;
		exist_op11 = false;
	}
}

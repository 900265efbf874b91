/*
 * Validates one op1 element, whose parent must be an `Identificare`. While checking its attributes
 * it adds its count and amounts to the parent's totals. Its `Op11` children set `exist_op11` and
 * add their shares into `agg_19`, and `aggregation` checks those at the op1 end tag.
 * `initialization` must run before each op1 so the child flag and share sum start from zero.
 */
package zenberex.v2;

import dec.DECConst;

public class Op1 extends DataObjectRoot {
	String cif_bv;
	String den_bv;
	String mod_tr;
	String per_DI;
	String explicatie;
	String nr_act;
	String val_bv;
	String baza_bv;
	String imp_bv;
	String taxe_bv;
	
	long cif_bv_f;
	long mod_tr_f;
	long per_DI_f;
	long val_bv_f;
	long baza_bv_f;
	long imp_bv_f;
	long taxe_bv_f;
	
	boolean exist_op11;
	
	/**
	 * Sum of the `cota_cc` shares of this op1's op11 children.
	 */
	double agg_19;

	public Op1(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent);
	}

	public void checkTag(int codTag) {
		startValidation(codTag);
		Identificare ident = (Identificare) _parent;
		cif_bv = _validator.nextAttributeAsNif("cif_bv", 0);
		den_bv = _validator.nextAttribute("den_bv", 100, 4, 1);
		mod_tr = _validator.nextAttributeInInterval(1, 4, "mod_tr", 0, 1, 1);
		mod_tr_f = _validator._integerValue;

		per_DI = _validator.nextAttributeInInterval(1, 2, "per_DI", 0, 1,0);
		per_DI_f = _validator._integerValue;

		explicatie = _validator.nextAttribute("explicatie", 200, 4, 0);
		
		// Mode 4 needs an explanation; a null or empty value raises this error.
		if (mod_tr_f == 4 && (explicatie==null || explicatie.equals(""))){
			_validator.addError(1, "R16","mod_tr=4 si explicatie nu e completata", 
					"Daca mod_tr=4 aunci explicatie  <> null ");

		}
		nr_act = _validator.nextAttribute("nr_act", 200, 4, 0);
		val_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "val_bv", 0, 1,0);
		val_bv_f = _validator._integerValue;

		baza_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "baza_bv", 0, 1,1);
		baza_bv_f = _validator._integerValue;

		imp_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "imp_bv", 0, 1,1);
		imp_bv_f = _validator._integerValue;

		taxe_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "taxe_bv", 0, 1,0);
		taxe_bv_f = _validator._integerValue;
		// accumulate totals on the declaration
		ident.agg_15++;
		ident.agg_16 += val_bv_f;
		ident.agg_17 += baza_bv_f;
		ident.agg_18 += imp_bv_f;
		// These are overwritten on each op1, so the declaration keeps only the last op1's base and
		// tax.
		ident.baza_bv_op1 = baza_bv_f;
		ident.imp_bv_op1 = imp_bv_f;

		endValidation(codTag);
	}

	public void aggregation(int codTag) {
		// Modes 1, 3 and 4 need at least one op11 child.
		if (!exist_op11 && (mod_tr_f == 1 || mod_tr_f == 3 || mod_tr_f == 4)) {
			_validator.addError(1, "R32.1", ""
					, "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");
		}
		// R35: the shares of all op11 children sum to 100 (2 decimals each).
		if (exist_op11 && Math.abs(100 - agg_19) > 0.005) {
			// The tolerance absorbs floating-point sums: 33.33 + 33.33 + 33.34 passes, while 3 ×
			// 33.33 = 99.99 is 0.01 off and fails.
			_validator.addError(1, "R35","suma cote parte de beneficiar ",
					"cota_cc<=100 && suma(cota_cc)=100 din toti op11 ai unui op1 ");
		}
	}

	public void initialization() {
		cif_bv = null;
		den_bv = null;
		mod_tr = null;
		per_DI = null;
		explicatie = null;
		nr_act = null;
		val_bv = null;
		baza_bv = null;
		imp_bv = null;
		taxe_bv = null;
		cif_bv_f = 0;
		mod_tr_f = 0;
		per_DI_f = 0;
		val_bv_f = 0;
		baza_bv_f = 0;
		imp_bv_f = 0;
		taxe_bv_f = 0;
		exist_op11 = false;
		agg_19 = 0;
	}

}

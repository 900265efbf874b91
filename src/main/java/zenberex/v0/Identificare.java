/*
 * Holds and checks the identification record of the declaration. checkTag reads each attribute
 * through the validator in a fixed order, keeping the text value and, for numeric fields, the
 * number in a matching _f field. Child Op1 records add their count and sums into agg_15 to agg_18.
 * aggregation later compares those totals with the declared ones. initialization clears everything
 * so the object can be reused for another declaration.
 */
package zenberex.v0;

import dec.DECConst;

public class Identificare extends DataObjectRoot
{
	String luna;
	String an;
	String d_rec;
	String nume_declar;
	String prenume_declar;
	String functie_declar;
	String cui;
	String den;
	String adresa;
	String telefon;
	String fax;
	String mail;
	String nrben;
	String Tvalt, Tbaza, Timp, totalPlata_A;

	long   luna_f,  an_f, d_rec_f, cui_f, nrben_f;
	long   Tvalt_f, Tbaza_f, Timp_f, totalPlata_A_f;
	long agg_15, agg_16, agg_17, agg_18;

	public Identificare(ValidatorImpl validator, DataObjectRoot parent)
	{
		super(validator, parent);
	}

	public void checkTag(int codTag)
	{
		startValidation(codTag);
		luna = _validator.nextAttributeInInterval(1L, 12L, "luna", 0, 1, 1);
		// The number is taken from _integerValue right after each read, before the next read can
		// replace it.
		luna_f = _validator._integerValue;
		// Only 6 and 12 pass. A value such as 3 is inside the 1..12 range but still raises error
		// R2.
		if(luna_f != 6 && luna_f != 12)
			_validator.addError(1, "R2","luna de raportare eronata",
				 _validator.fillParams("luna_r(@0@) in (6,12)", new Object[]{luna}));

		an = _validator.nextAttributeInInterval( 2012L, 2050L, "an",  0, 1, 1);
		an_f = _validator._integerValue;
		// When the validator only extracts values, reading stops after the year and endValidation
		// is skipped, so the attribute list for this tag is not saved.
		if(_validator._extractValuesFlag == 1)
			return;


		d_rec = _validator.nextAttributeInInterval(0L, 1L, "d_rec",  0, 1, 1);
		d_rec_f = _validator._integerValue;

		nume_declar = _validator.nextAttribute("nume_declar",       75,  4, 1);
		prenume_declar = _validator.nextAttribute("prenume_declar", 75,  4, 1);
		functie_declar = _validator.nextAttribute("functie_declar", 50,  4, 1);
		cui = _validator.nextAttributeAsCif("cui",                           1);
		den = _validator.nextAttribute("den",                     1000,  4, 1);

		adresa = _validator.nextAttribute("adresa",               1000,  4, 1);
		telefon = _validator.nextAttribute("telefon",               15,  4, 0);
		fax = _validator.nextAttribute("fax",                       15,  4, 0);
		mail = _validator.nextAttribute("mail",                    200,  4, 0);

		nrben = _validator.nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "nrben",  0, 1, 1);
		nrben_f = _validator._integerValue;

		Tvalt = _validator.nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Tvalt",  0, 1, 1);
		Tvalt_f = _validator._integerValue;

		Tbaza = _validator.nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Tbaza",  0, 1, 1);
		Tbaza_f = _validator._integerValue;

		Timp  = _validator.nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Timp" ,  0, 1, 1);
		Timp_f = _validator._integerValue;

		totalPlata_A  = _validator.nextAttributeInInterval( 0L, DECConst.LONG_15, "totalPlata_A" ,  0, 1, 1);
		totalPlata_A_f = _validator._integerValue;

		endValidation(codTag);
	}

	public void aggregation(int codTag)
	{
		// R19 requires totalPlata_A to equal Timp exactly; it is not compared with any Op1 sum.
		if(totalPlata_A_f != Timp_f )
			_validator.addError(1, "R19",  "suma de control \u2013 mod de calcul eronat",
				_validator.fillParams("Suma de control totalPlata_A(@0@)= Suma de control totalPlata_A " +
					"calculata cf. regulii(@1@)", new Object[]{totalPlata_A, Timp}));

		// The remaining rules compare declared totals with what the Op1 records added. For
		// example, two Op1 rows with val_bv 100 and 250 give agg_15 = 2 and agg_16 = 350, so nrben
		// must be 2 and Tvalt must be 350. These checks only make sense after every child has run
		// checkTag.
		if (nrben_f != agg_15 )
			_validator.addError(1, "R15", " mod de calcul eronat pentru Nr. beneficiari de venit",
					_validator.fillParams("Nrben(@0@)= Nr. op1 (@1@)",
						new Object[]{	nrben, Long.toString(agg_15)}));
		if (Tvalt_f != agg_16)
			_validator.addError(1, "R16","mod de calcul eronat pentru Total valoare inscrisa in documentul de transfer",
					_validator.fillParams("Tvalt(@0@)= Suma(op1.val_bv) (@1@)",
						new Object[]{	Tvalt, Long.toString(agg_16)}));
		if(Tbaza_f != agg_17 )
			_validator.addError(1, "R17", "mod de calcul eronat pentru Total baza de calcul a impozitului",
					_validator.fillParams("Tbaza(@0@)= Suma(op1.baza_bv) (@1@)",
						new Object[]{	Tbaza, Long.toString(agg_17)}));
		if (Timp_f != agg_18)
			_validator.addError(1, "R18", "mod de calcul eronat pentru Total mpozit pe venitul din transferul " +
				"proprietatilor imobiliare",
					_validator.fillParams("Timp(@0@)= Suma(op1.imp_bv) (@1@)",
						new Object[]{	Timp, Long.toString(agg_18)}));
	}


	public void initialization()
	{
		luna = null; an = null; d_rec = null; nume_declar = null;
		prenume_declar = null; functie_declar = null; cui = null; den = null;
		adresa = null; telefon = null; fax = null; mail = null;   nrben = null;
		Tvalt = null; Tbaza = null; Timp = null;
		totalPlata_A = null;

		luna_f = 0L; an_f = 0L; d_rec_f = 0L; cui_f = 0L; nrben_f = 0L;
		Tvalt_f = 0L; Tbaza_f = 0L; Timp_f = 0L;
		totalPlata_A_f = 0L;

		// The aggregates must be zero before the first Op1 of a new declaration adds to them.
		agg_15 = 0L; agg_16 = 0L; agg_17 = 0L; agg_18 = 0L;
	}
}

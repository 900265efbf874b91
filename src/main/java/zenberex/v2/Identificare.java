/*
 * Holds the root declaration tag, storing each attribute as a string and, where it is numeric, as
 * a parsed `long` with suffix `_f`. `checkTag` reads the attributes in a fixed order and takes
 * each parsed number from the validator's `_integerValue` right after the read. While the op1
 * children are checked, they add their count and sums into `agg_15` to `agg_18` and overwrite
 * `baza_bv_op1` and `imp_bv_op1`. `aggregation` runs at the end tag and compares the declared
 * totals with those sums. The required order is `initialization`, then `checkTag`, then the op1
 * children, then `aggregation`.
 */
package zenberex.v2;

import dec.DECConst;

public class Identificare extends DataObjectRoot {

    String luna;
    String an;
    String d_rec;
    String notificare;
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
    String Tvalt;
    String Tbaza;
    String Timp;
    String totalPlata_A;
    
	long luna_f;
	long an_f;
	long d_rec_f;
	long notificare_f;
	long cui_f;
	long nrben_f;
	long Tvalt_f;
	long Tbaza_f;
	long Timp_f;
	long totalPlata_A_f;
	/**
	 * `agg_15` counts op1 elements, and `agg_16`, `agg_17` and `agg_18` sum their `val_bv`,
	 * `baza_bv` and `imp_bv`.
	 */
	long agg_15;
	long agg_16;
	long agg_17;
	long agg_18;

	/**
	 * Overwritten by each op1, so these hold the values of the most recent op1 only.
	 */
	long baza_bv_op1;
	long imp_bv_op1;

    public Identificare(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent);

    }

    public void checkTag(int codTag) {

        startValidation(codTag);

        luna = _validator.nextAttributeInInterval(1, 12, "luna", 0, 1, 1);
        luna_f = _validator._integerValue;
        an = _validator.nextAttributeInInterval(2013, 2050, "an", 0, 1, 1);
		an_f = _validator._integerValue;
		
		// The month must be 6 or 12, or 1 when the year is 2017; for example, month 3 of 2020 or
		// month 1 of 2018 both raise R2.
		if (luna_f != 6 && luna_f != 12 && !(luna_f == 1 && an_f == 2017)) {
			_validator.addError(1, "R2","luna de raportare eronata", 
					_validator.fillParams("luna_r(@0@) in (6,12) sau luna 01 an 2017", new Object[] { luna }));
		}
		
		
		
		// In extraction mode only the month and year are read, and the method returns without
		// calling `endValidation`.
		if (_validator._extractValuesFlag==1) {
			return;
			
		}
        d_rec = _validator.nextAttributeInInterval(0, 1, "d_rec", 0, 1, 1);
        d_rec_f = _validator._integerValue;
        notificare = _validator.nextAttributeInInterval(0, 1, "notificare", 0, 1, 1);
        notificare_f = _validator._integerValue;

		
    	
        nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);
        prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);
        functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);
        

        cui = _validator.nextAttributeAsCif("cui", 1);


        den = _validator.nextAttribute("den",1000, 4, 1);
        adresa = _validator.nextAttribute("adresa",1000, 4, 1);
        telefon = _validator.nextAttribute("telefon",15, 4, 0);
        fax = _validator.nextAttribute("fax",15, 4, 0);
        mail = _validator.nextAttribute("mail",200, 4, 0);

        nrben = _validator.nextAttributeInInterval(DECConst.M_LONG_15, 
        		DECConst.LONG_15, "nrben", 0, 1, 1);
        nrben_f = _validator._integerValue;

        Tvalt = _validator.nextAttributeInInterval(DECConst.M_LONG_15, 
        		DECConst.LONG_15, "Tvalt", 0, 1, 1);
        Tvalt_f = _validator._integerValue;
        
        Tbaza = _validator.nextAttributeInInterval(DECConst.M_LONG_15, 
        		DECConst.LONG_15, "Tbaza", 0, 1, 1);
        Tbaza_f = _validator._integerValue;
        
        Timp = _validator.nextAttributeInInterval(DECConst.M_LONG_15, 
        		DECConst.LONG_15, "Timp", 0, 1, 1);
        Timp_f = _validator._integerValue;
        
        // Unlike the other totals, `totalPlata_A` has a lower bound of 0.
        totalPlata_A = _validator.nextAttributeInInterval(0, 
        		DECConst.LONG_15, "totalPlata_A", 0, 1, 1);
        totalPlata_A_f = _validator._integerValue;

        endValidation(codTag);

    }

    public void aggregation(int codTag) {
    	// R19 requires the control sum to equal the declared tax total `Timp`.
    	if (totalPlata_A_f != Timp_f) {
			_validator.addError(1, "R19", "suma de control \u2013 mod de calcul eronat",
					_validator.fillParams("Suma de control totalPlata_A(@0@)= Suma de control totalPlata_A calculata cf. regulii(@1@)",
							new Object[] { totalPlata_A, Timp }));

		}
    	
    	// `nrben` must equal the number of op1 elements; with three op1 tags it must be 3.
    	if (nrben_f != agg_15) {
			_validator.addError(1, "R15", " mod de calcul eronat pentru Nr. beneficiari de venit"
					,_validator.fillParams("Nrben(@0@)= Nr. op1 (@1@)", 
					new Object[] { nrben, Long.toString(agg_15) }));
		}
    	
    	if (Tvalt_f != agg_16) {
			_validator.addError(1, "R16",
					"mod de calcul eronat pentru Total valoare inscrisa in documentul de transfer",
					_validator.fillParams("Tvalt(@0@)= Suma(op1.val_bv) (@1@)", 
							new Object[] { Tvalt, Long.toString(agg_16) }));
		}
    	
    	if (Tbaza_f != agg_17) {
			_validator.addError(1, "R17", "mod de calcul eronat pentru Total baza de calcul a impozitului",
					_validator.fillParams("Tbaza(@0@)= Suma(op1.baza_bv) (@1@)", 
							new Object[] { Tbaza, Long.toString(agg_17)}));
		}
    	if (Timp_f != agg_18) {
			_validator.addError(1, "R18", 
					"mod de calcul eronat pentru Total mpozit pe venitul din transferul proprietatilor imobiliare",
					_validator.fillParams("Timp(@0@)= Suma(op1.imp_bv) (@1@)", 
							new Object[] { Timp, Long.toString(agg_18)}));
		}
		
    	// With `d_rec` equal to 0, the base from the last op1 must be positive; for example, a
    	// last op1 with `baza_bv` 0 raises R30.
    	if (baza_bv_op1 <= 0 && d_rec_f==0) {
			_validator.addError(1, "R30", "Valoarea inscrisa in documentul de transfer necompletata pentru o declaratie initiala",
					_validator.fillParams("baza_bv(@0@)>0 pentru d_rec(@1@)=0", 
							new Object[] { Long.toString(baza_bv_op1),d_rec}));
		}
		
		if (imp_bv_op1 <= 0 && d_rec_f==0) {
			_validator.addError(1, "R31", 
					"impozit necompletat sau zero pentru o declaratie initiala",
					_validator.fillParams("imp_bv(@0@)>0 pentru d_rec(@1@)=0", 
							new Object[] { Long.toString(imp_bv_op1),d_rec}));
		}

	}
	
   /**
    * Resets the aggregates along with the attributes so a reused object does not carry totals from
    * the previous document into R15 to R18.
    */
   public void initialization() {
        luna=null;
        an=null;
            d_rec=null;
            notificare=null;
            nume_declar=null;
            prenume_declar=null;
            functie_declar=null;
            cui=null;
            den=null;
            adresa=null;
            telefon=null;
            fax=null;
            mail=null;
            nrben=null;
            Tvalt=null;
            Tbaza=null;
           	Timp=null;
            totalPlata_A=null;
  		 luna_f=0;
  		 an_f=0;
  		 d_rec_f=0;
  		 notificare_f=0;
  		 cui_f=0;
  		 nrben_f=0;
  		 Tvalt_f=0;
  		 Tbaza_f=0;
  		 Timp_f=0;
  		 totalPlata_A_f=0;
  		 agg_15=0;
  		 agg_16=0;
  		 agg_17=0;
  		 agg_18=0;
  		 baza_bv_op1=0;
  		 imp_bv_op1=0;
  		
   }

}

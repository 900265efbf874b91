/*
 * Holds the declaration's header tag. checkTag reads and range-checks its attributes in document
 * order, the Op1 children then add their count and amounts into agg_15 to agg_18, and aggregation
 * compares the declared totals with those sums at the closing tag. Each numeric attribute keeps
 * its text for the database and a long copy for comparisons. initialization clears every field,
 * including the sums, and must run before the first op1 child of each declaration so totals from
 * an earlier document do not carry over.
 */
package zenberex.v1;

import dec.DECConst;

// tag identificare
public class Identificare extends DataObjectRoot {

  // atribute

  String luna;                 // R2 -- luna de raportare
  String an;                   // anul de raportare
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
  String nrben;                // R15
  String Tvalt;                // R16
  String Tbaza;                // R17
  String Timp;                 // R18
  String totalPlata_A;         // R19

  // atribute non-fake globale

  long luna_f;                 // R2 -- luna de raportare
  long an_f;                   // anul de raportare
  long d_rec_f;
  long cui_f;
  long nrben_f;                // R15
  long Tvalt_f;                // R16
  long Tbaza_f;                // R17
  long Timp_f;                 // R18
  long totalPlata_A_f;         // R19

  //agregare

  long agg_15;
  /**
   * These sums, with agg_15 as the op1 count, are filled only by Op1.checkTag and stay zero until
   * op1 tags are read.
   */
  long agg_16;
  long agg_17;
  long agg_18;

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public Identificare(ValidatorImpl validator,
                      DataObjectRoot parent) {

    super(validator, parent);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void checkTag(int codTag) {

    startValidation(codTag);

    // luna de raportare 
    luna = _validator.nextAttributeInInterval(1, 12, "luna", 0, 1, 1);
    // The typed value is taken from the validator right after each read, since the next read
    // replaces _integerValue.
    luna_f = _validator._integerValue;

    // The 1 to 12 range is narrowed further: for example luna 3 passes the interval read but is
    // reported under R2, as only 6 and 12 are accepted.
    if (luna_f != 6 && luna_f != 12)
      _validator.addError(1, "R2", "luna de raportare eronata", _validator.fillParams("luna_r(@0@) in (6,12)", new Object[]{luna}));

    // anul de raportare
    an = _validator.nextAttributeInInterval(2013, 2050, "an", 0, 1, 1);
    an_f = _validator._integerValue;

    // With extract flag 1 only luna and an are read, and the method leaves before endValidation,
    // so no attribute list is stored for this pass.
    if (_validator._extractValuesFlag == 1)
      return;

    // flag rectificativa
    d_rec = _validator.nextAttributeInInterval(0, 1, "d_rec", 0, 1, 1);
    d_rec_f = _validator._integerValue;

    // nume declarant
    nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);

    // prenume declarant
    prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);

    // functie declarant
    functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);

    // cui
    cui = _validator.nextAttributeAsCif("cui", 1);

    // denumire agent economic
    den = _validator.nextAttribute("den", 1000, 4, 1);

    // adresa agent economic
    adresa = _validator.nextAttribute("adresa", 1000, 4, 1);

    // telefon 
    telefon = _validator.nextAttribute("telefon", 15, 4, 0);

    // fax 
    fax = _validator.nextAttribute("fax", 15, 4, 0);

    // mail
    mail = _validator.nextAttribute("mail", 200, 4, 0);

    // opt1 R15    
    nrben = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "nrben", 0, 1, 1);
    // Amount reads accept the range from DECConst.M_LONG_15 to DECConst.LONG_15, so negative
    // values pass here; totalPlata_A below starts at 0 instead.
    nrben_f = _validator._integerValue;

    // opt1 R16
    Tvalt = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "Tvalt", 0, 1, 1);
    Tvalt_f = _validator._integerValue;

    // opt1 R17 
    Tbaza = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "Tbaza", 0, 1, 1);
    Tbaza_f = _validator._integerValue;

    // opt1 R18
    Timp = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "Timp", 0, 1, 1);
    Timp_f = _validator._integerValue;

    // R19
    totalPlata_A = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "totalPlata_A", 0, 1, 1);
    totalPlata_A_f = _validator._integerValue;

    // Closes the attribute check started at the top and keeps the resulting list under tag code
    // codTag.
    endValidation(codTag);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void aggregation(int codTag) {
    // R19 - suma de control: totalPlata_A = Timp

    if (totalPlata_A_f != Timp_f) {
      // R19: the total must equal Timp exactly, e.g. Timp 1500 with totalPlata_A 1400 is reported.
      _validator.addError(1,
                          "R19",
                          "suma de control \u2013 mod de calcul eronat",
                          _validator.fillParams("Suma de control totalPlata_A(@0@)= Suma de control totalPlata_A calculata cf. regulii(@1@)",
                                                new Object[]{totalPlata_A,
                                                             Timp}));
    }

    // R15 - daca nrben <> nr(op1)
    if (nrben_f != agg_15) {
      // R15: agg_15 counts op1 tags, so a declaration with three op1 tags needs nrben 3.
      _validator.addError(1, "R15", " mod de calcul eronat pentru Nr. beneficiari de venit", _validator.fillParams("Nrben(@0@)= Nr. op1 (@1@)", new Object[]{nrben, Long.toString(agg_15)}));
    }

    // R16 - daca Tvalt <> suma(op1.val_bv)
    if (Tvalt_f != agg_16) {
      // R16 compares against the sum of op1 val_bv values, e.g. 100 and 250 give 350, which Tvalt
      // must equal.
      _validator.addError(1,
                          "R16",
                          "mod de calcul eronat pentru Total valoare inscrisa in documentul de transfer",
                          _validator.fillParams("Tvalt(@0@)= Suma(op1.val_bv) (@1@)", new Object[]{Tvalt, Long.toString(agg_16)}));
    }

    // R17 - daca Tbaza <> suma(op1.baza_bv)
    if (Tbaza_f != agg_17) {
      _validator.addError(1,
                          "R17",
                          "mod de calcul eronat pentru Total baza de calcul a impozitului",
                          _validator.fillParams("Tbaza(@0@)= Suma(op1.baza_bv) (@1@)", new Object[]{Tbaza, Long.toString(agg_17)}));
    }

    // R18 - daca Timp <> suma(op1.imp_bv)
    if (Timp_f != agg_18) {
      _validator.addError(1,
                          "R18",
                          "mod de calcul eronat pentru Total mpozit pe venitul din transferul proprietatilor imobiliare",
                          _validator.fillParams("Timp(@0@)= Suma(op1.imp_bv) (@1@)", new Object[]{Timp, Long.toString(agg_18)}));
    }
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void initialization() {

    // luna
    luna = null;
    // anul 
    an = null;
    // rectificativa
    d_rec = null;
    // nume_declar
    nume_declar = null;
    // prenume_declar
    prenume_declar = null;
    // functie_declar
    functie_declar = null;
    // cif agent
    cui = null;
    // den agent
    den = null;
    // adresa
    adresa = null;
    // telefon
    telefon = null;
    // fax
    fax = null;
    // mail
    mail = null;
    // nrben (R15)
    nrben = null;
    // Tvalt (R16)
    Tvalt = null;
    // Tbaza (R17)
    Tbaza = null;
    // Timp (R18)
    Timp = null;
    // totalPlata_A (R19)
    totalPlata_A = null;

    // Typed copies are zeroed so the comparisons in aggregation start from a fresh declaration.
    luna_f = 0;
    an_f = 0;
    d_rec_f = 0;
    cui_f = 0;
    nrben_f = 0;
    Tvalt_f = 0;
    Tbaza_f = 0;
    Timp_f = 0;
    totalPlata_A_f = 0;

    // agregare 

    agg_15 = 0;
    // The sums restart at zero here; Op1.checkTag only ever adds to them.
    agg_16 = 0;
    agg_17 = 0;
    agg_18 = 0;

  }
}

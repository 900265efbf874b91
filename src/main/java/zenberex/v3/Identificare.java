package zenberex.v3;

import dec.DECConst;

import java.util.HashSet;
import java.util.Set;

/**
 * Data of the declaratie208 root tag. The strings hold the raw attributes and the _f fields the
 * parsed totals. agg_16 to agg_20 are counted by the op1 and op10 children and checked at the end tag.
 */
public class Identificare extends DataObjectRoot
{
  /**
   * One tag, so _attribFullList has the single slot 0 that checkTag(0) and aggregation(0) use.
   */
  public static final int TAG_COUNT = 1;

  String _luna;
  String _an;
  String _d_rec;
  String _nume_declar;
  String _prenume_declar;
  String _functie_declar;
  String _cui;
  String _den;
  String _adresa;
  String _telefon;
  String _fax;
  String _mail;

  String _nrben;
  /**
   * Each _f field holds the parsed number of the string above it, and aggregation compares these
   * numbers. The strings only appear in the messages.
   */
  long _nrben_f;
  String _Tvals;
  long _Tvals_f;
  String _Tvalt;
  long _Tvalt_f;
  String _Tvenit;
  long _Tvenit_f;
  String _Timp;
  long _Timp_f;
  String _totalPlata_A;
  long _totalPlata_A_f;

  /**
   * Two op10 with the same cif_bv count once here, so nrben must count that beneficiary once too.
   */
  long agg_16;  // beneficiari distincti (cif_bv din op10)
  long agg_17;  // suma op1.vals_T
  long agg_18;  // suma op1.valt_T
  long agg_19;  // suma op1.venit_T
  long agg_20;  // suma op10.imp_bv

  /**
   * venit_T and mod_tr of the current op1, read by its op10 and op11 children.
   */
  long op1_venit_T;
  long op1_mod_tr;

  /**
   * id_tr values seen in the declaration (R24), and the distinct cif_bv values counted in agg_16.
   * Emptied in initialization().
   */
  Set _agg_id_tr = new HashSet();
  Set _agg_op1_unic = new HashSet();

  public Identificare( ValidatorImpl validator, DataObjectRoot parent )
  {
    super( validator, parent, TAG_COUNT );
  }

  public void checkTag( int codTag )
  {
    // codTag selects the attribute list slot, so with TAG_COUNT 1 only 0 is valid.
    startValidation( codTag );

    //****** luna - luna de raportare
    _luna = _validator.
            nextAttributeInInterval( 1, 12, "luna", 0, 1, 1 );

    //****** an - anul de raportare
    _an = _validator.
          nextAttributeInInterval( 2013, 2050, "an", 0, 1, 1 );

    // When only extracting values, reading stops after luna and an, and endValidation is skipped.
    if ( _validator._extractValuesFlag == 1 ) return;

    //****** d_rec - flag rectificativa
    _d_rec = _validator.
             nextAttributeInInterval( 0, 1, "d_rec", 0, 1, 1 );

    _nume_declar = _validator.nextAttribute( "nume_declar", 75, 4, 1 );
    _prenume_declar = _validator.nextAttribute( "prenume_declar", 75, 4, 1 );
    _functie_declar = _validator.nextAttribute( "functie_declar", 50, 4, 1 );
    _cui = _validator.nextAttributeAsCif( "cui", 1 );
    _den = _validator.nextAttribute( "den", 1000, 4, 1 );
    _adresa = _validator.nextAttribute( "adresa", 1000, 4, 1 );
    _telefon = _validator.nextAttribute( "telefon", 15, 4, 0 );
    _fax = _validator.nextAttribute( "fax", 15, 4, 0 );
    _mail = _validator.nextAttribute( "mail", 200, 4, 0 );

    //****** totaluri - R16 .. R20
    _nrben = _validator.
             nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "nrben", 0, 1, 1 );
    // _integerValue is overwritten by the next attribute read, so it has to be copied right after
    // each call.
    _nrben_f = _validator._integerValue;

    _Tvals = _validator.
             nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Tvals", 0, 1, 1 );
    _Tvals_f = _validator._integerValue;

    _Tvalt = _validator.
             nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Tvalt", 0, 1, 1 );
    _Tvalt_f = _validator._integerValue;

    _Tvenit = _validator.
              nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Tvenit", 0, 1, 1 );
    _Tvenit_f = _validator._integerValue;

    _Timp = _validator.
            nextAttributeInInterval( DECConst.M_LONG_15, DECConst.LONG_15, "Timp", 0, 1, 1 );
    _Timp_f = _validator._integerValue;

    //****** totalPlata_A - suma de control (R21)
    _totalPlata_A = _validator.
                    nextAttributeInInterval( 0, DECConst.LONG_15, "totalPlata_A", 0, 1, 1 );
    // Compared with _Timp_f at the end tag (R21): totalPlata_A 2000 against Timp 2020 is an error.
    _totalPlata_A_f = _validator._integerValue;

    // Stores the list for this tag. An extract-only run returns before this call.
    endValidation( codTag );
  }

  /**
   * Runs at the end tag, after every op1 and op10 child has added to the agg_ counters.
   */
  public void aggregation( int codTag )
  {
    //R21 - suma de control: totalPlata_A = Timp
    if ( _totalPlata_A_f != _Timp_f )
      _validator.addError(1, "R21", "suma de control \u2013 mod de calcul eronat",
                          _validator.fillParams("Suma de control totalPlata_A(@0@)= Suma de control " +
                          "totalPlata_A calculata cf. regulii(@1@)",
                                                new Object[]{_totalPlata_A, _Timp}));
    //R16 - nrben = nr. beneficiari distincti
    if ( _nrben_f != agg_16 )
      _validator.addError(1, "R16", " mod de calcul eronat pentru Nr. beneficiari de venit",
                          _validator.fillParams("Nrben(@0@)= Nr. beneficiari distincti (@1@)",
                                                new Object[]{_nrben, Long.toString(agg_16)}));
    //R17 - Tvals = suma(op1.vals_T)
    if ( _Tvals_f != agg_17 )
      _validator.addError(1, "R17", "mod de calcul eronat pentru Total vals_T",
                          _validator.fillParams("Tvals(@0@)= Suma(op1.vals_T) (@1@)",
                                                new Object[]{_Tvals, Long.toString(agg_17)}));
    //R18 - Tvalt = suma(op1.valt_T)
    if ( _Tvalt_f != agg_18 )
      _validator.addError(1, "R18", "mod de calcul eronat pentru Total valoare tranzactii",
                          _validator.fillParams("Tvalt(@0@)= Suma(op1.valt_T) (@1@)",
                                                new Object[]{_Tvalt, Long.toString(agg_18)}));
    //R19 - Tvenit = suma(op1.venit_T)
    if ( _Tvenit_f != agg_19 )
      _validator.addError(1, "R19", "mod de calcul eronat pentru Total venit impozabil",
                          _validator.fillParams("Tvenit(@0@)= Suma(op1.venit_T) (@1@)",
                                                new Object[]{_Tvenit, Long.toString(agg_19)}));
    //R20 - Timp = suma(op10.imp_bv)
    if ( _Timp_f != agg_20 )
      _validator.addError(1, "R20", "mod de calcul eronat pentru Total impozit pe venitul din " +
                          "transferul proprietatilor imobiliare",
                          _validator.fillParams("Timp(@0@)= Suma(op10.imp_bv) (@1@)",
                                                new Object[]{_Timp, Long.toString(agg_20)}));
  }

  /**
   * Clears the values, the counters and the sets, which would otherwise carry into the next
   * declaration.
   */
  public void initialization()
  {
    // Runs at every root start tag, so no value of the previous declaration reaches this one's
    // checks.
    _luna = null;
    _an = null;
    _d_rec = null;
    _nume_declar = null;
    _prenume_declar = null;
    _functie_declar = null;
    _cui = null;
    _den = null;
    _adresa = null;
    _telefon = null;
    _fax = null;
    _mail = null;

    _nrben = null;
    _nrben_f = 0;
    _Tvals = null;
    _Tvals_f = 0;
    _Tvalt = null;
    _Tvalt_f = 0;
    _Tvenit = null;
    _Tvenit_f = 0;
    _Timp = null;
    _Timp_f = 0;
    _totalPlata_A = null;
    _totalPlata_A_f = 0;

    // The counters start at 0 for each declaration. The op1 and op10 children add to them before
    // aggregation compares.
    agg_16 = 0;
    agg_17 = 0;
    agg_18 = 0;
    agg_19 = 0;
    agg_20 = 0;
    op1_venit_T = 0;
    op1_mod_tr = 0;
    // Without this, an id_tr or cif_bv of the previous declaration would count as already seen,
    // which would disturb R24 and the agg_16 count.
    _agg_id_tr.clear();
    _agg_op1_unic.clear();
  }
}

/*
 * Validates one op1 transaction element and feeds its amounts to the parent Identificare. checkTag
 * reads the attributes in a fixed order through the shared validator and adds the values to the
 * declaration totals. It also publishes mod_tr and venit_T on the parent for the nested Op10 and
 * Op11 checks, and enforces id_tr uniqueness. Those children fill the per-transaction sets, share
 * sums and exist_op11 flag held here, which aggregation checks once the transaction has ended.
 * initialization must run before each checkTag because one instance serves every op1.
 */
package zenberex.v3;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

public class Op1 extends DataObjectRoot
{
  public static final int TAG_COUNT = 1;
  public static final int ID_INT_OP1 = 0;  // id tag

  /**
   * Each attribute is held as its raw text, its parsed number (the _f field, where one exists) and
   * the validator's OK flag for it.
   */
  String _id_tr;
  long _id_tr_f;
  boolean _id_tr_ok;

  String _nr_act;
  boolean _nr_act_ok;

  String _mod_tr;
  long _mod_tr_f;
  boolean _mod_tr_ok;

  String _explicatie;
  boolean _explicatie_ok;

  String _taxe_T;
  long _taxe_T_f;
  boolean _taxe_T_ok;

  String _vals_T;
  long _vals_T_f;
  boolean _vals_T_ok;

  String _valt_T;
  long _valt_T_f;
  boolean _valt_T_ok;

  String _venit_T;
  long _venit_T_f;
  boolean _venit_T_ok;

  String _notificare;
  long _notificare_f;
  boolean _notificare_ok;

  /**
   * Per-transaction state written by the child elements: Op10 adds beneficiary CIFs and cota_bv,
   * and Op11 adds counterparty CIFs and cota_cc.
   */
  Set _agg_cif_bv = new TreeSet();
  Set _agg_cif_cc = new TreeSet();
  double agg_cota_bv;
  double agg_cota_cc;
  /**
   * Set true by Op11.checkTag and stays false for a transaction with no op11; rules R41 and R52
   * depend on it.
   */
  boolean exist_op11;

  public Op1( ValidatorImpl validator, DataObjectRoot parent )
  {
    super( validator, parent, TAG_COUNT );
  }

  public void checkTag( int codTag )
  {
    startValidation( codTag );
    // The parent is assumed to be the Identificare root, as ValidatorImpl wires it; any other
    // parent type would fail this cast.
    Identificare ident = (Identificare)_parent;

    //****** id_tr - identificatorul de tranzactie
   _id_tr = _validator.
            nextAttributeInInterval( DECConst.LONG_0, DECConst.LONG_5,
                                     "id_tr", 0, 1, 1 );
   // The parsed value and OK flag sit in validator fields that the next attribute read reuses, so
   // they are copied right away.
   _id_tr_f = _validator._integerValue;
   _id_tr_ok = _validator._attributeOK;

    //****** nr_act - nr si data documentului de instrainare
    _nr_act = _validator.
              nextAttribute( "nr_act", 200, 4, 1 );
    _nr_act_ok = _validator._attributeOK;

    //****** mod_tr - modul de transfer (1...4)
    _mod_tr = _validator.
              nextAttributeInInterval( 1, 4,
                                     "mod_tr", 0, 1, 1 );
   _mod_tr_f = _validator._integerValue;
   _mod_tr_ok = _validator._attributeOK;

    //****** explicatie - attribute
   _explicatie = _validator.
                 nextAttribute( "explicatie", 200, 4,  0 );
   _explicatie_ok = _validator._attributeOK;

    //****** taxe_T - attribute
   _taxe_T = _validator.
             nextAttributeInInterval( DECConst.M_LONG_15,DECConst.LONG_15,
                                     "taxe_T", 0, 1, 0 );
   _taxe_T_f = _validator._integerValue;
   _taxe_T_ok = _validator._attributeOK;

    //****** vals_T - attribute
    _vals_T = _validator.
              nextAttributeInInterval( DECConst.LONG_0, DECConst.LONG_15,
                                     "vals_T", 0, 1, 1 );
    _vals_T_f = _validator._integerValue;
    _vals_T_ok = _validator._attributeOK;

    //****** valt_T - valoarea tranzactiei
    _valt_T = _validator.
              nextAttributeInInterval( DECConst.LONG_0, DECConst.LONG_15,
                                     "valt_T", 0, 1, 1 );
    _valt_T_f = _validator._integerValue;
    _valt_T_ok = _validator._attributeOK;

   /***
    venit_T - venitul impozabil = valt_T - v0:
    - mod_tr = 1,3,4 - v0 = 450000
    - mod_tr = 2 - v0 = 0
   */
    _venit_T = _validator.
               nextAttributeInInterval( DECConst.LONG_0, DECConst.LONG_15,
                                     "venit_T", 0, 1, 1 );
    _venit_T_f = _validator._integerValue;
    _venit_T_ok = _validator._attributeOK;

    //****** notificare - attribute (0 sau 1)
   _notificare = _validator.
             nextAttributeInInterval( DECConst.LONG_0,DECConst.LONG_1,
                                     "notificare", 0, 1,1 );
   _notificare_f = _validator._integerValue;
   _notificare_ok = _validator._attributeOK;

   //*****
   ident.agg_17 += _vals_T_f;
   ident.agg_18 += _valt_T_f;
   ident.agg_19 += _venit_T_f;
   // These parent fields hold only the latest op1's values; the nested op10 and op11 checks read
   // them, so they must run before the next op1 starts.
   ident.op1_venit_T = _venit_T_f;// venitul tranzactiei curente, folosit de op10
   ident.op1_mod_tr  = _mod_tr_f;

    // id_tr trebuie sa fie unic
   if (ident._agg_id_tr.contains(_id_tr))
     _validator.addError(1, "R24",  " ERR -   Identificator tranzactie necompletat "+
         " sau neunic",
                         _validator.fillParams("Identificatorul de tranzactie  " +
         "@0@ nu este unic ", new Object[]{_id_tr}));
   else ident._agg_id_tr.add(_id_tr);
    endValidation( codTag );
  }

  /**
   * Runs at the op1 end tag, after the nested op10 and op11 elements were checked, so exist_op11,
   * agg_cota_cc and the CIF sets are complete. It also applies R52: when an op11 exists, the
   * cota_cc sum must lie within 0.01 of 100, e.g. 60 + 39.995 passes and 60 + 39.9 fails.
   */
  public void aggregation( int codTag )
  {
    //agregation  R41
    if (!exist_op11 && (_mod_tr_f == 1 || _mod_tr_f == 3 || _mod_tr_f == 4))
       _validator.addError(1, "R41","",
       "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");

    //agregation  R26
    if (_mod_tr_f == 4 && (_explicatie == null || _explicatie.equals("")))
    _validator.addError(1, "R26","mod_tr=4 si explicatie nu e completata",
                        "Daca mod_tr=4 aunci explicatie  <> null ");
    //agregation  R26 alin 2
    if (_mod_tr_f == 5 && (_explicatie == null || _explicatie.equals("")))
    _validator.addError(1, "R26","mod_tr=5 si explicatie nu e completata",
                        "Daca mod_tr=4 aunci explicatie  <> null ");

    // R42 example: mod_tr=1 and valt_T=600000 give v0=450000 and venit_calc=150000, so venit_T
    // must be exactly 150000; valt_T=300000 gives -150000, clamped to 0; mod_tr=2 keeps v0 at 0,
    // so venit_T must equal valt_T.
    long v0 = 0;
    long venit_calc = 0;
    // R42 - venitul impozabil recalculat din valoarea tranzactiei
    if(_mod_tr_f == 1 || _mod_tr_f == 3 || _mod_tr_f == 4) v0 = 450000;
    if(_mod_tr_f == 2) v0 = 0;
    venit_calc = _valt_T_f - v0;
    if (_venit_T_f != Math.max(venit_calc, 0))
       _validator.addError(1, "R42", "ERR - venit impozabil necompletat sau calculat incorect ",
             _validator.fillParams(" venit_T (@0@) = MAX(valt_T - v0, 0) (@1@)",
                                   new Object[]{_venit_T, String.valueOf(Math.max(venit_calc, 0))}));
    // From here on the field holds the recomputed, non-negative income; ident.op1_venit_T keeps
    // the value set in checkTag.
    if(venit_calc < 0) _venit_T_f = 0;
    else _venit_T_f = venit_calc;

    // R52
    if (Math.abs(100 - agg_cota_cc) > 0.01  && exist_op11)
       _validator.addError(1, "R52","ERR  suma cotelor beneficiarilor pe o tranzactie" +
             " trebuie sa fie 100 ",
             _validator.fillParams("pt mod_tr <>2 Suma(cota_cc)(@0@)= 100",
                                   new Object[]{Double.toString(agg_cota_cc)}));
  }

  /**
   * Called before every checkTag; clears every value, including the child-filled sets, sums and
   * exist_op11, so nothing from the previous op1 carries over.
   */
  public void initialization()
  {
    //****** id_tr - attribute"
   _id_tr = null;
   _id_tr_f = 0;
   _id_tr_ok = false;

    //****** nr_act - attribute
   _nr_act = null;
   _nr_act_ok = false;

    //****** mod_tr - attribute
   _mod_tr  = null;
   _mod_tr_f = 0;
   _mod_tr_ok = false;

    //****** explicatie - attribute
   _explicatie  = null;
   _explicatie_ok = false;

    //****** taxe_T - attribute
   _taxe_T = null;
    _taxe_T_f = 0;
    _taxe_T_ok = false;

    //****** vals_T - attribute
   _vals_T = null;
    _vals_T_f = 0;
    _vals_T_ok = false;

    //****** valt_T - attribute
   _valt_T = null;
    _valt_T_f = 0;
    _valt_T_ok = false;

    //****** venit_T - attribute
   _venit_T = null;
    _venit_T_f = 0;
    _venit_T_ok = false;

   //****** notificare - attribute
  _notificare = null;
   _notificare_f = 0;
   _notificare_ok = false;

   if (_agg_cif_bv != null) {_agg_cif_bv.clear();};
   if (_agg_cif_cc != null) {_agg_cif_cc.clear();};
   agg_cota_bv = 0;
   agg_cota_cc = 0;
   exist_op11 = false;

    }

}

/*
 * Validates one op11 counterparty of the enclosing op1 transaction. It marks the transaction as
 * having an op11, then reads name, CIF and share and applies the mode-dependent rules R43 and R44.
 * It rejects a CIF repeated within the transaction (R50) and adds the share to the Op1 sum that
 * Op1.aggregation compares with 100.
 */
package zenberex.v3;

/*Cealalta parte contractanta (cc)
Obligatorie daca mod_tr IN 1, 3, 4
*/
public class Op11 extends DataObjectRoot
{
  public static final int TAG_COUNT = 1;
  public static final int ID_INT_OP11 = 0;

  String _den_cc;
  boolean _den_cc_ok;

  String _cif_cc;
  long _cif_cc_f;
  boolean _cif_cc_ok;

  String _cota_cc;
  double _cota_cc_f;
  boolean _cota_cc_ok;

  public Op11( ValidatorImpl validator, DataObjectRoot parent )
  {
    super( validator, parent, TAG_COUNT );
  }

  public void checkTag( int codTag )
  {
    startValidation( codTag );
    Op1 op1 = (Op1)_parent;
    Identificare ident = (Identificare)op1._parent;
    // Set before any attribute is read, so the flag holds even when the attributes fail
    // validation; Op1.aggregation uses it for R41 and R52.
    op1.exist_op11 = true;

//****** den_cc - attribute
    _den_cc = _validator.
               nextAttribute( "den_cc", 200, 4, 0 );
    // den_cc is read as optional; R43 below requires it only when mod_tr is 1, 3 or 4.
    _den_cc_ok = _validator._attributeOK;

     //****** cif_cc - CIF

     _cif_cc  = _validator.
         nextAttributeAsCif( "cif_cc", 0 );
     _cif_cc_f = _validator._integerValue;
     _cif_cc_ok = _validator._attributeOK;

   //****** cota_cc

    _cota_cc = _validator.
          nextAttributeDblPattern( 0, null, 3, 2,
                                 "cota_cc",
                                  0 );
    // No upper bound is passed here; for mod_tr 1, 3 or 4, R44 below demands 0 < cota_cc <= 100,
    // so 0 or 100.5 is reported.
    _cota_cc_f = _validator._realValue;
    _cota_cc_ok = _validator._attributeOK;
    //R43
   if ( (ident.op1_mod_tr == 1 || ident.op1_mod_tr == 3 ||
         ident.op1_mod_tr == 4) && _den_cc == null)
        _validator.addError(1, "R43",
                            "ERR - 13. Denumire / Nume si prenume cealalta " +
                            "parte contractanta necompletata pentru mod_tr = " +
                            "(1,3,4) ",
                            _validator.fillParams(" daca mod_tr (@0@) = (1,3,4)" +
          " atunci den_cc (@1@)<> null  ",
                                                  new Object[]{String.valueOf(
                                                  ident.op1_mod_tr), _den_cc}));
  //R44
   if ( (ident.op1_mod_tr == 1 || ident.op1_mod_tr == 3 ||
         ident.op1_mod_tr == 4 ) &&
        ( _cota_cc_f <= 0 || _cota_cc_f > 100 ) )
      _validator.addError(1, "R44",
                          "ERR – 15.Cota necompletata pentru mod_tr = (1,3,4)  ",
                          _validator.fillParams(" daca mod_tr (@0@) = (1,3,4)" +
        " atunci 0<cota_cc (@1@)<=100  ",
                                                new Object[]{String.valueOf(ident.op1_mod_tr),
        _cota_cc}));

   //R50
   if(_cif_cc != null){
      // Same per-transaction uniqueness as R49 for beneficiaries; a null CIF skips the check.
      if ( op1._agg_cif_cc.contains(_cif_cc) )
      {
        _validator.addError(1, "R50",
                            "ERR – cealalta parte contractanta trebuie sa fie unica pe tranzactie",
                            _validator.fillParams( "cealalta parte contractanta" +
       " - cif_cc @0@ nu este unica pe tranzactie ",
        new Object[] { _cif_cc } ) );
      }
       else op1._agg_cif_cc.add(_cif_cc);
    }

   // Shares count toward the R52 total only when mod_tr is not 2.
   if (ident.op1_mod_tr != 2) op1.agg_cota_cc += _cota_cc_f ;

    endValidation( codTag );
  }

  public void aggregation( int codTag )
  {
  }

  /**
   * Resets fields before each checkTag because one Op11 object serves every op11 element.
   */
  public void initialization()
  {
    //****** den_cc -
    _den_cc = null;
    _den_cc_ok = false;

    //****** cif_cc
    _cif_cc = null;
    _cif_cc_f = 0;
    _cif_cc_ok = false;

    //****** cota_cc
    _cota_cc = null;
    _cota_cc_f = 0;
    _cota_cc_ok = false;

  }

}

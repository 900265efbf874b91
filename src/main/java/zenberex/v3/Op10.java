/*
 * Validates one op10 beneficiary of the enclosing op1 transaction. It reads the beneficiary
 * attributes, then checks the income share (R38) and tax (R39) against values the parent Op1
 * published on Identificare. It rejects a CIF repeated within the transaction (R49) and counts
 * CIFs that are distinct across the whole declaration. All checks run in checkTag; aggregation has
 * nothing to do.
 */
package zenberex.v3;

import dec.DECConst;

/**
 * Beneficiarii (bv) unei tranzactii op1
 */
public class Op10 extends DataObjectRoot
{
  public static final int TAG_COUNT = 1;
  public static final int ID_INT_OP10 = 0;

  String _den_bv;
  boolean _den_bv_ok;

  String _cif_bv;
  long _cif_bv_f;
  boolean _cif_bv_ok;

  String _cota_bv;
  double _cota_bv_f;
  boolean _cota_bv_ok;

  String _venit_bv;
  long _venit_bv_f;
  boolean _venit_bv_ok;

  String _imp_bv;
  long _imp_bv_f;
  boolean _imp_bv_ok;

  public Op10( ValidatorImpl validator, DataObjectRoot parent )
  {
    super( validator, parent, TAG_COUNT );
  }

  public void checkTag( int codTag )
  {
    startValidation( codTag );
    Op1 op1 = (Op1)_parent;
    // op10 sits under op1, which sits under Identificare; the income and mode read below come from
    // the latest Op1.checkTag.
    Identificare ident = (Identificare)op1._parent;

    //****** den_bv - attribute
    _den_bv = _validator.
               nextAttribute( "den_bv", 100, 4,  1 );
    _den_bv_ok = _validator._attributeOK;

     //****** cif_bv -  NIF

    _cif_bv = _validator.
         nextAttributeAsNif( "cif_bv", 0 );
     _cif_bv_f = _validator._integerValue;
     _cif_bv_ok = _validator._attributeOK;

     //****** cota_bv
     _cota_bv = _validator.
                nextAttributeDblPattern( 0.0, 100.0, 3, 2,
                                      "cota_bv",
                                       1 );
     // cota_bv is a decimal percentage from 0 to 100, taken from the validator's real-valued field
     // rather than _integerValue.
     _cota_bv_f = _validator._realValue;
     _cota_bv_ok = _validator._attributeOK;

     //****** venit_bv
     _venit_bv = _validator.
           nextAttributeInInterval( DECConst.LONG_0,DECConst.LONG_15,
                                  "venit_bv", 0, 1, 1 );
     _venit_bv_f = _validator._integerValue;
     _venit_bv_ok = _validator._attributeOK;

     //******  imp_bv
     _imp_bv = _validator.
           nextAttributeInInterval( DECConst.LONG_0,DECConst.LONG_15,
                                  "imp_bv", 0, 1, 1 );
     _imp_bv_f = _validator._integerValue;
     _imp_bv_ok = _validator._attributeOK;

   //*****
   ident.agg_20 += _imp_bv_f;
   // The share sum is kept per transaction on Op1, while the imp_bv total goes to the declaration.
   op1.agg_cota_bv += _cota_bv_f;
   long venit_calc = 0;
   long imp_calc = 0;
   long v0 = 0;

   // R38 - venit_bv = round(venit_T*cota_bv/100)
    venit_calc = Math.round(ident.op1_venit_T * _cota_bv_f/100);
    // Example: venit_T=1000000 and cota_bv=25.5 give venit_calc=255000; venit_bv values from
    // 254999 to 255001 pass and 255002 is reported.
    if (Math.abs(_venit_bv_f - venit_calc) > 1)
        _validator.addError(1,
             "R38", "ERR - 11.Venit impozabil necompletat sau calculat incorect ",
              _validator.fillParams(" venit_bv (@0@) = ROUND(venit_T * cota_bv / 100, 0)" +
                                  "(@1@) ",
                                 new Object[]{_venit_bv,String.valueOf(
                                     venit_calc)}));
    /*
    12.Impozitul pe venitul din transferul proprietatilor
    imobiliare din patrimoniul personal =
    round(p12.venit_bv*1%,0) dacă mod tranzantie=2
    round(p12.venit_bv*3%,0) altfel
    */
    if (ident.op1_mod_tr == 2)
      v0 = 1;
    else v0 = 3;
    // The check that follows accepts ±20 around the rounded result.
    imp_calc = Math.round(_venit_bv_f*v0/100.0);
    // Example: venit_bv=255000 with mod_tr=1 uses 3% and gives imp_calc=7650, so imp_bv from 7630
    // to 7670 is accepted; with mod_tr=2 the 1% rate gives 2550.
    if (_imp_bv_f < imp_calc - 20 ||
        _imp_bv_f > imp_calc + 20)
        _validator.addError(1,
          "R39",
          "Atentionare- 12.Impozitul pe venitul din transferul proprietatilor " +
          "imobiliare din patrimoniul personal  necompletat sau calculat incorect ",
                            _validator.fillParams(" ROUND(venit_bv * v0 / 100, 0) " +
          "(@1@) -20 <= imp_bv (@0@) <=  ROUND(venit_bv * v0 / 100, 0)" +
          " (@1@) +20 ",
        new Object[] {_imp_bv, String.valueOf(imp_calc), _venit_bv, String.valueOf(v0)}),
        0);
    // beneficiarul e unic pe tranzactie
    if(_cif_bv != null){
      // The CIF set belongs to the parent Op1 and is cleared for each op1, so the same beneficiary
      // may appear in different transactions; a null CIF is neither checked nor counted.
      if ( op1._agg_cif_bv.contains(_cif_bv) )
      {
        _validator.addError(1, "R49", "ERR – beneficiarul trebuie sa fie unic pe tranzactie",
                            _validator.fillParams( "beneficiarul cif_bv @0@"+
        " nu este unic pe tranzactie ",
        new Object[] { _cif_bv } ) );
      }
       else op1._agg_cif_bv.add(_cif_bv);
    }
    // numararea beneficiarilor distincti pe declaratie
    if(_cif_bv != null && !ident._agg_op1_unic.contains(_cif_bv))
    {
      // This set lives on Identificare, so agg_16 grows once per CIF for the whole declaration,
      // even when that CIF repeats across transactions.
      ident._agg_op1_unic.add(_cif_bv);
      ident.agg_16 += 1;
    }


    endValidation( codTag );
  }

  public void aggregation( int codTag )
  {
  }

  /**
   * Resets every field before checkTag because one Op10 instance serves every op10 element.
   */
  public void initialization()
  {
    //****** den_bv -
    _den_bv = null;
    _den_bv_ok = false;

    //****** cif_bv
    _cif_bv = null;
    _cif_bv_f = 0;
    _cif_bv_ok = false;

    //****** cota_bv
    _cota_bv = null;
    _cota_bv_f = 0;
    _cota_bv_ok = false;

    //****** venit_bv
    _venit_bv = null;
    _venit_bv_f = 0;
    _venit_bv_ok = false;

    //****** imp_bv

   _imp_bv = null;
   _imp_bv_f = 0;
   _imp_bv_ok = false;

  }

}

/*
 * Handles one op11 tag inside an op1: checkTag marks the parent Op1 as having children, checks the
 * name against the parent's mod_tr, and adds the share cota_cc to the parent's agg_19, whose total
 * Op1 checks at its end tag. aggregation does nothing.
 */
package zenberex.v1;

// tag op11
public class Op11 extends DataObjectRoot {

  // atribute non-fake 

  String den_cc;            // R32
  String cif_cc;
  String cota_cc;           // R35

  // atribute non-fake globale

  double cota_cc_f;                // R35

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public Op11(ValidatorImpl validator,
              DataObjectRoot parent) {

    super(validator, parent);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void checkTag(int codTag) {

    startValidation(codTag);
    Op1 op1 = (Op1)_parent;

    // Set at the start tag, so the flag is already true when the parent's end tag runs R32.1.
    op1.exist_op11 = true;

    // denumire cealalta parte 
    den_cc = _validator.nextAttribute("den_cc", 200, 4, 0);

    // The name is trimmed, so a value of only spaces counts as missing under R32.
    if ((op1.mod_tr_f == 1 || op1.mod_tr_f == 3 || op1.mod_tr_f == 4) && 
        (den_cc == null || den_cc.trim().equals(""))){
        _validator.addError(1, "R32", "denumire cealalta parte contractanta necompletata", "Daca mod_tr=1 sau 3 sau 4 aunci den_cc  <> null ");
    }
    // cif cealalta parte 
    cif_cc = _validator.nextAttributeAsCif("cif_cc", 0);

    // cota 
    cota_cc = _validator.nextAttributeDblPattern(0, null, 3, 2, "cota_cc", 0);
    cota_cc_f = _validator._realValue;
    // The share is added before the per-share check, so a value over 100 also enters the parent's
    // sum.
    op1.agg_19 += cota_cc_f;

    // R35: each share at most 100 here; their sum is checked at the op1 end tag.
    if (cota_cc_f>100)
        _validator.addError(1, "R35", "suma cote parte de beneficiar ", "cota_cc<=100 && suma(cota_cc)=100 din toti op11 ai unui op1 ");

    endValidation(codTag);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void aggregation(int codTag) {
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void initialization() {
    den_cc = null;
    cif_cc = null;
    cota_cc = null;
  }
}

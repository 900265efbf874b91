/*
 * Handles one op1 tag under the declaration header. checkTag reads and checks its fields and at
 * once adds the count and the val_bv, baza_bv and imp_bv amounts into the parent Identificare. Its
 * Op11 children set exist_op11 and add their shares into agg_19 between its start and end tags,
 * and aggregation checks both at the op1 end tag; initialization must clear them before the
 * children are read.
 */
package zenberex.v1;

import dec.DECConst;

// tag op1
public class Op1 extends DataObjectRoot {

  //atribute non-fake 

  String cif_bv;
  String den_bv;
  String mod_tr;            // R16
  String per_DI;
  String explicatie;        // R16
  String val_bv;
  String baza_bv;
  String imp_bv;
  String taxe_bv;

  // atribute non-fake globale

  long cif_bv_f;
  long mod_tr_f;                   // R16
  long per_DI_f;
  long val_bv_f;
  long baza_bv_f;
  long imp_bv_f;
  long taxe_bv_f;

  boolean exist_op11;              // true daca exista tagul op11

  double agg_19;             // suma cotelor din op11

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public Op1(ValidatorImpl validator,
             DataObjectRoot parent) {

    super(validator, parent);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void checkTag(int codTag) {
    startValidation(codTag);

    // The parent must be the Identificare passed at construction; any other type fails this cast.
    Identificare identificare = (Identificare)_parent;

    // cif 
    cif_bv = _validator.nextAttributeAsNif("cif_bv", 0);

    // denumire
    den_bv = _validator.nextAttribute("den_bv", 100, 4, 1);

    // modul transfer
    mod_tr = _validator.nextAttributeInInterval(1, 4, "mod_tr", 0, 1, 1);
    // mod_tr_f is read later by the Op11 children through their parent, so it must be set here
    // before they start.
    mod_tr_f = _validator._integerValue;

    // per_DI
    per_DI = _validator.nextAttributeInInterval(1, 2, "per_DI", 0, 1, 0);
    per_DI_f = _validator._integerValue;

    // explicatie
    explicatie = _validator.nextAttribute("explicatie", 200, 4, 0);

    // Only null or an empty string counts as missing here; a value of only spaces is accepted.
    if (mod_tr_f == 4 && (explicatie == null || explicatie.equals("")))
        _validator.addError(1, "R16", "mod_tr=4 si explicatie nu e completata", "Daca mod_tr=4 aunci explicatie  <> null ");

    // valoare
    val_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "val_bv", 0, 1, 1);
    // val_bv is kept as text for the database and as a long for the parent's sum.
    val_bv_f = _validator._integerValue;

    // baza de impunere
    baza_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "baza_bv", 0, 1, 1);
    baza_bv_f = _validator._integerValue;

    // impozit
    imp_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "imp_bv", 0, 1, 1);
    imp_bv_f = _validator._integerValue;

    // taxe
    taxe_bv = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "taxe_bv", 0, 1, 0);
    taxe_bv_f = _validator._integerValue;

    //  actualizare globale in obiect aggregator
    identificare.agg_15 += 1;
    // Sums are added at the start tag, so the header totals grow with each op1 as it is read.
    identificare.agg_16 += val_bv_f;
    identificare.agg_17 += baza_bv_f;
    identificare.agg_18 += imp_bv_f;

    endValidation(codTag);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void aggregation(int codTag) {

    // R32.1: mod_tr 1, 3 or 4 with no op11 child is reported; mod_tr 2 needs none.
    if ((!exist_op11) && (mod_tr_f == 1 || mod_tr_f == 3 || mod_tr_f == 4)){
        _validator.addError(1, "R32.1", "", "daca mod_tr=1, 3 sau 4, trebuie sa existe tag-ul op11");
    }
    // R35: the shares of all op11 children sum to 100 (2 decimals each).
    if (exist_op11 && Math.abs(100 - agg_19) > 0.005)
        _validator.addError(1, "R35", "suma cote parte de beneficiar ", "cota_cc<=100 && suma(cota_cc)=100 din toti op11 ai unui op1 ");

  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void initialization() {

    // initializare membri   

    cif_bv = null;
    den_bv = null;
    mod_tr = null;
    per_DI = null;
    explicatie = null;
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

    // Both fields are set by the Op11 children, so they must start false and zero for each op1.
    exist_op11 = false;
    agg_19 = 0;
  }
}

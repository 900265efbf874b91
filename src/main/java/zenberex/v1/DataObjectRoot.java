/*
 * Base for the tag objects: it holds the validator, its parameters, the parent tag object and one
 * saved attribute list per tag code. A subclass brackets its reads between startValidation and
 * endValidation with the same code, so the validator starts from the list kept for that code and
 * the finished list is stored back.
 */
package zenberex.v1;

import zenberex.Parameters;

public class DataObjectRoot {

  ValidatorImpl _validator;

  Parameters _params;

  // parinte
  DataObjectRoot _parent;

  // lista completa de atribute
  Object[] _attribFullList;

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int attribCnt) {

    _validator = validator;
    _parent = parent;
    _params = (Parameters) _validator.getParams();

    // creaza lista de atribute
    if (attribCnt == 0)
      attribCnt = 1;

    // A count of zero is raised to one, so slot 0 always exists.
    _attribFullList = new Object[attribCnt];
    for (int idx = 0; idx < attribCnt; idx++)
      _attribFullList[idx] = null;
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {
    this(validator, parent, 1);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  protected void startValidation(int codTag) {
    // On the first pass for a code the slot is still null.
    _validator.initializeAtribList(_attribFullList[codTag]);
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  protected void endValidation(int codTag) {
    Object listaAtribute = _validator.finalizeAttribCheck();
    // A null result keeps whatever list was stored before.
    if (listaAtribute != null) {
      _attribFullList[codTag] = listaAtribute;
    }
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void setParent(DataObjectRoot parent) {
    _parent = parent;
  }

  // ---------------------------------------------
  //
  // ---------------------------------------------
  public void setParams() {
    // Re-reads the parameters from the validator, for when they change after this object was
    // built.
    _params = (Parameters) _validator.getParams();
  }
}

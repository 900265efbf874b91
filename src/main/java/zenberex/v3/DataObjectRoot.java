/*
 * Base for the per-tag data objects: it keeps the validator, the parent object, the parameters
 * read from the validator, and one attribute-list slot per tag code, which startValidation hands
 * to the validator and endValidation refills from it.
 */
package zenberex.v3;

import zenberex.Parameters;

public class DataObjectRoot
{
  ValidatorImpl _validator;
  Parameters _params;
  DataObjectRoot _parent;
  Object[] _attribFullList;

  public DataObjectRoot( ValidatorImpl validator, DataObjectRoot parent, int count )
  {
    _validator = validator;
    _parent = parent;
    _params = (Parameters)_validator.getParams();

    // A count of zero becomes 1, so the array always has a slot.
    if ( count == 0 ) count = 1;

    _attribFullList = new Object[count];
    for ( int i = 0; i < count; i++ )
      _attribFullList[i] = null;
  }

  protected void startValidation( int idTag )
  {
    _validator.initializeAtribList( _attribFullList[idTag] );
  }

  protected void endValidation( int idTag )
  {
    Object fullList = _validator.finalizeAttribCheck();
    // A null result keeps the list already stored for that tag, so the slot is only ever replaced,
    // never cleared here.
    if ( fullList != null ) _attribFullList[idTag] = fullList;
  }

  public void setParams()
  {
    _params = (Parameters)_validator.getParams();
  }
}

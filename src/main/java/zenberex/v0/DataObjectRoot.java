/*
 * Common base for the declaration's data objects. Each object keeps the shared validator, its
 * parent object, and parameters cast from the validator's. It also keeps one slot per tag code for
 * the attribute list saved after validation. Subclasses call startValidation and endValidation
 * with the same tag code.
 */
package zenberex.v0;

import zenberex.Parameters;

public class DataObjectRoot
{
	ValidatorImpl _validator;
	Parameters    _params;
	DataObjectRoot _parent;
	Object[]       _attribFullList;

	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int count)
	{
		_validator = validator;
		_parent = parent;
		_params = (Parameters)_validator.getParams();
		// A zero count still gets one slot, so tag code 0 can be used.
		if(count == 0)
			count = 1;
		_attribFullList = new Object[count];
		for(int i=0; i < count; i++)
			_attribFullList[i] = null;
	}

	public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent)
	{
		this(validator, parent, 1);
	}

	protected void startValidation(int idTag)
	{
		_validator.initializeAtribList(_attribFullList[idTag]);
	}

	protected void endValidation(int idTag)
	{
		Object fullList = _validator.finalizeAttribCheck();
		if(fullList != null)
			_attribFullList[idTag] = fullList;
	}

	public void setParent(DataObjectRoot parent)
	{
		_parent = parent;
	}

	public void setParams()
	{
		_params = (Parameters)_validator.getParams();
	}
}

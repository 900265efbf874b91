/*
 * Checks an Op11 child of an Op1 row. It marks the parent as having one and requires den_cc when
 * the parent's mod_tr is 1, 3 or 4.
 */
package zenberex.v0;

public class Op11 extends DataObjectRoot
{
	String den_cc;
	String cif_cc;

	public Op11(ValidatorImpl validator, DataObjectRoot parent)
	{
		super(validator, parent);
	}

	public void checkTag(int codTag)
	{
		startValidation(codTag);

		Op1 op1 = (Op1)_parent;
		// The flag is set before any attribute is read, so even an invalid Op11 satisfies the
		// parent's R32.1 check.
		op1.exist_op11 = true;
		den_cc =  _validator.nextAttribute("den_cc",                   200,  4, 0);
		if((op1.mod_tr_f == 1L || op1.mod_tr_f == 3L || op1.mod_tr_f == 4L) && (den_cc == null || den_cc.trim().equals("")))
			_validator.addError(1, "R32","denumire cealalta parte contractanta necompletata",
						"Daca mod_tr=1 sau 3 sau 4 aunci den_cc  <> null ");

		cif_cc =  _validator.nextAttributeAsCif("cif_cc",               0);

		endValidation(codTag);
	}
	public void aggregation(int codTag)
	{
	}
	public void initialization()
	{
		den_cc = null;
		cif_cc = null;
	}
}

/*
 * Validator for declaration "d208": on construction it hands its name and a four-entry date and
 * version table to ValidatorRoot.initialize.
 */
package zenberex;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot
{
	public static final String DECLARATION_name= "d208";
	private static final String[] _dateVersionTable= {
			"2012-01 J1.2.3 0 0 2011-09-01",
			"2014-06 J2.0.0 1 0 2014-19-02",
			"2016-01 J3.0.1 2 0 2016-04-27",
    		"2017-02 J4.1.9 3 0 2017-06-14"};

	public Validator()
	{
		initialize(DECLARATION_name, _dateVersionTable);
	}
}

/*
 * Abstract base holding a _caenList string array, reached through the validator's parameters.
 */
package zenberex;

public abstract class Parameters {
	public String[] _caenList;
}

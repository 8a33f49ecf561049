/*
 * Declares an empty final class with no members or behavior.
 */
package biz;

public final class Defaults{
	
}

/*
 * Holds a single integer result code as an interface constant.
 */
package Security.cnst;

/**
 * code  定义
 *
 */

public interface RESULT_Code
{
	public static final int value = 101;
}

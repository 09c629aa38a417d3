/*
 * Holds the result code value 203 as an interface constant.
 */
package Security.cnst;

/**
 * code  定义
 *
 */

public interface RESULT_PasswdErr
{
	public static final int value = 203;
}

package Security.cnst;

/**
 * code  定义
 *
 */

public interface RESULT_Succ
{
	/**
	 * 返回成功
	 */
	public static final int value = 0;
}
